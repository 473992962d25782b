package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.core.types.STPrivacyList;

import java.io.IOException;

/**
 * Set privacy list in the old format, type 11, master channel (servers with minor &lt; 0x1d4d).
 * <pre>
 * C-&gt;S  STPrivacyList   list (old format: what new STPrivacyList(in, false) reads)
 * S-&gt;C  STPrivacyList   list (old format)
 *       requestors      (what STPrivacyList.loadRequestors reads; optional)
 * </pre>
 */
public class VpkMsgSetOldPrivacyList extends VpkMsgOut
{
    public VpkMsgSetOldPrivacyList(int masterCnl, STPrivacyList list) throws IOException
    {
        super((short) 11, masterCnl);
        list.dump(this);
    }
}
