package com.pelrara.sametime.core.util.connection;

/**
 * Listener of a ConnectionFactory: told whether connecting succeeded, and then, as the
 * connection's data and closed listener, of everything the connection receives.
 */
public interface ConnectionListener extends ClosedListener, DataListener
{
    void onConnected(Connection connection);

    void onConnectFailed();
}
