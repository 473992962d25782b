/*
 * Holds the settings for a polling connection: a host and port or a base URL, the HTTPS flag, the
 * proxy and the pop-up auth option. At initialization it passes them all to a HybridPollingSender
 * and a HybridPollingReceiver, which do the transfer. The URL constructor leaves m_port at 0 and
 * m_secure false, and turns null proxy credentials into empty strings. getConnectionInfo therefore
 * falls back to the URL for the host and port when these were not set.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.URL;

public class HybridPollingConnection extends Connection
{
	private short	m_port;
	private URL	m_hostUrl               = null;

	private boolean	m_useWNet               = false;

	// true --  use HTTPS, false --  use HTTP
	private boolean	m_secure                = false;

	// whether a password pop-up dialog may be shown
	boolean			m_popupAuthDialog       = false;

	// if we want to use how the system were configured with proxy
	boolean			m_useSystemProxySettings= false;

	// proxy data
	String			m_proxyServer;
	short			m_proxyPort;
	String			m_proxyUserName;
	String			m_proxyPass;

	public HybridPollingConnection(String host, short port, boolean useWNet, boolean secure, String proxyServer, short proxyPort, boolean systemProxySettings, String proxyUsername, String proxyPassword, boolean popupAuthDialog, long timeout)
	{
		super(timeout);

		setHost(host);
		m_port = port;
		m_useWNet = useWNet;
		m_secure = secure;

		m_proxyServer = proxyServer;
		m_proxyPort = proxyPort;
		m_useSystemProxySettings = systemProxySettings;
		m_proxyUserName = proxyUsername;
		m_proxyPass = proxyPassword;

		m_popupAuthDialog = popupAuthDialog;
	}

	public HybridPollingConnection(URL hostUrl, boolean useWNet, String proxyServer, short proxyPort, boolean systemProxySettings, String proxyUsername, String proxyPassword, boolean popupAuthDialog, long timeout)
	{
		super(timeout);
		m_useWNet = useWNet;
		m_hostUrl = hostUrl;

		m_proxyServer = proxyServer;
		m_proxyPort = proxyPort;
		m_useSystemProxySettings = systemProxySettings;
		m_proxyUserName = proxyUsername == null?"":proxyUsername;
		m_proxyPass = proxyPassword == null?"":proxyPassword;

		m_popupAuthDialog = popupAuthDialog;
	}

	protected void initializeConnection(String host, ConnectionInitializer connInit) throws IOException
	{
		// The host argument is used only when the constructor set none.
		if (getHost() == null)
		{
			setHost(host);
		}

		Debug.stAssert(getHost() != null  ||  m_hostUrl != null);

		try
		{
			// The sender is built first because the receiver is constructed around it; both are
			// started only after both fields are assigned.
			HybridPollingSender sender = new HybridPollingSender(getHost(), m_port, m_hostUrl, m_useWNet, m_secure, m_proxyServer, m_proxyPort, m_useSystemProxySettings, m_proxyUserName, m_proxyPass, m_popupAuthDialog);

			m_sender = sender;
			m_receiver = new HybridPollingReceiver(sender, this);
			// should be after creating necessary objects
			m_sender.startSender();
			m_receiver.startReceiver();
		}
		catch (IOException e)
		{
			Debug.println("Can't create sender: " + e);
			// If the failure happened before the receiver was created, there is nothing to stop.
			if (m_receiver != null)
			{
				m_receiver.stopReceiver();
			}
			throw e;
		}
	}

	public URL getHostUrl()
	{
		return m_hostUrl;
	}

	public int getPort()
	{
		return (int) m_port;
	}

	public ConnectionInfo getConnectionInfo()
	{
		String host = getHost();
		if (host == null  &&  getHostUrl() != null)
		{
			host = getHostUrl().getHost();
		}

		int port = getPort();

		if (port == 0  &&  getHostUrl() != null)
		{
			port = getHostUrl().getPort();
			// No explicit port in the URL: use the protocol's default
			if (port == -1)
			{
				String protocol = getHostUrl().getProtocol();
				if (protocol.equalsIgnoreCase("http"))
				{
					port = 80;
				}
				else if (protocol.equalsIgnoreCase("https"))
				{
					port = 443;
				}
			}
		}

		return new ConnectionInfo(ConnectionInfo.CONNECTION_TYPE_HYBRID_POLLING, port, m_proxyServer, m_proxyPort, m_proxyUserName, m_proxyPass, m_useWNet, host, getHostUrl());
	}
}
