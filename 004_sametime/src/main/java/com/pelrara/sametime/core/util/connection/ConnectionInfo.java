package com.pelrara.sametime.core.util.connection;

import java.net.URL;

/**
 * This class contains information about a client connection type.
 * It used to create a string representation of the connection type.
 */
public class ConnectionInfo 
{
    // kinds of connections we know how to make:

    public final static int CONNECTION_TYPE_SOCKET            = 0;
    /**
     * Each type value is also the index of its name in CONNECTION_NAMES, so a new type needs its
     * name added at the same position.
     */
    public final static int CONNECTION_TYPE_DIRECT_SOCKET     = 1;
    public final static int CONNECTION_TYPE_HTTP              = 2;
    public final static int CONNECTION_TYPE_HTTPS             = 3;
    public final static int CONNECTION_TYPE_SOCKS4            = 4;
    public final static int CONNECTION_TYPE_SOCKS5            = 5;
    public final static int CONNECTION_TYPE_HTTP_POLLING      = 6;
    public final static int CONNECTION_TYPE_AGENT             = 7;
    public final static int CONNECTION_TYPE_HYBRID_POLLING    = 8;

    // A String representation of the connection types.
    private final static String[] CONNECTION_NAMES = {
        "SOCKET",
        "DIRECT_SOCKET",
        "HTTP",
        "HTTPS",
        "SOCKS4",
        "SOCKS5",
        "HTTP_POLLING",
        "AGENT",
        "HYBRID POLLING"
    };

    // kind of connection this represents 
    private int m_connectionType;

    // Port to use if needed
    private int m_serverPort;

    // server protocol name for TCP
    final static String TCP_CONNECTION = "TCP";

    // server protocol name for HTTP
    final static String HTTP_CONNECTION = "HTTP";

    
    // hostname of target server
    private String m_hostName;
    
    /**
     * Reported by getServerProtocol only when no host URL is set.
     */
    private String m_serverProtocol = TCP_CONNECTION;
    
    // The hostURL of the server
    private URL m_hostUrl = null;
    
    // the proxy server to use (or null for no proxy)
    private String m_proxyServer;
    
    // the proxy port to use, if applicable
    private int m_proxyPort;
    
    // the proxy login (if required)
    private String m_proxyLogin;
    
    // the proxy password (if required)
    private String m_proxyPassword;
    
    // should we use our own embedded connection for the HTTP tunneling
    // instead of relying on STURLConnection
    private boolean m_useOurOwnConnection;

    
    /**
     * Constructor without host information.
     */
    ConnectionInfo(int connectionType, int hostPort,
                   String proxyServer, int proxyPort, String proxyLogin, String proxyPassword)
    {
        // Sets useOurOwnConnection to false. Host name and URL stay null, and the protocol stays
        // TCP.
        this(connectionType, hostPort, proxyServer, proxyPort, proxyLogin, proxyPassword, false);
    }

    
    /**
     * Constructor without host information.
     */
    ConnectionInfo(int connectionType, int hostPort,
                   String proxyServer, int proxyPort, String proxyLogin, String proxyPassword,
                   boolean useOurOwnConnection)
    {
        // This constructor leaves m_hostName and m_hostUrl null and m_serverProtocol at its TCP
        // default.
        m_connectionType = connectionType;
        m_serverPort = hostPort;
        m_proxyServer = proxyServer;
        m_proxyPort = proxyPort;
        m_proxyLogin = proxyLogin;
        m_proxyPassword = proxyPassword;
        m_useOurOwnConnection = useOurOwnConnection;
    }

    
    /**
     * Constructor with host name, host URL and server protocol.
     */
    ConnectionInfo(int connectionType, int hostPort,
                   String proxyServer, int proxyPort, String proxyLogin, String proxyPassword,
                   boolean useOurOwnConnection, String hostName, URL hostUrl, String serverProtocol)
    {
        m_connectionType = connectionType;
        m_serverPort = hostPort;
        m_proxyServer = proxyServer;
        m_proxyPort = proxyPort;
        m_proxyLogin = proxyLogin;
        m_proxyPassword = proxyPassword;
        m_useOurOwnConnection = useOurOwnConnection;
        m_hostName = hostName;
        m_serverProtocol = serverProtocol;
        m_hostUrl = hostUrl;
    }

