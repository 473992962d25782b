package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Service up, type 20, channel 0: a server application announces the service types it now
 * serves.
 * <pre>
 *   int    n
 *   n x int serviceType
 * </pre>
 */
public class VpkMsgServiceUp extends VpkMsgOut
{
    public VpkMsgServiceUp(int masterCnl, int[] serviceTypes) throws IOException
    {
        super((short) 20, masterCnl);
        writeInt(serviceTypes.length);
        for (int i = 0; i < serviceTypes.length; i++)
            writeInt(serviceTypes[i]);
    }
}
