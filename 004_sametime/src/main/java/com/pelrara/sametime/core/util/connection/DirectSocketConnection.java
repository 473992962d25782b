package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * A Connection that connects directly to the server using standard
 * sockets in Java.
 *<br>
 * This hides the SOCKS proxy settings of the system properties.
 */
public class DirectSocketConnection extends SocketConnection
{
    /**
     * Specifies a direct socket connection to the given host and port
     *
     * @param host the name of the host to connect to.  Or null if the applet host is to be used.
     * @param port the port to connect on
     * @param timeout The number of milliseconds it will try to connect
     *                before giving up.  A zero timeout means that there is no time out.
     */
    public DirectSocketConnection(String host, int port, long timeout)
    {
        super(host, port, timeout);
    }


    /**
     * Specifies a direct socket connection to the applet host and the specified port
     *
     * @param port the port to connect on
     * @param timeout The number of milliseconds it will try to connect
     *                before giving up. A zero timeout means that there is no time out.
     */
    public DirectSocketConnection(int port, long timeout)
    {
        this(null, port, timeout);
    }

    
    /**
     * To hide the default proxy server that may have been registered,
     * these settings are removed when we do the connect.
     */
    protected Socket safeGetSocket(String host, int port,
                                   ConnectionInitializer initializer) throws IOException
    {

        // remove the proxy settings:
        removeProxySettings();
        
        // the SocketConnection super class handles some timeouts, etc. Just call its method.
        return super.safeGetSocket(host, port, initializer);
    }
    

    /**
     * Resolves the name with a plain lookup. The initializer is not used here.
     */
    protected InetAddress safeGetByName(String host, ConnectionInitializer initializer) throws IOException {
        // make the default call to getByName()
        return(InetAddress.getByName(host));
    }
    

    /**
     * Removes the proxy host and proxy port settings from the
     * System properties
     */
    void removeProxySettings() throws SecurityException
        {
            // This changes VM-wide properties. ConnectionInitializer saves the SOCKS settings
            // before the attempt and restores them after it, all under VMLock.
            Debug.println(5, "removeProxySettings called");
            Properties sysProperties = System.getProperties();
            sysProperties.remove("socksProxyHost");
            sysProperties.remove("socksProxyPort");
            System.setProperties(sysProperties);
        }

    
    /**
     * Get the configuration information for this connection.
     *
     */
    public ConnectionInfo getConnectionInfo()
    {
        ConnectionInfo info;

        // A direct connection reports no proxy, a proxy port of 0 and no URL. Its server protocol
        // defaults to TCP.
        info = new ConnectionInfo(ConnectionInfo.CONNECTION_TYPE_DIRECT_SOCKET,
                                  getPort(),
                                  null,
                                  0,
                                  null,
                                  null,
                                  false,
                                  getHost(),
                                  null);

        return(info);
    }
}
