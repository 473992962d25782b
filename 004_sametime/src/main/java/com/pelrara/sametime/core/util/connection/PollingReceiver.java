package com.pelrara.sametime.core.util.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receiver of an HTTP polling connection: reads the data the PollingSender's polls brought in
 * from the sender's pipe.
 */
class PollingReceiver extends PipeReceiver
{
    private PollingSender m_sender;

    protected PollingReceiver(PollingSender sender, HttpConnection connection) throws IOException
    {
        super(connection);
        m_sender = sender;
    }

    protected InputStream polledInputStream()
    {
        return m_sender.getPolledInputStream();
    }

    protected OutputStream pipeEnd()
    {
        return m_sender.m_receivedOutputStream;
    }
}
