package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Server application login, type 19, master channel, sent after the handshake ack instead of
 * VpkMsgLogin. No credentials. The server answers with the login ack 0x8001 (see VpkMsgLogin;
 * for a server application the privacy list is in the old format).
 * <pre>
 *   short  loginType     (has bit 0x2000)
 *   UTF    name
 *   int    n
 *   n x int serviceType  (the service types the application serves)
 * </pre>
 */
public class VpkMsgServerLogin extends VpkMsgOut
{
    public VpkMsgServerLogin(int masterCnl, short loginType, String name, int[] serviceTypes)
        throws IOException
    {
        super((short) 19, masterCnl);
        writeShort(loginType);
        writeUTF(name);
        writeInt(serviceTypes.length);
        for (int i = 0; i < serviceTypes.length; i++)
            writeInt(serviceTypes[i]);
    }
}
