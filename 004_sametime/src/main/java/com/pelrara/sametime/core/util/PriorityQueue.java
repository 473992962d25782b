package com.pelrara.sametime.core.util;

/**
 * A thread-safe queue with priorities 0 to maxPriority; 0 is the most urgent. getNext returns
 * the oldest item of the most urgent non-empty priority. A priority beyond the range is taken
 * as the nearest end of it.
 */
public class PriorityQueue
{
    private Queue[] m_queues;

    /**
     * @param maxPriority the least urgent priority (15 gives 16 priorities, 0..15)
     */
    public PriorityQueue(int maxPriority)
    {
        m_queues = new Queue[maxPriority + 1];
        for (int i = 0; i < m_queues.length; i++)
            m_queues[i] = new Queue();
    }

    public synchronized void put(Object item, byte priority)
    {
        int index = priority;
        if (index < 0)
            index = 0;
        else if (index >= m_queues.length)
            index = m_queues.length - 1;
        m_queues[index].put(item);
    }

    /** @return the next item by priority, removed from the queue, or null if the queue is empty */
    public synchronized Object getNext()
    {
        for (int i = 0; i < m_queues.length; i++) {
            if (!m_queues[i].isEmpty())
                return m_queues[i].getNext();
        }
        return null;
    }

    public synchronized boolean isEmpty()
    {
        for (int i = 0; i < m_queues.length; i++) {
            if (!m_queues[i].isEmpty())
                return false;
        }
        return true;
    }
}
