package com.pelrara.sametime.reflector;

import java.util.EventListener;

/** Listener of the reflector finder service. */
public interface ReflectorFinderListener extends EventListener
{
	/** The reflector list changed; the event carries the new list. */
	public void ReflectorListChanged(ReflectorFinderEvent e);
}
