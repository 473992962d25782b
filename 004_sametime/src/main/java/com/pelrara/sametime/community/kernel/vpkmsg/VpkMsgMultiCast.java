package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;

import java.io.IOException;

/**
 * Multicast, type 34: one message to several users/groups without channels.
 * <pre>
 * C-&gt;S  (master channel)
 *       boolean  false             (no sender: the server knows it)
 *       short    type
 *       bytes    data
 *       int      n
 *       n x    ( short kind        (0 user, 1 group, 2 other)
 *                STId  id          (UTF id, UTF community)
 *                UTF   name
 *                UTF   desc )
 *
 * S-&gt;C  (channel 0)
 *       boolean         true
 *       STUserInstance  sender
 *       short           type
 *       bytes           data
 *       int             n
 *       n x UTF         recipient  "@C " + hex master channel id of a login on this connection
 *                                  (Integer.toHexString(id); 0 for the connection's first login)
 * </pre>
 * The toolkit's connection handler re-encodes an S-&gt;C multicast for each named login with the
 * (master, sender, type, data) form, recipient count 0.
 */
public class VpkMsgMultiCast extends VpkMsgOut
{
    public VpkMsgMultiCast(int masterCnl, STObject[] to, short type, byte[] data) throws IOException
    {
        super((short) 34, masterCnl);
        writeBoolean(false);
        writeShort(type);
        writeBytes(data);
        writeInt(to.length);
        for (int i = 0; i < to.length; i++) {
            short kind = 2;
            if (to[i] instanceof STUser)
                kind = 0;
            else if (to[i] instanceof STGroup)
                kind = 1;
            writeShort(kind);
            to[i].getId().dump(this);
            writeUTF(to[i].getName() == null ? "" : to[i].getName());
            writeUTF(to[i].getDesc() == null ? "" : to[i].getDesc());
        }
    }

    public VpkMsgMultiCast(int masterCnl, STUserInstance sender, short type, byte[] data) throws IOException
    {
        super((short) 34, masterCnl);
        writeBoolean(true);
        sender.dump(this);
        writeShort(type);
        writeBytes(data);
        writeInt(0);
    }
}
