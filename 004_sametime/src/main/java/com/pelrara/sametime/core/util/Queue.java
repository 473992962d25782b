package com.pelrara.sametime.core.util;

import java.util.Vector;

/**
 * A thread-safe first-in first-out queue.
 */
public class Queue
{
    private Vector m_items = new Vector();

    public synchronized void put(Object item)
    {
        m_items.addElement(item);
    }

    /** @return the oldest item, removed from the queue, or null if the queue is empty */
    public synchronized Object getNext()
    {
        if (m_items.isEmpty())
            return null;
        Object item = m_items.elementAt(0);
        m_items.removeElementAt(0);
        return item;
    }

    public synchronized boolean isEmpty()
    {
        return m_items.isEmpty();
    }

    public synchronized boolean contains(Object item)
    {
        return m_items.contains(item);
    }
}
