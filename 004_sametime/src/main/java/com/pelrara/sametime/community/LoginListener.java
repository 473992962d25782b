/*
 * STBase calls loggedOut for every login event that is not LOGGED_IN.
 */
package com.pelrara.sametime.community;

import java.util.EventListener;

public interface LoginListener extends EventListener
{
    public void loggedIn(LoginEvent event);

    public void loggedOut(LoginEvent event);
}
