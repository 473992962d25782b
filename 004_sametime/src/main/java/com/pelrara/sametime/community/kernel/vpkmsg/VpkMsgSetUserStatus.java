package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.core.types.STUserStatus;

import java.io.IOException;

/**
 * Set user status, type 9, master channel. The toolkit only applies a status when the server
 * sends it back (same layout).
 * <pre>
 *   STUserStatus   (short type, int time, UTF description)
 * </pre>
 */
public class VpkMsgSetUserStatus extends VpkMsgOut
{
    public VpkMsgSetUserStatus(int masterCnl, STUserStatus status) throws IOException
    {
        super((short) 9, masterCnl);
        status.dump(this);
    }
}
