package com.pelrara.sametime.community.kernel.connhandler;

import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgIn;

import java.io.IOException;

/** Receives the messages of the channels it is registered for in a ConnectionHandler. */
public interface CnlMsgListener
{
    public void onReceive(VpkMsgIn msg) throws IOException;
}
