package com.pelrara.sametime.community;

import com.pelrara.sametime.community.kernel.VpKernel;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.types.STUserStatus;

/** The state of the current login, as the server reported it. */
public class Login
{
    private VpKernel m_kernel;

    Login(VpKernel kernel)
    {
        m_kernel = kernel;
    }

    /** My status, as last confirmed by the server. */
    public STUserStatus getMyStatus()
    {
        return m_kernel.getStatus();
    }

    public STUserInstance getMyUserInstance()
    {
        return m_kernel.getLoginInfo();
    }

    /** major &lt;&lt; 16 | minor. */
    public int getServerVersion()
    {
        return m_kernel.getServerVersion();
    }

    /** Asks the server to change my status; getMyStatus changes when the server confirms it. */
    public void changeMyStatus(STUserStatus status)
    {
        m_kernel.setUserStatus(status);
    }
}
