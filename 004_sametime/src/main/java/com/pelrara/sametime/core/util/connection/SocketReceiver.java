package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Receiver that reads from a socket exactly the number of bytes asked for each time. The end
 * of the stream or a closed socket ends the receiver.
 */
class SocketReceiver extends Receiver
{
    private Socket m_socket;

    private DataInputStream m_inStream;

    protected SocketReceiver(Socket socket, SocketConnection connection) throws IOException
    {
        super(connection);
        m_socket = socket;
    }

    protected void initialize() throws IOException
    {
        m_inStream = new DataInputStream(m_socket.getInputStream());
    }

    protected void receive(byte[] buffer) throws IOException
    {
        m_inStream.readFully(buffer);
    }

    /**
     * Closing the socket makes the blocked read fail, which ends the receiver thread.
     */
    protected void interruptReading()
    {
        closeSocket();
    }

    protected void cleanup()
    {
        closeSocket();
    }

    private void closeSocket()
    {
        try {
            m_socket.close();
        }
        catch (IOException e) {
            Debug.printException(4, "SocketReceiver: couldn't close socket", e);
        }
    }
}
