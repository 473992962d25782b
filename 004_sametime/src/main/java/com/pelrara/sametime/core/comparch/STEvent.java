package com.pelrara.sametime.core.comparch;

import java.util.EventObject;

/**
 * Base of all events carried by a session's MessageDispatcher. Every event is handed to every
 * listener; a listener picks its events by class and id.
 */
public class STEvent extends EventObject
{
    private int m_id;

    private boolean m_consumed = false;

    public STEvent(Object source, int id)
    {
        super(source);
        m_id = id;
    }

    public int getId()
    {
        return m_id;
    }

    /** Marks the event as handled. */
    public void setConsumed(boolean consumed)
    {
        m_consumed = consumed;
    }

    public String toString()
    {
        return getClass().getName() + "[id=" + m_id + ", source=" + source + "]";
    }
}