    /**
     * Constructor.
     */
    ConnectionInfo(int connectionType, int hostPort,
                   String proxyServer, int proxyPort, String proxyLogin, String proxyPassword,
                   boolean useOurOwnConnection, String hostName, URL hostUrl)
    {
        // The server protocol defaults to TCP_CONNECTION.
        this(connectionType, hostPort, proxyServer, proxyPort, proxyLogin, proxyPassword,
             useOurOwnConnection, hostName, hostUrl, TCP_CONNECTION);
    }


    /**
     * Get the connection type.
     *
     */
    public int getConnectionType()
    {
        return(m_connectionType);
    }

    
    /** 
     * Get the real host name (may be used when talking sockets to 
     * a container that's pretending to be HTTP).
     *
     */
    public String getHostName()
    {
        return(m_hostName);
    }

    
    /**
     * Get the server port number.
     *
     */
    public int getServerPort()
    {
        return(m_serverPort);
    }

    /**
     * Get the server protocol.
     * This may be
     * <ul>
     * <li>{@link #TCP_CONNECTION TCP_CONNECTION}.</li>
     * <li>{@link #HTTP_CONNECTION HTTP_CONNECTION}.</li>
     * </ul>
     */
    public String getServerProtocol() {
        // A URL overrides the stored protocol. For example, an https URL yields "https", which is
        // neither TCP_CONNECTION nor HTTP_CONNECTION.
        return m_hostUrl == null ? m_serverProtocol:m_hostUrl.getProtocol() ;
    }

    /** 
     * Get the real host URL (may be used when talking sockets to 
     * a container that's pretending to be HTTP).
     *
     */
    public URL getHostUrl()
    {
        return(m_hostUrl);
    }


    /**
     * Get the hostname of the proxy server that is being used to make
     * this connection.
     */
    public String getProxyServer()
    {
        return(m_proxyServer);
    }


    /**
     * Get the proxy port that is being used that did this connection.
     */
    public int getProxyPort()
    {
        return(m_proxyPort);
    }


    /**
     * Get the username that is or should be provided to the proxy
     * server.
     */
    public String getProxyLogin()
    {
        return(m_proxyLogin);
    }


    /**
     * Get the password that is or should be provided to the proxy
     * server.
     */
    public String getProxyPassword()
    {
        return(m_proxyPassword);
    }

    
    /**
     * Does the connection use ST's own HTTP implementation or does 
     * it use the Java provided one.
     *
     * This is only applicable if the connection type is an HTTP type.
     */
    public boolean isOurOwnConnection()
    {
        return(m_useOurOwnConnection);
    }


    /**
     * Get a string representation of this object for debug purposes
     */
    public String toString()
    {
        String separator = "===================== Connection =======================";
        StringBuffer buff = new StringBuffer(separator);

        buff.append("\ntype = ");
        // The type is used directly as an array index, so a value outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        buff.append(CONNECTION_NAMES[m_connectionType]);
        
        buff.append("\nhostName = ");
        buff.append(m_hostName);
        
        buff.append("\nhostUrl = ");
        buff.append(m_hostUrl);
        
        buff.append("\nserverPort = ");
        buff.append(m_serverPort);
        
        buff.append("\nproxyServer = ");
        buff.append(m_proxyServer);
        
        buff.append("\nproxyPort = ");
        buff.append(m_proxyPort);
        
        buff.append("\nproxyLogin = ");
        buff.append(m_proxyLogin);
        
        // the password itself is masked
        buff.append("\nproxyPassword = ");
        // A null password still prints as null, so the output shows whether a password is set
        // without showing its value.
        buff.append(m_proxyPassword == null ? null : "********");

        buff.append("\nserverProtocol = ");
        // This prints the stored field, not getServerProtocol(), so a protocol taken from the host
        // URL does not appear here.
        buff.append(m_serverProtocol);

        // The flag is printed only for the HTTP type. Polling connections are built with it set to
        // false.
        if (m_connectionType == CONNECTION_TYPE_HTTP)
        {
            buff.append("\nuseOurOwnConnection = ");
            buff.append(m_useOurOwnConnection);
        }

        buff.append("\n" + separator);

        return(buff.toString());
    }
}
