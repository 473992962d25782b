package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Query communities, type 26, master channel.
 * <pre>
 * C-&gt;S  (empty body)
 * S-&gt;C  int n; n x UTF communityName
 * </pre>
 */
public class VpkMsgQueryCommunities extends VpkMsgOut
{
    public VpkMsgQueryCommunities(int masterCnl) throws IOException
    {
        super((short) 26, masterCnl);
    }
}
