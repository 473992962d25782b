/*
 * Implements Sender over a socket's output stream: each message is written whole and flushed at
 * once, and cleanup closes the socket.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

class SocketSender extends Sender
{

    protected SocketSender(Socket socket)
        throws IOException
    {
        m_socket = null;
        m_outStream = null;
        m_socket = socket;
        // The stream is obtained once here, so a socket that is already closed fails at
        // construction rather than at the first send.
        m_outStream = m_socket.getOutputStream();
    }

    protected void initialize()
    {
    }

    protected void cleanup()
    {
        try
        {
            Debug.println("SocketSender: Closing socket");
            // Closing also ends reading for a receiver built on the same socket.
            m_socket.close();
        }
        catch(IOException e)
        {
            Debug.println("vpSender run: couldn't close socket:");
            e.printStackTrace();
        }
    }

    protected void send(byte data[])
        throws IOException
    {
        try
        {
            m_outStream.write(data);
            m_outStream.flush();
        }
        catch(Throwable e)
        {
            Debug.printException(4, "SocketSender.send: ", e);
            throw new IOException("Socket closed");
        }
    }

    private Socket m_socket;
    private OutputStream m_outStream;
}
