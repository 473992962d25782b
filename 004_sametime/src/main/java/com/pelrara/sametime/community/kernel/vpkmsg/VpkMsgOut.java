package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * An outgoing kernel message: the header followed by the body that the subclass writes.
 * The same header is parsed by VpkMsgIn, so the bytes of a VpkMsgOut read back as a VpkMsgIn;
 * either side of a connection (toolkit or server) builds its messages with this class.
 *
 * Header (8 bytes, big-endian):
 * <pre>
 *   short  type        message type (0x8000 and above are acks, negative as a Java short)
 *   short  options     bit 0x4000 = the body's data was encrypted with the channel's method
 *   int    channelId   master channel id for login/control messages, channel id otherwise
 * </pre>
 * On the connection each message travels as a frame: 4-byte big-endian length + these bytes.
 */
public class VpkMsgOut extends NdrOutputStream
{
    public static final int HEADER_LENGTH      = 8;
    public static final short OPTION_ENCRYPTED = 0x4000;

    private short m_type;
    private int   m_channelId;

    public VpkMsgOut(short type, int channelId) throws IOException
    {
        this(type, channelId, false);
    }

    public VpkMsgOut(short type, int channelId, boolean encrypted) throws IOException
    {
        m_type = type;
        m_channelId = channelId;
        writeShort(type);
        writeShort(encrypted ? OPTION_ENCRYPTED : 0);
        writeInt(channelId);
    }

    public short getType()
    {
        return m_type;
    }

    public int getChannelId()
    {
        return m_channelId;
    }

    public String toString()
    {
        return "VpkMsgOut(type=" + m_type + ", channel=" + Integer.toHexString(m_channelId) + ")";
    }
}
