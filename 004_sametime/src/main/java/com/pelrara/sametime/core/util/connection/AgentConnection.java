/*
 * Carries a Sametime connection through a native agent instead of Sender and Receiver threads.
 * initializeConnection installs the agent if needed, builds an AgentLink whose native callbacks go
 * to the private handlers, and asks it to connect. Sending is allowed only between onConnected and
 * a disconnect or send failure. Incoming chunks are cut into pieces of m_bytesToReceive bytes for
 * Connection.onReceive. A failed connect or a disconnect destroys the link and reports to the
 * closed listener.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** this class holds a connection through the Sametime Agent.
 **/
public class AgentConnection extends Connection
{

    private static final String	DEFAULT_APP_NAME = "JavaApplets3.1.20.1";

    private String	m_server;
    private int 	m_serverPort;
    private String	m_mux;
    private int 	m_muxPort;
    private String	m_proxy;
    private int 	m_proxyPort;
    private boolean	m_useIEProxy;
    private String  m_proxyUsername;
    private String  m_proxyPass;
	private boolean m_popupAuthDialog;
	private int		m_connectionType;

	private AgentLink	m_agentLink;
	// true after connection is established and before disconnection
	private boolean		m_isReadyForInitialSend = false;

    private int		m_bytesToReceive = 1;
    /**
     * Bytes left over from earlier chunks that did not fill a whole piece of m_bytesToReceive
     * bytes.
     */
    private byte	m_oldBytes[] = null;

    private String	m_appName = null;
	/**
	 * Hides the field of the same name in Connection. close(int) and the link callbacks use this
	 * one, while m_closeRequested is the inherited flag.
	 */
	private int		m_closeReason = 0;

	// timeout is 0 if this is a dialog based connetion
	public AgentConnection(int ServerPort, String mux, int muxPort,
						   String proxy, int proxyPort, boolean useIEProxy, String proxyUsername, String proxyPass,
						   boolean popupAuthDialog, long timeout)
	{
		// When popupAuthDialog is set, the timeout kept by Connection is 0, whatever value is
		// passed.
		super(popupAuthDialog ? 0 : timeout);
	   	m_serverPort = ServerPort;
	   	m_mux = mux;
	   	m_muxPort = muxPort;
	   	m_proxy = proxy;
	   	m_proxyPort = proxyPort;
		m_useIEProxy = useIEProxy;
        m_proxyUsername = proxyUsername;
        m_proxyPass = proxyPass;
		m_popupAuthDialog = popupAuthDialog;
		m_connectionType = AgentLink.CONNECTION_TYPE_MEETING;
	}

	// timeout is 0 if this is a dialog based connetion
	public AgentConnection(int muxPort, String proxy, int proxyPort, boolean useIEProxy, String proxyUsername,
                           String proxyPass, boolean popupAuthDialog,
						   long timeout)
	{
		super(popupAuthDialog ? 0 : timeout);
	   	m_serverPort = 0;
	   	// A community connection has no mux, so initializeConnection later uses the server name as
	   	// the mux.
	   	m_mux = null;
	   	m_muxPort = muxPort;
	   	m_proxy = proxy;
	   	m_proxyPort = proxyPort;
		m_useIEProxy = useIEProxy;
        m_proxyUsername = proxyUsername;
        m_proxyPass = proxyPass;
		m_popupAuthDialog = popupAuthDialog;
		m_connectionType = AgentLink.CONNECTION_TYPE_COMMUNITY;
	}

	protected void initializeConnection(String server, ConnectionInitializer connInit) throws IOException
	{
		m_server = server;
		if (m_mux == null) // case of direct connection
			m_mux = m_server;
		String appName = m_appName == null ? DEFAULT_APP_NAME : m_appName;
		IOException exception = null;
        connInit.pauseSleep();
		try
		{
			AgentLink.installAgentIfNeeded(appName);
		}
		catch(IOException e)
		{
			exception = e;
		}
		// restartSleep runs even when installation failed, because the exception is only stored
		// above and rethrown after this call.
		connInit.restartSleep();
		if (exception != null) throw exception;

		// The anonymous subclass forwards each native callback to the matching private handler of
		// this connection.
		m_agentLink = new AgentLink(appName, m_server, m_serverPort, m_mux, m_muxPort,
							 				m_proxy, m_proxyPort, m_useIEProxy, m_proxyUsername, m_proxyPass, m_popupAuthDialog, m_connectionType )
		{
			protected void onConnected()
			{
				AgentConnection.this.onConnected();
			}

			protected void onConnectFailed(int result)
			{
				AgentConnection.this.onConnectFailed(result);
			}

			protected void onDisconnected(int reason)
			{
				AgentConnection.this.onDisconnected(reason);
			}

			protected void onDataReceived(byte[] data)
			{
				AgentConnection.this.onDataReceived(data);
			}


			protected void onSendDataFailed(int reason)
			{
				AgentConnection.this.onSendDataFailed(reason);
			}


			protected void onStatusReport(String message)
			{
				AgentConnection.this.onStatusReport(message);
			}
		};


		// Sending stays disabled until the onConnected callback sets m_isReadyForInitialSend.
		m_agentLink.connect();
	}

