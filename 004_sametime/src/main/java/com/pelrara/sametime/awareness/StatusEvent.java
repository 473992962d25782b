package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STObject;

/**
 * Requests to AwarenessImpl: 1 create list, 2 destroy list, 3 clear list, 5 add objects, 6 remove
 * objects. Results: 0x80000001 status changed, 0x80000006 group content cleared.
 */
public class StatusEvent extends STEvent {

	private Integer m_listId;

	private STObject[] m_objects;

	private STGroup m_group;

	public StatusEvent(Object source, int id, Integer listId) {
		super(source, id);
		m_listId = listId;
	}

	public StatusEvent(Object source, int id, Integer listId, STObject[] objects) {
		this(source, id, listId);
		m_objects = objects;
	}

	public StatusEvent(Object source, int id, Integer listId, STGroup group) {
		this(source, id, listId);
		m_group = group;
	}

	public Integer getListId() {
		return m_listId;
	}

	/** The objects to add or remove; on a status change, the STWatchedUser clones. */
	public STObject[] getSTObjects() {
		return m_objects;
	}

	public STGroup getGroup() {
		return m_group;
	}

	void setSource(Object a_source) {
		source = a_source;
	}
}
