package com.pelrara.sametime.core.util.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream of an STHttpURLConnection: collects the request body and, on flush, has the
 * connection send the request with it.
 */
class STHttpURLOutput extends OutputStream
{
    private STHttpURLConnection m_connection;

    private ByteArrayOutputStream m_buffer = new ByteArrayOutputStream();

    STHttpURLOutput(STHttpURLConnection connection)
    {
        m_connection = connection;
    }

    public void write(int b) throws IOException
    {
        m_buffer.write(b);
    }

    public void write(byte[] data, int offset, int length) throws IOException
    {
        m_buffer.write(data, offset, length);
    }

    /** Sends the request with the bytes written so far, if there are any. */
    public void flush() throws IOException
    {
        if (m_buffer.size() > 0) {
            m_connection.send(m_buffer.toByteArray(), m_buffer.size());
            m_buffer.reset();
        }
    }

    public void close() throws IOException
    {
        flush();
    }
}
