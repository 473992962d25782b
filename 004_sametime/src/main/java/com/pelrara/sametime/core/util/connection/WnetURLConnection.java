package com.pelrara.sametime.core.util.connection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
* WnetURLConnection is a class to execute HTTP / HTTPS requests using
* a native library.
*/
public class WnetURLConnection extends HttpURLConnection 
{
	/**
	 * Short name, so the platform adds its own library prefix and suffix.
	 */
	static final String 			WNET_LIB_NAME = "sturlcon10";
	private ByteArrayOutputStream 	m_outputBuffer = new ByteArrayOutputStream();
	private Hashtable 				m_headers = new Hashtable();
	
	private String 	m_proxyHost;
	private int		m_proxyPort;
	private boolean m_useIESettings;

	String 	m_proxyUserName;
	String 	m_proxyPass;

	private static boolean c_libLoaded = false;

	private boolean 	m_outputFlushed =false;
	
	// ---------------
	// When we have a return from the native call the data is saved here
	private ByteArrayInputStream m_inputStream = null;

	private volatile int m_responseCode = -1;
	private int m_contentLength = -1;

/**
* Constructor - destination only - no proxy...
* @param dest the destination URL
*/
	public WnetURLConnection(URL dest)
	{ 
		super(dest);
		// No proxy is given, so the system-settings flag is forced on. Credentials stay null here,
		// while the other constructor turns null into "".
		m_useIESettings = true;
	}
	
/**
* Constructor with proxy settings.
*/
	public WnetURLConnection(URL dest, String proxyHost, int proxyPort, boolean useIESettings,
		String proxyUserName, String proxyPass)
	{ 
		super(dest); 
		m_proxyHost = proxyHost;
		m_proxyPort = proxyPort;
		m_useIESettings = useIESettings;
		m_proxyUserName = proxyUserName == null ? "" : proxyUserName;
		m_proxyPass = proxyPass == null ? "" : proxyPass;
	}
	
	// Call connect only does stuff if it was not called before
	public void connect() throws IOException
	{
		// Set before the request runs, so the request is made at most once, even when it fails.
		if (connected) return;
		connected = true;
		
		if (!c_libLoaded) 
		{
			// call with short name
			System.loadLibrary(WNET_LIB_NAME);
			c_libLoaded = true;
		}
		
		// Output forces POST over any method set earlier.
		if (getDoOutput()) method = "POST";
		else if (method == null) method = "GET";
		
		// Only bytes written before connect are sent; getOutputStream refuses writes afterwards.
		byte[] outputData = m_outputBuffer.toByteArray();
		boolean allowInteraction = getAllowUserInteraction();
		
		String prefix = url.getProtocol();
		
		// set basic stuff, host file and port. Also use to check for https
		boolean https = prefix.equalsIgnoreCase("https");
		int defPort = (https) ? 443 : 80;
		int port = url.getPort();
		if (port == -1) port = defPort;		// default port if none specified
		
		byte[] result = getHttp(url.getHost(), port, url.getFile(), method,
				m_proxyHost, m_proxyPort, m_useIESettings, m_proxyUserName, m_proxyPass, allowInteraction,
				outputData, https);
	
		// The Java code never assigns m_responseCode, so the status shown is -1 unless the native
		// call stores one.
		if (result == null) throw new IOException("Can't get "+url+", status = "+m_responseCode);
		// The whole body is held in memory, and the content length is its byte count.
		m_contentLength = result.length;
		m_inputStream = new ByteArrayInputStream(result);
    }

	public void disconnect()
	{ }

	public InputStream getInputStream() throws IOException
	{
		if (!getDoInput()) throw new IOException("input not requested");

		if (!connected) connect();
		
		return m_inputStream;
	}
	
	public OutputStream getOutputStream() throws IOException
	{
		if (!getDoOutput()) throw new IOException("output not requested");

		if (connected) throw new IOException("Can't write to server after connection");

		return m_outputBuffer;
	}

	public boolean usingProxy()
	{ return (m_proxyHost != null && (!m_proxyHost.equals(url.getHost()) || m_proxyPort != url.getPort())); }
	
	// ---------
	// Stores all the request properties we got
	public void setRequestProperty(String key, String value)
	{ m_headers.put(key, value); }
	
	public String getHeaderField(String key)
	{ return (String)m_headers.get(key.toLowerCase()); }

	public String getHeaderField(int i)
	{ return null; }

	public String getHeaderFieldKey(int i)
	{ return null; }

	public int getContentLength()
	{ return m_contentLength; }

	public int getResponseCode() throws IOException
	{
		if (!connected) connect();
	
		return m_responseCode;
	}

	// -----------------------------------------------------------
	//
	// NATIVE CALL PERFORMING THE REQUEST
	//
	// -----------------------------------------------------------
	private native byte[] getHttp(String url, int port, String file, 
		String method, String proxy, int proxyPort, boolean ieProxy, 
		String proxyUserName, String proxyPass, 
		boolean allowUI, byte[] outputData, boolean https);
}
