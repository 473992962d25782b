package com.pelrara.sametime.token;

/** A login token and the login id of the user it was made for. */
public class Token
{
    private String m_loginId;
    private String m_token;

    public Token(String loginId, String token)
    {
        m_loginId = loginId;
        m_token = token;
    }

    public String getLoginId()
    {
        return m_loginId;
    }

    /** The token, as given to a login by token. */
    public String getTokenString()
    {
        return m_token;
    }
}
