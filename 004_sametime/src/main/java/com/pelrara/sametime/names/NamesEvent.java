package com.pelrara.sametime.names;

import com.pelrara.sametime.core.types.STUser;

import java.util.EventObject;

/**
 * Event of the names service: a user whose name was stored, or a new name delimiter.
 */
public class NamesEvent extends EventObject
{
    private STUser m_user;
    private String m_nameDelimiter;

    public NamesEvent(Object source, STUser user, String nameDelimiter)
    {
        super(source);
        m_user = user;
        m_nameDelimiter = nameDelimiter;
    }

    public NamesEvent(Object source, String nameDelimiter)
    {
        this(source, null, nameDelimiter);
    }

    /** The user whose name was stored; null for a delimiter change. */
    public STUser getUser()
    {
        return m_user;
    }

    public String getNameDelimiter()
    {
        return m_nameDelimiter;
    }
}
