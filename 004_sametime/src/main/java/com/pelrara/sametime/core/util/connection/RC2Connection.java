package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.InetAddress;

/**
 * A connection encrypted with RC2, laid over an established connection. Everything sent is
 * encrypted by an RC2Sender in length-prefixed frames on the real connection; the RC2Receiver
 * takes the real connection's data, decrypts the frames and hands the plain bytes to this
 * connection's listeners, which are the real connection's listeners at the time of the switch.
 */
public class RC2Connection extends Connection
{
    private Connection m_realConn;

    public RC2Connection(Connection realConn, byte[] key)
    {
        super(realConn.getTimeout());
        m_realConn = realConn;
        setHost(realConn.getHost());

        // The receiver takes the real connection's listeners over; they listen to this one now.
        m_dataListener = realConn.getDataListener();
        m_closedListener = realConn.getClosedListener();

        try {
            m_receiver = new RC2Receiver(realConn, key, this);
            m_sender = new RC2Sender(realConn, key);
            m_receiver.startReceiver();
            m_sender.startSender();
        }
        catch (IOException e) {
            Debug.printException(2, "RC2Connection: can't start encryption", e);
            realConn.close();
        }
    }

    /**
     * Nothing to do: the real connection is established before it is encrypted.
     */
    protected void initializeConnection(String host, ConnectionInitializer connInit)
    {
    }

    public ConnectionInfo getConnectionInfo()
    {
        return m_realConn.getConnectionInfo();
    }

    public InetAddress getLocalAddress()
    {
        return m_realConn.getLocalAddress();
    }
}
