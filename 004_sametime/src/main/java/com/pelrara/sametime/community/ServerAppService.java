package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.util.connection.Connection;

/** Login of a server application (no credentials; it names the service types it serves). */
public interface ServerAppService extends STCompApi
{
    public void addLoginListener(LoginListener l);

    public void removeLoginListener(LoginListener l);

    /**
     * Sets the connections to try, in order; null for the default list.
     */
    public void setConnectivity(Connection[] connections);

    /**
     * Logs in as a server application. The result comes as loggedIn/loggedOut.
     * @param host server host
     * @param loginType login type (the server application bit is added)
     * @param name application name
     * @param serviceTypes service types the application serves (null for none)
     */
    public void loginAsServerApp(String host, short loginType, String name, int[] serviceTypes);

    public void logout();
}
