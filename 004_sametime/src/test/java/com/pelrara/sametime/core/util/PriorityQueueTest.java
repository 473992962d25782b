/*
 * Checks PriorityQueue ordering: lower priority numbers leave first, and equal priorities keep the
 * order they were put in.
 */
package com.pelrara.sametime.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PriorityQueueTest
{
    /** Control messages go at 0 ("urgent"): 0 must leave first; equal priorities stay FIFO. */
    @Test
    public void zeroIsMostUrgent()
    {
        // Built with 15, the largest priority put into it below.
        PriorityQueue q = new PriorityQueue(15);
        q.put("data7", (byte) 7);
        q.put("data15", (byte) 15);
        q.put("control-a", (byte) 0);
        q.put("control-b", (byte) 0);
        // Both priority-0 entries come out in put order, before 7 and then 15.
        assertEquals("control-a", q.getNext());
        assertEquals("control-b", q.getNext());
        assertEquals("data7", q.getNext());
        assertEquals("data15", q.getNext());
        assertTrue(q.isEmpty());
    }
}
