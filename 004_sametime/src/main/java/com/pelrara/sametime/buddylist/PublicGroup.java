package com.pelrara.sametime.buddylist;

import com.pelrara.sametime.core.types.STId;

/**
 * A group of the community's directory in a buddy list; the list keeps only its id and name.
 */
public class PublicGroup extends BLGroup
{
    public PublicGroup(STId id, String name, String desc, boolean open)
    {
        super(id.getId(), name, desc, open);
    }
}
