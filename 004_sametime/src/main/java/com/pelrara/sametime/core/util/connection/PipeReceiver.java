package com.pelrara.sametime.core.util.connection;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receiver of a polling connection: reads the data its sender's polls brought in from the
 * sender's pipe.
 */
abstract class PipeReceiver extends Receiver
{
    private DataInputStream m_inStream;

    protected PipeReceiver(Connection connection) throws IOException
    {
        super(connection);
    }

    /** The reading end of the sender's pipe. */
    protected abstract InputStream polledInputStream();

    /** The writing end of the sender's pipe. */
    protected abstract OutputStream pipeEnd();

    protected void initialize() throws IOException
    {
        m_inStream = new DataInputStream(polledInputStream());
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
            pipeEnd().close();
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
