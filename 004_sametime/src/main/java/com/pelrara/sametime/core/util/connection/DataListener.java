package com.pelrara.sametime.core.util.connection;

/**
 * Receives the bytes a connection read, in the amounts set with Connection.setBytesToReceive.
 */
public interface DataListener
{
    void onReceive(byte[] data, Connection connection);
}
