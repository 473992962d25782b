/*
 * Opens a TCP socket for a Connection and starts a SocketReceiver and a SocketSender that share
 * it. initializeConnection fills in a missing host, connects, then starts the receiver and then
 * the sender, closing the socket if either fails. When m_tryAllIps is set, each address DNS
 * returns is tried in turn until one connects. When it is not set, or the lookup fails, the host
 * name is passed straight to Socket.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketConnection extends Connection
{

    public SocketConnection(String host, int port, long timeout)
    {
        super(timeout);
        m_initialBytesToReceive = -1;
        m_tryAllIps = true;
        setHost(host);
        m_port = port;
    }

    public SocketConnection(int port, long timeout)
    {
        // Leaves the host unset so that initializeConnection falls back to its defaultHost.
        this(null, port, timeout);
    }

    protected void initializeConnection(String defaultHost, ConnectionInitializer initializer)
        throws IOException
    {
        if(getHost() == null)
        {
            setHost(defaultHost);
        }
        Debug.stAssert(getHost() != null);
        m_socket = safeGetSocket(getHost(), getPort(), initializer);
        try
        {
            m_receiver = new SocketReceiver(m_socket, this);
            // A read size requested before the receiver existed was kept in
            // m_initialBytesToReceive and is applied here, before the receiver starts; -1 means
            // none was requested.
            if(m_initialBytesToReceive > 0)
            {
                m_receiver.setBytesToReceive(m_initialBytesToReceive);
            }
            m_receiver.startReceiver();
        }
        catch(IOException e)
        {
            Debug.println((new StringBuffer()).append("Can't create receiver: ").append(e).toString());
            // The receiver failed to start, so the socket is closed before rethrowing and no
            // sender is created.
            m_socket.close();
            throw e;
        }
        try
        {
            m_sender = new SocketSender(m_socket);
            m_sender.startSender();
        }
        catch(IOException e)
        {
            Debug.println((new StringBuffer()).append("Can't create sender: ").append(e).toString());
            // The receiver is already running, so it is stopped as well as the socket closed.
            m_receiver.stopReceiver();
            m_socket.close();
            throw e;
        }
    }

    public void setBytesToReceive(int bytesToReceive)
    {
        // Before initializeConnection has created the receiver, the value can only be stored; it
        // is applied when the receiver starts.
        if(m_receiver != null)
        {
            super.setBytesToReceive(bytesToReceive);
        } else
        {
            m_initialBytesToReceive = bytesToReceive;
        }
    }

    protected Socket safeGetSocket(String host, int port, ConnectionInitializer initalizer)
        throws IOException
    {
        // A SecurityException is logged and the connection is attempted once more; any exception
        // from the second attempt propagates.
        try
        {
            return getSocket(host, port);
        }
        catch(SecurityException ex)
        {
            Debug.println("Failed to create a socket. Trying to get privilage");
        }
        return getSocket(host, port);
    }

    private Socket getSocket(String host, int port)
        throws IOException, SecurityException
    {
        Socket s = null;
        InetAddress ips[];
        if(m_tryAllIps)
        {
            ips = getIps(host);
        } else
        {
            ips = null;
        }
        // Null addresses come from a disabled address walk or a failed lookup; in that case Socket
        // resolves the name itself.
        if(null == ips)
        {
            s = new Socket(host, port);
        } else
        {
            int i = 0;
            boolean bCreated = false;
            // Tries the addresses in the order DNS returned them and stops at the first that
            // connects. Each failure moves on to the next, and the failure of the last is
            // rethrown. With three addresses where the first two refuse, the socket comes from the
            // third.
            do
            {
                if(bCreated || i >= ips.length)
                {
                    break;
                }
                try
                {
                    Debug.println(3, (new StringBuffer()).append("Trying to connect to: ").append(ips[i]).toString());
                    s = new Socket(ips[i], port);
                    bCreated = true;
                }
                catch(IOException ex)
                {
                    Debug.printException(4, "getSocket IOException", ex);
                    i++;
                    if(i == ips.length)
                    {
                        Debug.println(3, (new StringBuffer()).append("Throwing exception : ").append(ex.toString()).toString());
                        throw ex;
                    }
                }
            } while(true);
        }
        return s;
    }

    private InetAddress[] getIps(String host)
    {
        InetAddress ips[] = null;
        try
        {
            ips = InetAddress.getAllByName(host);
        }
        catch(UnknownHostException ex)
        {
            Debug.printException(3, "getIps - Unknow Host", ex);
        }
        catch(SecurityException ex)
        {
            Debug.printException(3, "getIps - Security Exception", ex);
        }
        Debug.println(3, "IPs from Dns:");
        for(int i = 0; null != ips && i < ips.length; i++)
        {
            Debug.println(3, (new StringBuffer()).append("IP (").append(i).append(")").append(ips[i]).toString());
        }

        return ips;
    }

    protected void setPort(int port)
    {
        m_port = port;
    }

    public int getPort()
    {
        return m_port;
    }

    public ConnectionInfo getConnectionInfo()
    {
        // Only the socket type and port are filled in; the other fields are null or 0.
        return new ConnectionInfo(ConnectionInfo.CONNECTION_TYPE_SOCKET, getPort(), null, 0, null, null);
    }

    public void setTryAllIps(boolean bTry)
    {
        m_tryAllIps = bTry;
    }

    public InetAddress getLocalAddress()
    {
        // Valid only after initializeConnection has created the socket.
        return m_socket.getLocalAddress();
    }

    private int m_port;
    private Socket m_socket;
    private int m_initialBytesToReceive;
    private boolean m_tryAllIps;
}
