package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;
import java.util.Vector;

/**
 * Multi send on channels, type 5, both directions, header channel 0. One message for several
 * channels (of one or more logins sharing a connection).
 * <pre>
 *   int    n
 *   n x int cnlId
 *   short  msgType
 *   bytes  data
 * </pre>
 */
public class VpkMsgMultiSendOnCnls extends VpkMsgOut
{
    public VpkMsgMultiSendOnCnls(int[] cnlIds, short msgType, byte[] data) throws IOException
    {
        super((short) 5, 0);
        writeInt(cnlIds.length);
        for (int i = 0; i < cnlIds.length; i++)
            writeInt(cnlIds[i]);
        writeShort(msgType);
        writeBytes(data);
    }

    /**
     * Re-encodes a received message for a subset of its channels: cnlIds holds Integers, tail is
     * the unread rest of the original message (msgType and data) copied as is.
     */
    public VpkMsgMultiSendOnCnls(Vector cnlIds, byte[] tail) throws IOException
    {
        super((short) 5, 0);
        writeInt(cnlIds.size());
        for (int i = 0; i < cnlIds.size(); i++)
            writeInt(((Integer) cnlIds.elementAt(i)).intValue());
        write(tail);
    }
}
