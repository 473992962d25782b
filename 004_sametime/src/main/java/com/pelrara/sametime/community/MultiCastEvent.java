/*
 * Made by STBase's kernel callback for each multicast it receives, then queued, so listeners get
 * it on the dispatching thread.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.core.types.STUser;

/** A multicast message received from another login. */
public class MultiCastEvent extends STBaseEvent
{
    public static final int MULTICAST_RECEIVED = 0x80000001;

    private STUser m_sender;
    private short  m_type;
    private byte[] m_data;

    MultiCastEvent(Object source, int id, STUser sender, short type, byte[] data)
    {
        super(source, id);
        m_sender = sender;
        m_type = type;
        // The data array is kept as given, not copied.
        m_data = data;
    }

    /** The sender's user instance. */
    public STUser getSender()
    {
        return m_sender;
    }

    public short getType()
    {
        return m_type;
    }

    public byte[] getData()
    {
        return m_data;
    }
}
