package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Admin message, type 25, both directions. The server sends it on any master channel of a
 * connection; the toolkit hands it to every login on that connection.
 * <pre>
 *   UTF    text
 * </pre>
 */
public class VpkMsgAdminMsg extends VpkMsgOut
{
    public VpkMsgAdminMsg(int masterCnl, String text) throws IOException
    {
        super((short) 25, masterCnl);
        writeUTF(text);
    }
}
