package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.core.types.STId;

import java.io.IOException;

/**
 * Send to denied, type 8, both directions, master channel.
 * <pre>
 *   int    requestId
 *   STId   id        (the sender being refused, or the destination that could not be reached)
 *   int    reason
 * </pre>
 */
public class VpkMsgSendToDenied extends VpkMsgOut
{
    public VpkMsgSendToDenied(int masterCnl, int requestId, STId id, int reason) throws IOException
    {
        super((short) 8, masterCnl);
        writeInt(requestId);
        id.dump(this);
        writeInt(reason);
    }
}
