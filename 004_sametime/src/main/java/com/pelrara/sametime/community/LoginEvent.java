package com.pelrara.sametime.community;

/** Tells login listeners that the login succeeded or ended. */
public class LoginEvent extends STBaseEvent
{
    public static final int LOGGED_IN  = 0x80000001;
    public static final int LOGGED_OUT = 0x80000002;

    private Login m_login;
    private int   m_reason;

    LoginEvent(Object source, int id, Login login, int reason)
    {
        super(source, id);
        m_login = login;
        m_reason = reason;
    }

    public Login getLogin()
    {
        return m_login;
    }

    /** Why the login ended (0 for a requested logout); 0 on LOGGED_IN. */
    public int getReason()
    {
        return m_reason;
    }
}
