package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Sense service, type 17, master channel. The server answers with the same message only when
 * the service type is served; there is no negative answer.
 * <pre>
 *   int    serviceType
 * </pre>
 */
public class VpkMsgSenseService extends VpkMsgOut
{
    public VpkMsgSenseService(int masterCnl, int serviceType) throws IOException
    {
        super((short) 17, masterCnl);
        writeInt(serviceType);
    }
}
