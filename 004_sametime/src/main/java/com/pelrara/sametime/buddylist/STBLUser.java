package com.pelrara.sametime.buddylist;

import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

/**
 * A user of the community in a buddy list.
 */
public class STBLUser extends STUser implements BLUser
{
    public STBLUser(STId id, String name, String desc, String nickName)
    {
        super(id, name, desc, nickName);
    }

    public String getBLId()
    {
        return getId().getId();
    }
}
