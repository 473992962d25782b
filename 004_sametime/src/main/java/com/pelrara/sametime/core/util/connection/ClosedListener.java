package com.pelrara.sametime.core.util.connection;

/**
 * Told when a connection is closed, with the reason (the code given to close, or 0x80000019
 * for a close nobody asked for).
 */
public interface ClosedListener
{
    void onConnectionClosed(int reason, Connection connection);
}
