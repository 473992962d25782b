package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * 0x80000004 service available, 0x80000005 service unavailable.
 */
public class AwarenessServiceEvent extends STEvent {

	public AwarenessServiceEvent(Object source, int id) {
		super(source, id);
	}

	/** AwarenessComp puts itself as the source before the listeners see the event. */
	void setSource(Object a_source) {
		source = a_source;
	}
}
