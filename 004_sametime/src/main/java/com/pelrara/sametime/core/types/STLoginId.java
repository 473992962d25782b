package com.pelrara.sametime.core.types;

import com.pelrara.sametime.core.util.NdrInputStream;

import java.io.IOException;

/**
 * The id of one login of a user (a user may be logged in several times); on the wire the same
 * as an STId: UTF id, UTF community.
 */
public class STLoginId extends STId
{
    public STLoginId(String id, String communityName)
    {
        super(id, communityName);
    }

    public STLoginId(NdrInputStream ndr) throws IOException
    {
        super(ndr);
    }
}
