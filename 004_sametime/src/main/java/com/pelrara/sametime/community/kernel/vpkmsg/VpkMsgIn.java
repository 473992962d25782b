package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.core.util.NdrInputStream;

import java.io.IOException;

/**
 * An incoming kernel message (the payload of one frame). The constructor parses the header
 * written by VpkMsgOut (short type, short options, int channelId); the body is read with the
 * NdrInputStream methods. A server reads the toolkit's messages with this class as well.
 */
public class VpkMsgIn extends NdrInputStream
{
    private byte[]  m_raw;
    private short   m_type;
    private int     m_channelId;
    private boolean m_encrypted;

    public VpkMsgIn(byte[] data) throws IOException
    {
        super(data);
        m_raw = data;
        m_type = readShort();
        short options = readShort();
        m_encrypted = (options & VpkMsgOut.OPTION_ENCRYPTED) != 0;
        m_channelId = readInt();
    }

    public short getType()
    {
        return m_type;
    }

    public int getChannelId()
    {
        return m_channelId;
    }

    public boolean isEncrypted()
    {
        return m_encrypted;
    }

    /** A copy with its own read cursor, at the position this message has reached. */
    public Object clone()
    {
        try
        {
            VpkMsgIn copy = new VpkMsgIn(m_raw);
            int read = m_raw.length - available();
            copy.skipBytes(read - VpkMsgOut.HEADER_LENGTH);
            return copy;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "VpkMsgIn(type=" + m_type + ", channel=" + Integer.toHexString(m_channelId)
            + ", encrypted=" + m_encrypted + ", length=" + m_raw.length + ")";
    }
}
