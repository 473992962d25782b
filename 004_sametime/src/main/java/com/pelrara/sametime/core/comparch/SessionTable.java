package com.pelrara.sametime.core.comparch;

import java.util.Hashtable;

/**
 * The VM-wide table of sessions by name; a name can be registered only once until it is
 * unregistered.
 */
public class SessionTable
{
    private static SessionTable c_table = new SessionTable();

    private Hashtable m_sessions = new Hashtable();

    private SessionTable()
    {
    }

    public static SessionTable getSessionTable()
    {
        return c_table;
    }

    public synchronized void registerSession(String name, STSession session)
        throws DuplicateObjectException
    {
        if (m_sessions.get(name) != null)
            throw new DuplicateObjectException("Session " + name + " already exists");
        m_sessions.put(name, session);
    }

    public synchronized void unregisterSession(String name)
    {
        m_sessions.remove(name);
    }
}
