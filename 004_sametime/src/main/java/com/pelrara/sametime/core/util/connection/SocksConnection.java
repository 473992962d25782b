package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** 
 * A proxy that may work in a SOCKS like manner.
 * Extensions must implement the method getConnectionImpl to support the
 * current underlying connection.
 * Retry support for CONNECT like proxies:
 * we loop over all IPs for a given DN - if the first IP 
 * doesn't respond/CONNECT to the proxy we move on to the second,etc.
 */	
public abstract class SocksConnection extends Connection
{
	private String m_proxyServer;
	private int m_proxyPort;
	private String m_userId;
	private String m_proxyPassword;
	private short m_resolveOption;
	private int m_remotePort;
	private Connection  m_impl;
	private ClosedListener m_closedListener;
	private ClosedListener m_innerClosedListener; // Handler for the impl.

	private boolean m_connectionEstablished = false;

	// status vars for retry support
	private InetAddress[] m_ipsToTry;
	private ConnectionInitializer m_connectionIntializer;
	private boolean m_dnsCalled = false;
	private int m_ipIndex = 0;

	public static final short RESOLVE_LOCALLY				= 0;
	public static final short RESOLVE_ON_SERVER				= 1;
	public static final short RESOLVE_LOCALLY_THEN_ON_SERVER= 2;
	
	// for failover; false means no failover
	private boolean m_keepTrying = true; 

/**
 * Constructor
 * @param host the host of the final destination
 * @param remotePort the port of the final destination
 * @param proxyServer			the proxy's server name.
 * @param proxyPort				the proxy's server port.
 * @param userId				user's name (if authentication is expected) or null.
 * @param proxyPassword			user's password (if authentication is expected) or null.
 */	
	public SocksConnection(String host, int remotePort, String proxyServer, int proxyPort,
		String userId, String proxyPassword, long timeout, short resolveOption)
	{
		super(timeout);
		setHost(host);
		m_remotePort = remotePort;
		m_proxyServer = proxyServer;
		m_proxyPort = proxyPort;
		m_proxyPassword = proxyPassword;
		m_userId = userId;
		m_resolveOption = resolveOption;

		m_innerClosedListener = new ClosedListener() {
			public void onConnectionClosed(int status, Connection connection) {
				SocksConnection.this.onConnectionClosed(status,connection);
			}
		};

	}
	
/**
 * Constructor - used when the host is not set here.
 * @param remotePort the port of the final destination
 * @param proxyServer			the proxy's server name.
 * @param proxyPort				the proxy's server port.
 * @param userId				user's name (if authentication is expected) or null.
 * @param proxyPassword			user's password (if authentication is expected) or null.
 */	
	public SocksConnection(int remotePort, String proxyServer, int proxyPort,
		String userId, String proxyPassword, long timeout, short resolveOption)
	{
		this(null,remotePort,proxyServer,proxyPort,userId,proxyPassword,timeout,resolveOption);
	}
	
/**
 * Override.
 * When called we start to connect to the remote server.
 */

	protected void initializeConnection(String host, ConnectionInitializer
		connectionInitializer) throws IOException
	{
		// A host given to the constructor takes precedence; the argument is used only when none
		// was set.
		if (getHost() == null) setHost(host);
		Debug.stAssert(getHost() != null);

		// retry: we loop over all IPs for a given DN - if the first IP doesn't respond
		// move on to the second, etc.
		m_connectionIntializer = connectionInitializer; // save for future

		// depends on type of connection
		// we compute the IP - or delegate it to the proxy
		InetAddress remoteServer = null;
		// With RESOLVE_ON_SERVER no lookup is done and the impl gets null, leaving the name to the
		// proxy. Otherwise each call takes the next address, or null once the lookup failed or the
		// list ran out.
		if (m_resolveOption != RESOLVE_ON_SERVER) remoteServer = getNextIp();

		// A new impl is built on every attempt. A data listener need not be carried over, because
		// setting one turns failover off.
		m_impl = getConnectionImpl(remoteServer);
		// Closes from the impl come here first, so a failed attempt can be retried without the
		// outer listener seeing it.
		m_impl.setClosedListener(m_innerClosedListener); // for internal use
		
		// and we continue
		m_impl.initializeConnection(getHost(),m_connectionIntializer);
	}

/**
 * must override and implement for a specific case
 * @return a Connection object suitable for the connection.
 */

