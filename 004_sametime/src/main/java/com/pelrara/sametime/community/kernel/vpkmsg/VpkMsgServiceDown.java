package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Service down, type 21, channel 0: a server application withdraws service types.
 * <pre>
 *   int    n
 *   n x int serviceType
 * </pre>
 */
public class VpkMsgServiceDown extends VpkMsgOut
{
    public VpkMsgServiceDown(int masterCnl, int[] serviceTypes) throws IOException
    {
        super((short) 21, masterCnl);
        writeInt(serviceTypes.length);
        for (int i = 0; i < serviceTypes.length; i++)
            writeInt(serviceTypes[i]);
    }
}
