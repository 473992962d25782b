package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.core.types.STId;

import java.io.IOException;

/**
 * Send to, type 7, both directions, master channel: a message to a user or service without a
 * channel. The server delivers it with the sender's id in place of the destination.
 * <pre>
 *   int    requestId
 *   STId   to (C-&gt;S) / from (S-&gt;C)     (UTF id, UTF community)
 *   int    serviceType
 *   int    protocolType
 *   int    protocolVersion
 *   short  subService
 *   bytes  data
 * </pre>
 */
public class VpkMsgSendTo extends VpkMsgOut
{
    public VpkMsgSendTo(int masterCnl, int requestId, STId to, int serviceType, int prType,
                        int prVersion, short subService, byte[] data) throws IOException
    {
        super((short) 7, masterCnl);
        writeInt(requestId);
        to.dump(this);
        writeInt(serviceType);
        writeInt(prType);
        writeInt(prVersion);
        writeShort(subService);
        writeBytes(data);
    }
}
