package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.URL;

/**
 * A Connection that connects to the server using the HTTP protocol.
 *<br>
 * There are two types HTTP tunneling:
 *<br>
 *<b>Polling</b>
 *<br>
 * This uses the default URL connection and polls the server.
 * This is the default means of HTTP tunneling. It is used when the
 * connection is created with the server name or host URL, port and timeout.
 *<br>
 * <b>Our own tunneling implementation</b>
 *<br>
 * HTTP tunneling through a proxy host, used when the connection is created
 * with a proxy host and port ("isOurOwnConnection" is then true).
 *<br>
 */

public class HttpConnection extends Connection
{    

    // The special resource name we access after we get redirected at the 
    // root level:
    final static String COMMUNITY_RESOURCE_NAME = "/CommunityCBR/";

    // The port the server is listening on
    private int m_httpPort;        

    // The hostURL of the server
    private URL m_hostUrl = null;

    // if using our own connection, then let the user set it (by the isOurown
    // connection constructor).
    // Otherwise, use the default.
    private boolean m_useOurOwnConnection = false;    

    // Proxy host info
    private String m_proxyHost = null;
    /**
     * Used only when m_useOurOwnConnection is true, that is, with the proxy constructors.
     */
    private int m_proxyPort;


    /**
     *<br>
     * Specifies a polling HTTP connection to the given host and port.
     *
     * @param host the host name to connect to.  Or null if the applet host is to be used.
     * @param port the port number to connect on
     * @param timeout The number of milliseconds it will try to connect
     *                before giving up.  A zero timeout means that there is
     *                no time out.
     */
    public HttpConnection(String host, int port, long timeout) {
        // The host may be null here. initializeConnection() then fills it in from the host given
        // to the factory.
        super(timeout);
        setHost(host);
        m_httpPort = port;
        m_useOurOwnConnection = false;
    }

    
    /**
     *<br>
     * Specifies a polling HTTP connection to the given port.
     *
     * @param port the port to connect on
     * @param timeout The number of milliseconds it will try to connect
     *                before giving up.  A zero timeout means that there is
     *                no time out.
     */
    public HttpConnection(int port, long timeout) {
        this(null, port, timeout);
    }


    /**
     *
     * Specifies a polling HTTP connection to the given host URL.
     *
     * @param url The url of the host to connect to.
     * @param timeout The number of milliseconds it will try to connect
     *                before giving up.  A zero timeout means that there is
     *                no time out.
     */
    public HttpConnection(URL url, long timeout) {
        // Host and port stay unset. getConnectionInfo() derives them from the URL.
        super(timeout);
        m_hostUrl = url;
        m_useOurOwnConnection = false;
    }

    
    /**
     *<br>
     * Specifies a user-specified HTTP connection with a proxy host and timeout.
     *<br>
     *
     * @param host the host name to connect to.  Or null if the applet host is to be used.
     * @param port the port number to connect on
     * @param timeout the number of milliseconds it will try to connect
     * before giving up.  A zero timeout means that there is
     * no time out.
     * @param proxyHost the host name of the proxy server to use
     * @param proxyPort the port number of the proxy server to use
     */
    public HttpConnection(String host, int port, long timeout, String proxyHost, int proxyPort) {
        super(timeout);
        setHost(host);
        m_httpPort = port;
        m_useOurOwnConnection = true;

        m_proxyHost = proxyHost;
        m_proxyPort = proxyPort;
    }

    
    /**
     *<br>
     * Specifies a user-specifed HTTP connection with a proxy host and timeout.
     * <br>
     * @param port the port to connect on
     * @param timeout the number of milliseconds it will try to connect
     * before giving up.  A zero timeout means that there is
     * no time out.
     * @param proxyHost the host name of the proxy server to use
     * @param proxyPort the port number of the proxy server to use
     */
    public HttpConnection(int port, long timeout, String proxyHost, int proxyPort) {
        this(null, port, timeout, proxyHost, proxyPort);
    }


    /**
     *
     * Specifies an HTTP connection to the given host URL with a proxy host and timeout.
     *<br>
     *
     * @param url The url of the host to connect to.
     * @param timeout the number of milliseconds it will try to connect
     * before giving up.  A zero timeout means that there is
     * no time out.
     * @param proxyHost the host name of the proxy server to use
     * @param proxyPort the port number of the proxy server to use
     */
    public HttpConnection(URL url, long timeout, String proxyHost, int proxyPort) {
        super(timeout);

        m_useOurOwnConnection = true;
        m_hostUrl = url;
        m_proxyHost = proxyHost;
        m_proxyPort = proxyPort;
    }    
    
    
/**
     * In order to create an HTTP connection two distinct recievers
     * and senders must be created.
     *
     * @param host The host name.
     * @see com.pelrara.sametime.core.util.connection.Connection
     */
    protected void initializeConnection(String host, ConnectionInitializer initializer) throws IOException
    {
        // A host given at construction takes precedence. Once filled in from the factory's host,
        // it stays for later attempts.
        if (getHost() == null) {
            setHost(host);
        }

        // Either a host or a URL is required. With the URL constructors the host stays null if the
        // factory's host is null.
        Debug.stAssert(getHost() != null || m_hostUrl != null);
        if (m_useOurOwnConnection) {
            initializeSTURLConnection(getHost(), initializer);
        }
        else {
            initializePoolingConnection(getHost(), initializer);
        }
    }    


