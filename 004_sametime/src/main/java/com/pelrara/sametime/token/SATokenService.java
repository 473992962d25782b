package com.pelrara.sametime.token;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

/**
 * The token service of a server application: gives a token for any user. The answer comes to
 * the TokenServiceListeners.
 */
public interface SATokenService extends STCompApi
{
    public void addTokenServiceListener(TokenServiceListener l);

    public void removeTokenServiceListener(TokenServiceListener l);

    /** Asks the server for a token of the given user. */
    public void generateToken(STUser user);
}
