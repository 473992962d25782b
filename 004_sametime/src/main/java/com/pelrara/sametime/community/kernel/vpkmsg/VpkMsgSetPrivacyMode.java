package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Set privacy mode, type 10, master channel; echoed by the server (same layout).
 * <pre>
 *   short  mode      (0 invisible, 1 visible)
 * </pre>
 * A refused privacy change is answered with type 12: int reason.
 */
public class VpkMsgSetPrivacyMode extends VpkMsgOut
{
    public VpkMsgSetPrivacyMode(int masterCnl, short mode) throws IOException
    {
        super((short) 10, masterCnl);
        writeShort(mode);
    }
}
