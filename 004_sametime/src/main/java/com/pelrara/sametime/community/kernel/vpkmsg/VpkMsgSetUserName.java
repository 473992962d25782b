package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Set user name, type 30, master channel; applied by the toolkit when the server echoes it
 * (same layout). Refused with type 31: int reason.
 * <pre>
 *   UTF    name
 * </pre>
 */
public class VpkMsgSetUserName extends VpkMsgOut
{
    public VpkMsgSetUserName(int masterCnl, String name) throws IOException
    {
        super((short) 30, masterCnl);
        writeUTF(name);
    }
}
