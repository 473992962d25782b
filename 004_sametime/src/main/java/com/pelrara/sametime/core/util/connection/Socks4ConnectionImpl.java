/*
 * Connects through a SOCKS4 proxy. The inherited socket setup connects to the proxy, then a SOCKS4
 * connect request names the real target. Incoming bytes are treated as the 8-byte proxy reply
 * until it grants the request. Only after that is received data passed to the inherited onReceive,
 * and only then does isReadyForInitialSend report true.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.net.InetAddress;

class Socks4ConnectionImpl extends DirectSocketConnection
{

    public Socks4ConnectionImpl(String host, int port, String proxyServer, int proxyPort, String proxyID, long timeout, 
            short resolveOption, InetAddress hostAdd)
    {
        super(host, port, timeout);
        m_state = STATE_NOT_CONNECTED;
        m_proxyServer = proxyServer;
        m_proxyPort = proxyPort;
        m_userId = proxyID == null ? "" : proxyID;
        m_resolveOption = resolveOption;
        m_hostAddress = hostAdd;
        setTryAllIps(false);
    }

    protected void initializeConnection(String defaultHost, ConnectionInitializer initializer)
        throws IOException
    {
        // Host and port point at the proxy for the inherited setup, where the null host lets
        // m_proxyServer serve as the default. They are then restored to the target, with
        // defaultHost used when no host was given.
        String tmp = getHost();
        setHost(null);
        int vpPort = getPort();
        setPort(m_proxyPort);
        // Set before the receiver starts so that it delivers the proxy reply as one 8-byte block.
        setBytesToReceive(LENGTH_HANDSHAKE_RESPONSE);
        super.initializeConnection(m_proxyServer, initializer);
        setHost(tmp == null ? defaultHost : tmp);
        setPort(vpPort);
        m_state = STATE_HANDSHAKE;
        // If the caller required local resolution but no address is available, the connection is
        // closed rather than sending the name to the proxy.
        if(null == m_hostAddress && m_resolveOption == SocksConnection.RESOLVE_LOCALLY)
        {
            Debug.println(3, "Socks4 Connection Failed to resolve name locally Terminating connection.");
            close(-2147483129);
        } else
        {
            sendHndShakeMsg(getHost(), m_hostAddress, vpPort, m_userId);
        }
    }

    protected boolean isReadyForInitialSend()
    {
        return m_state == STATE_CONNECTED;
    }

    protected void sendHndShakeMsg(String host, InetAddress hostAdd, int port, String userId)
        throws IOException
    {
        NdrOutputStream sb = new NdrOutputStream();
        sb.writeByte(4);
        sb.writeByte(1);
        sb.writeShort(port);
        if(null != hostAdd)
        {
            sb.write(hostAdd.getAddress());
            Debug.println(5, (new StringBuffer()).append("Socks4Connection. host name resolved locally.").append(hostAdd).toString());
        } else
        {
            sb.writeByte(0);
            sb.writeByte(0);
            sb.writeByte(0);
            sb.writeByte(1);
            Debug.println(5, "Socks4Connection: host name resolved on server.");
        }
        sb.writeBytes(userId);
        sb.writeByte(0);
        if(null == hostAdd)
        {
            sb.write(host.getBytes());
            sb.writeByte(0);
        }
        m_sender.send(sb.toByteArray());
    }

    void onReceive(byte data[])
    {
        if(m_state == STATE_CONNECTED)
        {
            super.onReceive(data);
        } else
        {
            Debug.stAssert(data.length == LENGTH_HANDSHAKE_RESPONSE);
            // Byte 1 of the reply is the status: 90 means the request was granted, and any other
            // value closes the connection.
            if(data[1] != 90)
            {
                Debug.println("Proxy error occured");
                close(-2147483126);
                return;
            }
            // Once the tunnel is up, the 8-byte framing is replaced by a read size of 1.
            setBytesToReceive(1);
            m_state = STATE_CONNECTED;
        }
    }

    public String getProxyServer()
    {
        return m_proxyServer;
    }

    public int getProxyPort()
    {
        return m_proxyPort;
    }

    public String getUserId()
    {
        return m_userId;
    }

    private static final int STATE_NOT_CONNECTED = 0;
    private static final int STATE_HANDSHAKE = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int LENGTH_HANDSHAKE_RESPONSE = 8;
    private int m_state;
    private String m_proxyServer;
    private int m_proxyPort;
    private String m_userId;
    private short m_resolveOption;
    private InetAddress m_hostAddress;
}
