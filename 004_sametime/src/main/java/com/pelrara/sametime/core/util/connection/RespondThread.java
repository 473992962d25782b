package com.pelrara.sametime.core.util.connection;

/**
 * The thread on which the native agent library pumps its messages; AgentLink.respondThread
 * returns when AgentLink.stopRespondTread is called.
 */
class RespondThread extends Thread
{
    RespondThread()
    {
        super("Agent respond thread");
        setDaemon(true);
    }

    public void run()
    {
        AgentLink.respondThread();
    }
}