    /**
     * Creates the proxied connection, including the HTTPReceiver and sender that manages
     * the URL connections.
     *
     */
    private void initializeSTURLConnection(String host, ConnectionInitializer initializer) throws IOException
    {
        // The receiver gets this connection as its parent, while the sender is given null.
        HttpReceiver receiver = new ProxiedHttpReceiver(
                                                        host, m_httpPort, m_hostUrl, this,
                                                        m_proxyHost, m_proxyPort);
        HttpSender sender = new ProxiedHttpSender(
                                                  host, m_httpPort, m_hostUrl, null,
                                                  m_proxyHost, m_proxyPort);

        // We must initialize first, to get the masterid from the server.
        // The initializer is set on the receiver while it starts.

        receiver.setInitializer(initializer);        
        // The master id exists only after the receiver has started. The initializer is attached
        // only while it starts, then detached.
        receiver.startReceiver();        
        receiver.setInitializer(null);
        byte[] masterID = receiver.getMasterId();

        // Now give the sender its master id

        try 
        {
            // The sender must have the master id before it starts.
            sender.setMasterId(masterID);
            sender.startSender();
	  }
        catch (IOException e)
        {
            // if we fail here, try to clean up
            receiver.stopReceiver();
            // The receiver is stopped before rethrowing, so a failed attempt does not leave it
            // running while the factory tries the next connection.
            throw e; // go up to ConnectionFactory
	  }

        // Assigned only after both have started, so a failed attempt leaves these fields
        // unchanged.
        m_receiver = receiver;
        m_sender = sender;
    }

    /**
     * Initiailizes the connection to use a polling connection.  Polling just means
     * that we regularly ask the server if it has anything for us.
     *
     * @param host the name of the server
     * @exception IOException if any I/O error.
     */
    private void initializePoolingConnection(String host, ConnectionInitializer initializer) throws IOException {

        try {
	      // create polling sender
            PollingSender sender = new PollingSender(host, m_httpPort, m_hostUrl);

            // Unlike the proxied path, the fields are set before starting, so the catch block can
            // find and stop the receiver.
            m_sender = sender;

            // create polling reciever
            m_receiver = new PollingReceiver(sender, this);

            // The sender starts before the receiver.
            m_sender.startSender();                    
            m_receiver.startReceiver();
        }
		
        catch (IOException e)
        {
            Debug.println("Can't create sender: "+e);
            if (m_receiver != null)
            {
                m_receiver.stopReceiver();
            }

            throw e;
        }
    }


    /**
     * Get the host URL of this connection.
     */
    public URL getHostUrl()
    {
        return(m_hostUrl);
    }


    /**
     * Get the port number of this connection.
     */
    public int getHttpPort()
    {
        return(m_httpPort);
    }


    /**
     * Get the host name of the proxy server.
     */
    public String getProxyServer()
    {
        return(m_proxyHost);
    }


    /**
     * Get the port number of the proxy server.
     */
    public int getProxyPort()
    {
        return(m_proxyPort);
    }


    /**
     * Does the connection use ST's own HTTP implementation or does it
     * use the Java provided one?
     */
    public boolean isOurOwnConnection()
    {
        return(m_useOurOwnConnection);
    }


    /**
     * Get the configuration information for this connection.
     *
     */
    public ConnectionInfo getConnectionInfo()
    {
        String host;
        int port;
        ConnectionInfo info;

        // calculate host name:
        host = getHost();
        // Without an explicit host, the host part of the URL is reported.
        if (host == null && getHostUrl() != null)
        {
            host = getHostUrl().getHost();
        }

        // calculate port number:
        port = getHttpPort();
        if (port == 0 && getHostUrl() != null)
        {
            port = getHostUrl().getPort();
            if (port == -1)
            {
                // no port specified in the URL,
                // so figure out port from protocol:
                String proto = getHostUrl().getProtocol();
                if (proto.equalsIgnoreCase("http"))
                {
                    port = 80;
                }
                else if (proto.equalsIgnoreCase("https"))
                {
                    port = 443;
                }
            }
        }

        // get the object:
        if (isOurOwnConnection())
        {
            // Proxy details are reported only for this type. Login and password are always null.
            info = new ConnectionInfo(ConnectionInfo.CONNECTION_TYPE_HTTP,
                                      port,
                                      getProxyServer(),
                                      getProxyPort(),
                                      null,
                                      null,
                                      isOurOwnConnection(),
                                      host,
                                      getHostUrl());
        }
        else
        {
            info = new ConnectionInfo(ConnectionInfo.CONNECTION_TYPE_HTTP_POLLING,
                                      port,
                                      null,
                                      0,
                                      null,
                                      null,
                                      isOurOwnConnection(),
                                      host,
                                      getHostUrl());
        }

        return(info);
    }
}
