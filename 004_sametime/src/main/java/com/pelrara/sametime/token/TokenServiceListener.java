package com.pelrara.sametime.token;

import java.util.EventListener;

/** Listener of the token services. */
public interface TokenServiceListener extends EventListener
{
    /** A token was made; see TokenEvent.getToken (and getUser for a server application). */
    public void tokenGenerated(TokenEvent event);

    /** No token could be made; see TokenEvent.getReason. */
    public void generateTokenFailed(TokenEvent event);

    /** The token service became available on the server. */
    public void serviceAvailable(TokenEvent event);
}
