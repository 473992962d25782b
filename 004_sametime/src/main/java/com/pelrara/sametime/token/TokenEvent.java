package com.pelrara.sametime.token;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

/**
 * Event of the token services. Requests: 1 a token for the logged-in user, 2 a token for a
 * user (server application). Answers: 0x80000001 a token for the logged-in user, 0x80000002 a
 * token for a user, 0x80000003 a failure (reason), 0x80000004 the service is available.
 */
public class TokenEvent extends STEvent
{
    private static final long serialVersionUID = 1L;

    private Token  m_token;
    private STUser m_user;
    private int    m_reason;

    public TokenEvent(Object source, int id)
    {
        super(source, id);
    }

    public TokenEvent(Object source, int id, int reason)
    {
        super(source, id);
        m_reason = reason;
    }

    public TokenEvent(Object source, int id, Token token)
    {
        super(source, id);
        m_token = token;
    }

    public TokenEvent(Object source, int id, STUser user)
    {
        super(source, id);
        m_user = user;
    }

    public TokenEvent(Object source, int id, STUser user, int reason)
    {
        super(source, id);
        m_user = user;
        m_reason = reason;
    }

    public TokenEvent(Object source, int id, STUser user, Token token)
    {
        super(source, id);
        m_user = user;
        m_token = token;
    }

    public Token getToken()
    {
        return m_token;
    }

    /** The user a server application asked a token for. */
    public STUser getUser()
    {
        return m_user;
    }

    /** The error code of a failure. */
    public int getReason()
    {
        return m_reason;
    }

    void setSource(Object source)
    {
        this.source = source;
    }
}