	public void sendMessage(byte[] message, byte dataType)
	{
		// Synchronized with the failure and disconnect handlers, which destroy and null
		// m_agentLink, so the link cannot be cleared between the check and sendData. dataType is
		// not used, and a message sent while not ready is only logged and dropped.
		synchronized(this)
		{
		if (null != m_agentLink && isReadyForInitialSend())
		{
			Debug.println(4, "sendData: sending ");
			Debug.printByte(4, message);

			Debug.println(5, "AgentConnection: calling DLL");
			m_agentLink.sendData(message);
			Debug.println(5, "AgentConnection: returned from DLL");
		}
		else
		{
			Debug.println(3, "Trying to send data on invalid connection " + this);
		}
		}
	}

	protected boolean isReadyForInitialSend()
	{
		return m_isReadyForInitialSend;
	}

	public ConnectionInfo getConnectionInfo()
	{
		return new ConnectionInfo(ConnectionInfo.CONNECTION_TYPE_AGENT, m_serverPort, m_proxy, m_proxyPort, null, null);
	}

	public synchronized void close()
	{
	    // Only asks for the disconnect. The link is destroyed and the listener told in
	    // onDisconnected, when the agent reports it.
	    m_closeRequested = true;
		if (null != m_agentLink)
		{
			Debug.println(4, "AgentLink - disconnecting");
			m_agentLink.disconnect();
		}
	}

	public void close(int closeReason)
	{
		m_closeReason = closeReason;
		close();
	}

	// keep alive is not supported over the agent
	public void setKeepAliveParams(long timeoutInMillis, byte[] keepAliveMessage)
	{
	}

	public void setBytesToReceive(int n)
	{
		// Stored here rather than in a Receiver, because onDataReceived does its own splitting.
		m_bytesToReceive = n;
	}

    public void setAppName(String appName)
    {
        m_appName = appName;
    }

	private void onConnected()
	{
		Debug.println(4, "AgentConnection connected");
        m_isReadyForInitialSend = true;
	}

	private void onConnectFailed(int reason)
	{
		Debug.println(4, "AgentConnection connect failed");
		synchronized(this)
		{
			m_agentLink.destroy();
			m_agentLink = null;
		}
		// The stored reason is reported only if close was requested; otherwise a fixed negative
		// code is used.
		int closeReason = m_closeRequested ? m_closeReason : -2147483623;
        m_closedListener.onConnectionClosed(closeReason, this);
	}

	private void onDisconnected(int reason)
	{
        Debug.println(4, "AgentConnection disconnected, reason:" + reason);
		synchronized(this)
        {
			m_isReadyForInitialSend = false;
            m_agentLink.destroy();
            m_agentLink = null;
        }
		int closeReason = m_closeRequested ? m_closeReason : -2147483623;
        m_closedListener.onConnectionClosed(closeReason, this);
	}

	private void onDataReceived(byte[] message)
	{

		if(Debug.isDebugLevel(5))
		{
			Debug.println(5, "AgentConnection data received: ");
			Debug.printByte(5, message);
		}
		byte[] data;
		// Example: with 4 bytes per piece, 2 leftover bytes and a 7-byte message make 9 bytes.
		// That gives two pieces of 4, and 1 byte is kept in m_oldBytes.
		if(m_oldBytes != null)
		{
			data = new byte[message.length + m_oldBytes.length];
			int oldLength = m_oldBytes.length;
			System.arraycopy(m_oldBytes, 0, data, 0, oldLength);
			System.arraycopy(message, 0, data, oldLength, message.length);
		}
		else
		{
			data = message;
		}

		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			while(bais.available() >= m_bytesToReceive)
			{
				data = new byte[m_bytesToReceive];
				bais.read(data);
				// onReceive may block until a data listener is set, which holds up the rest of
				// this chunk.
				onReceive(data);
			}
			m_oldBytes = new byte[bais.available()];
			bais.read(m_oldBytes);
		}
		catch(IOException exception)
		{
			Debug.stAssert(false);
		}
	}

	private void onSendDataFailed(int reason)
	{
		m_isReadyForInitialSend = false;
		Debug.println(3, "AgentConnection send data failed reason: " + reason);
		// The failure reason becomes the close reason, so the closed listener receives it once the
		// disconnect comes back.
		close(reason);
	}

	private void onStatusReport(String status)
	{
		Debug.println(3, "AgentConnection status message: " + status);
	}
}
