package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.util.connection.Connection;

/** Login to the community server and the services it offers. */
public interface CommunityService extends STCompApi
{
    public void addLoginListener(LoginListener l);

    public void removeLoginListener(LoginListener l);

    public void addServiceListener(ServiceListener l);

    public void removeServiceListener(ServiceListener l);

    /**
     * Sets the connections to try, in order; null for the default list.
     */
    public void setConnectivity(Connection[] connections);

    /** Logs in with a password. The result comes as loggedIn/loggedOut. */
    public void loginByPassword(String host, String name, String password);

    /** Logs in with a token. The result comes as loggedIn/loggedOut. */
    public void loginByToken(String host, String name, String token);

    /** Logs in anonymously under the given display name. */
    public void loginAsAnon(String host, String name);

    public void logout();

    public boolean isLoggedIn();

    /** The current login, or null when not logged in. */
    public Login getLogin();

    /**
     * Asks the server whether a service type is served; if it is, service listeners get
     * serviceAvailable.
     */
    public void senseService(int serviceType);
}
