package com.pelrara.sametime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelrara.sametime.core.comparch.STEvent;

import java.util.Vector;

/**
 * What listeners were told, in order, as (what, event) entries; a test takes an entry by its name
 * or the next one, failing when none comes within the time limit.
 */
public class EventLog
{
    private final long   m_timeout;
    private final Vector m_pending = new Vector();    // { String what, Object event } not taken yet
    private final Vector m_told = new Vector();       // every what, in order

    public EventLog()
    {
        this(10000);
    }

    public EventLog(long timeout)
    {
        m_timeout = timeout;
    }

    public synchronized void add(String what, Object event)
    {
        m_pending.addElement(new Object[] { what, event });
        m_told.addElement(what);
        notifyAll();
    }

    /** An event told as its id (an STEvent) or as itself (e.g. a line of text). */
    public void add(Object event)
    {
        add(event instanceof STEvent ? "id " + ((STEvent) event).getId() : String.valueOf(event), event);
    }

    /** Takes the first entry told as what (the entries before it stay) and returns its event. */
    public synchronized Object await(String what) throws InterruptedException
    {
        return take(what);
    }

    /** Takes the first entry and returns its event. */
    public synchronized Object next() throws InterruptedException
    {
        return take(null);
    }

    /** The next event, which must have the given id. */
    public STEvent next(int id) throws InterruptedException
    {
        STEvent e = (STEvent) next();
        assertEquals(id, e.getId());
        return e;
    }

    private Object take(String what) throws InterruptedException
    {
        long end = System.currentTimeMillis() + m_timeout;
        while (true) {
            for (int i = 0; i < m_pending.size(); i++) {
                Object[] e = (Object[]) m_pending.elementAt(i);
                if (what == null || what.equals(e[0])) {
                    m_pending.removeElementAt(i);
                    return e[1];
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                fail("waited for " + (what == null ? "an event" : what) + ", told " + m_told);
            wait(left);
        }
    }

    /** Everything told, taken or not, in order. */
    public synchronized Vector told()
    {
        return (Vector) m_told.clone();
    }

    public synchronized int count(String what)
    {
        int n = 0;
        for (int i = 0; i < m_told.size(); i++)
            if (what.equals(m_told.elementAt(i)))
                n++;
        return n;
    }

    public synchronized String toString()
    {
        return m_told.toString();
    }
}
