package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.core.types.STPrivacyList;

import java.io.IOException;

/**
 * Set privacy list in the new format, type 38, master channel (servers with minor &gt;= 0x1d4d);
 * echoed by the server with the same layout.
 * <pre>
 *   STPrivacyList   list (new format: what STPrivacyList.loadNewList reads)
 * </pre>
 */
public class VpkMsgSetNewPrivacyList extends VpkMsgOut
{
    public VpkMsgSetNewPrivacyList(int masterCnl, STPrivacyList list) throws IOException
    {
        super((short) 38, masterCnl);
        list.dumpNewList(this);
    }
}
