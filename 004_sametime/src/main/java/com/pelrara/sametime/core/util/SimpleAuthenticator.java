package com.pelrara.sametime.core.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers proxy authentication requests with a fixed user name and password, without asking
 * the user. Loaded by name (HybridPollingSender), so that the toolkit runs where
 * java.net.Authenticator is missing.
 */
public class SimpleAuthenticator extends Authenticator
{
    private String m_user;

    private String m_password;

    public SimpleAuthenticator(String user, String password)
    {
        m_user = user;
        m_password = password;
    }

    /** Installs this authenticator for the whole VM. */
    public void setThisAsDefault()
    {
        Authenticator.setDefault(this);
    }

    protected PasswordAuthentication getPasswordAuthentication()
    {
        if (m_user == null)
            return null;
        return new PasswordAuthentication(m_user,
            (m_password == null) ? new char[0] : m_password.toCharArray());
    }
}
