package com.pelrara.sametime.token;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * The token service: gives the logged-in user a token with which a later login (for example
 * another client's) can be made instead of with the password. The answer comes to the
 * TokenServiceListeners.
 */
public interface TokenService extends STCompApi
{
    public void addTokenServiceListener(TokenServiceListener l);

    public void removeTokenServiceListener(TokenServiceListener l);

    /** Asks the server for a token of the logged-in user. */
    public void generateToken();
}
