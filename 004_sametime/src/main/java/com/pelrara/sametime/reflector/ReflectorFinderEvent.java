package com.pelrara.sametime.reflector;

import com.pelrara.sametime.core.comparch.STEvent;

/** Event of the reflector finder service: id 1, the reflector list changed. */
public class ReflectorFinderEvent extends STEvent
{
	private static final long serialVersionUID = 1L;

	private ReflectorInfo[] m_list;

	public ReflectorFinderEvent(Object source, int id, ReflectorInfo[] list)
	{
		super(source, id);
		m_list = list;
	}

	/** The new reflector list; empty, never null. */
	public ReflectorInfo[] getReflectorList()
	{
		return m_list;
	}
}
