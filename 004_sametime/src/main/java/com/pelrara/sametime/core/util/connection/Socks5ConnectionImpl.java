/*
 * Connects through a SOCKS5 proxy in stages. A greeting offers either no authentication or
 * username/password, an optional login exchange follows, and then a connect request names the real
 * target. onReceive dispatches each fixed-size proxy reply by m_state. Each handler validates the
 * reply, advances the state and sends the next request, sizing the receiver for the next reply
 * first. An invalid reply or a failed send closes the connection. Once connected, data goes to the
 * inherited onReceive and isReadyForInitialSend reports true.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

class Socks5ConnectionImpl extends DirectSocketConnection
{

    public Socks5ConnectionImpl(String host, int port, String proxyServer, int proxyPort, String proxyLogin, String proxyPassword, 
            long timeout, short resolveOption, InetAddress hostAdd)
    {
        super(host, port, timeout);
        m_state = STATE_NOT_CONNECTED;
        m_proxyServer = proxyServer;
        m_proxyPort = proxyPort;
        m_proxyLogin = proxyLogin == null ? "" : proxyLogin;
        m_proxyPassword = proxyPassword == null ? "" : proxyPassword;
        m_resolveOption = resolveOption;
        m_hostAdd = hostAdd;
        setTryAllIps(false);
    }

    protected void initializeConnection(String defaultHost, ConnectionInitializer initializer)
        throws IOException
    {
        // Host and port point at the proxy only during the inherited socket setup. Afterwards they
        // are restored to the target, which sendConnectRequest reads.
        String tmp = getHost();
        setHost(null);
        int vpPort = getPort();
        setPort(m_proxyPort);
        // The 2-byte greeting reply must be the first read size, so it is set before the receiver
        // starts.
        setBytesToReceive(LENGTH_HANDSHAKE_RESPONSE);
        super.initializeConnection(m_proxyServer, initializer);
        setPort(vpPort);
        setHost(tmp == null ? defaultHost : tmp);
        if(null == m_hostAdd && m_resolveOption == SocksConnection.RESOLVE_LOCALLY)
        {
            Debug.println(3, "Socks5 Connection Failed to resolve name locally Terminating connection.");
            close(-2147483129);
        } else
        {
            m_state = STATE_HANDSHAKE;
            sendHndShakeMsg();
        }
    }

    protected boolean isReadyForInitialSend()
    {
        return m_state == STATE_CONNECTED;
    }

    protected void sendHndShakeMsg()
        throws IOException
    {
        NdrOutputStream sb = new NdrOutputStream();
        // Version 5 with two methods offered: 0 (no authentication) and 2 (username/password).
        sb.writeByte(5);
        sb.writeByte(2);
        sb.writeByte(0);
        sb.writeByte(2);
        m_sender.send(sb.toByteArray());
    }

    protected void sendAuthRequest()
        throws IOException
    {
        // Set before sending so the receiver is already sized for the 2-byte reply when it
        // arrives.
        setBytesToReceive(LENGTH_AUTHENTICATION_RESPONSE);
        NdrOutputStream sb = new NdrOutputStream();
        byte name[] = m_proxyLogin.getBytes();
        byte pwd[] = m_proxyPassword.getBytes();
        // Subnegotiation version 1, then the login and the password, each prefixed by its length
        // in one byte.
        sb.writeByte(1);
        sb.writeByte(name.length);
        sb.write(name);
        sb.writeByte(pwd.length);
        sb.write(pwd);
        m_sender.send(sb.toByteArray());
    }

    protected void sendConnectRequest()
        throws IOException
    {
        setBytesToReceive(LENGTH_CONNECT_RESPONSE);
        NdrOutputStream sb = new NdrOutputStream();
        sb.writeByte(5);
        sb.writeByte(1);
        sb.writeByte(0);
        // Address type 1 carries the locally resolved address bytes; type 3 carries the host name
        // after a one-byte length, so the proxy resolves it.
        if(m_hostAdd != null)
        {
            sb.writeByte(1);
            sb.write(m_hostAdd.getAddress());
            Debug.println(5, (new StringBuffer()).append("Socks5Connection. host name resolved locally.").append(m_hostAdd).toString());
        } else
        {
            sb.writeByte(3);
            byte hostBuf[] = getHost().getBytes();
            sb.writeByte(hostBuf.length);
            sb.write(hostBuf);
            Debug.println(5, "Socks5Connection: host name resolved on server.");
        }
        sb.writeShort(getPort());
        m_sender.send(sb.toByteArray());
    }

    void onReceive(byte data[])
    {
        if(m_state == STATE_CONNECTED)
        {
            super.onReceive(data);
            return;
        }
        boolean success = false;
        switch(m_state)
        {
        case STATE_HANDSHAKE:
            success = onInitialHShk(data);
            break;

        case STATE_AUTHENTICATE:
            success = onAuthenticate(data);
            break;

        case STATE_CONNECT:
            success = onConnect(data);
            break;

        default:
            Debug.stAssert(false);
            break;
        }
        // A false result from any stage, or an unknown state, closes the connection with the same
        // code.
        if(!success)
        {
            close(-2147483126);
        }
    }

    boolean onInitialHShk(byte data[])
    {
        Debug.stAssert(data.length == LENGTH_HANDSHAKE_RESPONSE);
        try
        {
            if(data[0] != 5)
            {
                return false;
            }
            // Byte 1 is the method the proxy chose. 0 goes straight to the connect request and 2
            // requires authentication. Any other value, such as the reply meaning no method is
            // acceptable, fails.
            if(data[1] == 0)
            {
                m_state = STATE_CONNECT;
                sendConnectRequest();
            } else
            if(data[1] == 2)
            {
                m_state = STATE_AUTHENTICATE;
                sendAuthRequest();
            } else
            {
                return false;
            }
        }
        catch(IOException e)
        {
            return false;
        }
        return true;
    }

    boolean onAuthenticate(byte data[])
    {
        Debug.stAssert(data.length == LENGTH_AUTHENTICATION_RESPONSE);
        // Success is version 1 with status 0; any other reply fails.
        if(data[0] != 1 || data[1] != 0)
        {
            return false;
        }
        m_state = STATE_CONNECT;
        try
        {
            sendConnectRequest();
        }
        catch(IOException e)
        {
            return false;
        }
        return true;
    }

    boolean onConnect(byte data[])
    {
        Debug.stAssert(data.length == LENGTH_CONNECT_RESPONSE);
        // The 10-byte reply is version 5, reply code 0 (succeeded), reserved 0 and address type 1,
        // followed by a 4-byte bound address and a 2-byte port; any other address type fails here.
        if(data[0] != 5 || data[1] != 0 || data[2] != 0 || data[3] != 1)
        {
            return false;
        } else
        {
            m_state = STATE_CONNECTED;
            // After success the receiver returns to a read size of 1 for the tunneled traffic.
            setBytesToReceive(1);
            return true;
        }
    }

    protected InetAddress getIp(String host, ConnectionInitializer initializer)
    {
        InetAddress hostAdd = null;
        try
        {
            // A failed lookup yields null instead of an exception.
            hostAdd = safeGetByName(host, initializer);
        }
        catch(IOException ex) { }
        return hostAdd;
    }

    public String getProxyServer()
    {
        return m_proxyServer;
    }

    public String getProxyLogin()
    {
        return m_proxyLogin;
    }

    public String getProxyPassword()
    {
        return m_proxyPassword;
    }

    public int getProxyPort()
    {
        return m_proxyPort;
    }

    private static final int STATE_NOT_CONNECTED = 0;
    private static final int STATE_HANDSHAKE = 1;
    private static final int STATE_AUTHENTICATE = 2;
    private static final int STATE_CONNECT = 3;
    private static final int STATE_CONNECTED = 4;
    private static final int LENGTH_HANDSHAKE_RESPONSE = 2;
    private static final int LENGTH_AUTHENTICATION_RESPONSE = 2;
    private static final int LENGTH_CONNECT_RESPONSE = 10;
    private int m_state;
    private Socket m_socket;
    private String m_proxyServer;
    private String m_proxyLogin;
    private String m_proxyPassword;
    private int m_proxyPort;
    private InetAddress m_hostAdd;
    private short m_resolveOption;
}
