package com.pelrara.sametime.core.util.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receiver of a hybrid polling connection: reads the data the HybridPollingSender's long polls brought in
 * from the sender's pipe.
 */
class HybridPollingReceiver extends PipeReceiver
{
    private HybridPollingSender m_sender;

    protected HybridPollingReceiver(HybridPollingSender sender, HybridPollingConnection connection) throws IOException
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
