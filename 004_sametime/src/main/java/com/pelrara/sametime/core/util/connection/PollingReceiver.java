package com.pelrara.sametime.core.util.connection;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Receiver of an HTTP polling connection: reads the data the PollingSender's polls brought in
 * from the sender's pipe.
 */
class PollingReceiver extends Receiver
{
    private PollingSender m_sender;

    private DataInputStream m_inStream;

    protected PollingReceiver(PollingSender sender, HttpConnection connection) throws IOException
    {
        super(connection);
        m_sender = sender;
    }

    protected void initialize() throws IOException
    {
        m_inStream = new DataInputStream(m_sender.getPolledInputStream());
    }

    protected void receive(byte[] buffer) throws IOException
    {
        m_inStream.readFully(buffer);
    }

    /**
     * Closing the pipe's writing end gives the blocked read the end of the stream.
     */
    protected void interruptReading()
    {
        try {
            m_sender.m_receivedOutputStream.close();
        }
        catch (IOException e) {
        }
    }

    protected void cleanup()
    {
        try {
            m_inStream.close();
        }
        catch (IOException e) {
        }
    }
}
