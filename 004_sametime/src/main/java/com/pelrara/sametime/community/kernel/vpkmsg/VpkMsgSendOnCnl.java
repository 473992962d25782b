package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Send on channel, type 4, both directions, on the channel. The header's encrypted option
 * tells whether data went through the channel's encryption method.
 * <pre>
 *   short  msgType
 *   bytes  data
 * </pre>
 */
public class VpkMsgSendOnCnl extends VpkMsgOut
{
    public VpkMsgSendOnCnl(int cnlId, short msgType, byte[] data, boolean encrypted) throws IOException
    {
        super((short) 4, cnlId, encrypted);
        writeShort(msgType);
        writeBytes(data);
    }
}
