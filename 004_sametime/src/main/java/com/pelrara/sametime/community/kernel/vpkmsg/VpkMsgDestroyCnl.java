package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Destroy channel, type 3, both directions, on the channel to destroy. On the master channel
 * it ends the login (toolkit logout, or the server refusing/ending a login with a reason).
 * <pre>
 *   int    reason
 *   bytes  data      (may be left out by the server)
 * </pre>
 */
public class VpkMsgDestroyCnl extends VpkMsgOut
{
    public VpkMsgDestroyCnl(int cnlId, int reason, byte[] data) throws IOException
    {
        super((short) 3, cnlId);
        writeInt(reason);
        writeBytes(data);
    }
}