	protected abstract Connection getConnectionImpl(InetAddress remoteServer);
	
	/**
	 * These delegates need m_impl, which exists only after initializeConnection has run.
	 */
	public void setKeepAliveParams(long timeout, byte[] data)
	{ m_impl.setKeepAliveParams(timeout, data); }

	public void setBytesToReceive(int numBytes) { m_impl.setBytesToReceive(numBytes); }

	public void sendMessage(byte[] msg, byte dataType) 
	{ m_impl.sendMessage(msg, dataType); }
	
	public void close(int errorCode)
	{ m_impl.close(errorCode); }

	public void close()
	{ 
		m_impl.close(); 
	}

	protected void setClosedListener(ClosedListener listener)
	{ m_closedListener = listener; }
	
	protected ClosedListener getClosedListener()
	{ return m_closedListener; }
	
/**
 * Applicative interface
 */

	protected void setDataListener(DataListener listener)
	{
		// once a data listener is set we stop retrying
		m_keepTrying = false;
		m_impl.setDataListener(listener);
	}
	
	protected DataListener getDataListener()
	{ return m_impl.m_dataListener; }
		
/**
 * Information Interface.
 */
	protected synchronized boolean isReady() 
	{
		boolean ret = m_impl.isReady();
		// Latched once the impl reports ready; reset only when the close is passed on.
		if (ret) m_connectionEstablished = true;
		return ret;
	}
	
	protected synchronized boolean isReadyForInitialSend()
	{
		return m_impl.isReadyForInitialSend();
	}
    /**
     * Handle connection closed event from internal connection object.
     * The really interesting case is if we should try the next IP and therfore
     * need to re-create all the internal connection + it's related objects.
	 */
	private synchronized void onConnectionClosed(int reason,Connection connection)
	{
			// Retries need failover on, a lookup that returned addresses, and one still untried.
			// Under RESOLVE_ON_SERVER m_ipsToTry stays null, so every close is passed on.
			if (m_keepTrying && m_ipsToTry != null && m_ipIndex < m_ipsToTry.length)
			{
				// ignore events from the current that would otherwise reach external listener
				m_impl.setClosedListener(null);
				m_impl.setDataListener(null);

				// If the new attempt throws, listeners get the original close reason, not the
				// exception.
				try{ initializeConnection(getHost(),m_connectionIntializer); }
				catch(IOException ex) { ex.printStackTrace(); notifyOnConnectionClosed(reason); }
			}
			else notifyOnConnectionClosed(reason);
	}
	// cleanup + dispatch
	private void notifyOnConnectionClosed(int reason)
	{
		// Clears retry state so a later initializeConnection looks the host up again and starts
		// from the first address.
		m_connectionEstablished = false;
		m_ipsToTry = null;
		m_ipIndex = 0;
		m_dnsCalled = false;
		// The outer listener must be set by now; it receives this wrapper, not the impl.
		m_closedListener.onConnectionClosed(reason, this);
	}
	// gets list of IP addresses for any host name
	private InetAddress[] getIps(String host)
	{
		InetAddress[] res = null;
		// Lookup failures become null rather than an exception; callers treat null as no
		// addresses.
		try{ res = InetAddress.getAllByName(host); } 
		catch (UnknownHostException ex)
		{Debug.printException(3,"getIps - Unknow Host",ex);}
		catch (SecurityException ex)
		{Debug.printException(3,"getIps - Security Exception",ex);}
		return res;
	}
	// takes the list and return the nth time till the end
	// (can't know the number in advance)
	private InetAddress getNextIp()
	{
		InetAddress res = null;
		// The lookup runs once per cycle and later calls only advance the index. For a host with 3
		// addresses, calls 1 to 3 return them in order and call 4 returns null.
		if (!m_dnsCalled) // first call
		{
			m_ipsToTry = getIps(getHost());
			m_dnsCalled = true;
		}
		if (m_ipsToTry != null && m_ipIndex < m_ipsToTry.length) res = m_ipsToTry[m_ipIndex++];
		return res; // may be null
	}

	protected int getProxyPort()
	{ return m_proxyPort; }

	protected String getProxyServer()
	{ return m_proxyServer; }

	protected int getRemotePort()
	{ return m_remotePort; }

	protected short getResolveOption()
	{ return m_resolveOption; }

	protected String getUserId()
	{ return m_userId; }

	protected String getProxyPassword()
	{ return m_proxyPassword; }
}
