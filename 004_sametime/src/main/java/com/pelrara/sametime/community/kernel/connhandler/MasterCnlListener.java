package com.pelrara.sametime.community.kernel.connhandler;

/** The listener of a master channel: also told about the state of the connection. */
public interface MasterCnlListener extends CnlMsgListener
{
    public void onConnected(ConnectionHandler connHandler);

    public void onConnectFailed(ConnectionHandler connHandler);

    public void onConnectionClosed(int why, ConnectionHandler connHandler);

    public void onProtocolErrorOccured(ConnectionHandler connHandler);
}
