package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Login continue, type 22, master channel: the toolkit's answer to an "auth passed" message
 * (type 24, S-&gt;C: UTF newHost [UTF serverLoginId]) when it does not relogin elsewhere.
 * The server then sends the login ack (0x8001, see VpkMsgLogin).
 * <pre>
 *   (empty body)
 * </pre>
 */
public class VpkMsgLoginCont extends VpkMsgOut
{
    public VpkMsgLoginCont(int masterCnl) throws IOException
    {
        super((short) 22, masterCnl);
    }
}
