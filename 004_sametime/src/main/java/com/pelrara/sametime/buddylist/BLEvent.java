package com.pelrara.sametime.buddylist;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * Event of the buddy list service. Requests: 10 get, 11 set (with the list). Results, handed to
 * the listeners: 101 service unavailable, 102 service available, 103 retrieved (with the list),
 * 104 retrieve failed, 105 set, 106 set failed (with the reason), 107 updated, 108 overflowed.
 */
public class BLEvent extends STEvent
{
    private BL  m_bl;
    private int m_reason;

    BLEvent(Object source, int id)
    {
        super(source, id);
    }

    BLEvent(Object source, int id, BL bl)
    {
        super(source, id);
        m_bl = bl;
    }

    BLEvent(Object source, int id, int reason)
    {
        super(source, id);
        m_reason = reason;
    }

    public BL getBL()
    {
        return m_bl;
    }

    public int getReason()
    {
        return m_reason;
    }
}
