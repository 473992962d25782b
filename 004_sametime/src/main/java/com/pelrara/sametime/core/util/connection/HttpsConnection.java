/*
 * Reaches the target host through an HTTP proxy. The superclass first opens a socket to the proxy.
 * Then an HTTP/1.0 CONNECT request names the real host and port. The proxy's reply is gathered
 * byte by byte until a blank line ends it. A 200 status moves the state to connected, and from
 * then on received data passes to the superclass and isReadyForInitialSend can return true. Any
 * other reply closes the connection.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Base64Encoder;
import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.util.StringTokenizer;

public class HttpsConnection extends DirectSocketConnection
{
	private int		m_state = 0;

	private String	m_proxyServer;
	private int		m_proxyPort;
	private String	m_proxyLogin;
	private String	m_proxyPassword;

	private byte[]	m_responseBuf	= new byte[RESPONSE_BUFFER_SIZE];
	private int		m_responseIdx	= 0;

	//Sender states
	private static final int	STATE_NOT_CONNECTED	= 0;
	private static final int	STATE_HANDSHAKE		= 1;
	private static final int	STATE_CONNECTED		= 2;

	private static final String	CRLF				= "\r\n";

	private static final int	RESPONSE_BUFFER_SIZE	= 256;

	public HttpsConnection(String host, int port, String proxyServer, int proxyPort, String proxyLogin, String proxyPassword, long timeout)
	{
		super(host, port, timeout);

		m_proxyServer = proxyServer;
		m_proxyPort = proxyPort;
		m_proxyLogin = proxyLogin;
		m_proxyPassword = proxyPassword;
	}

	public HttpsConnection(int port, String proxyServer, int proxyPort, String proxyLogin, String proxyPassword, long timeout)
	{
		this(null, port, proxyServer, proxyPort, proxyLogin, proxyPassword, timeout);
	}

	protected void initializeConnection(String host, ConnectionInitializer connInit) throws IOException
	{
		// The host is cleared and the port set to the proxy port, so the superclass connects to
		// m_proxyServer; both are restored right after.
		String oldHost = getHost();
		setHost(null);

		int oldPort = getPort();
		setPort(m_proxyPort);

		super.initializeConnection(m_proxyServer, connInit);

		// A connection built with the constructor that takes no host gets its host from the
		// argument here.
		setHost(oldHost == null ? host : oldHost);

		Debug.stAssert(getHost() != null);

		setPort(oldPort);

		// The state is set before the request goes out, so every reply byte lands in the handshake
		// buffer instead of the superclass.
		m_state = STATE_HANDSHAKE;
		// CONNECT names the connection's host with the original port.
		sendHndShakeMsg(getHost(), oldPort);
	}

	protected boolean isReadyForInitialSend()
	{
		return super.isReadyForInitialSend() && m_state == STATE_CONNECTED;
	}

	protected void sendHndShakeMsg(String host, int port) throws IOException
	{
		// For host h and port 1533, the request line is "CONNECT h:1533 HTTP/1.0" followed by
		// CRLF.
		StringBuffer httpsMsg = new StringBuffer("CONNECT " + host + ":" + port + " HTTP/1.0");
		httpsMsg.append(CRLF);

		// Log the request line only, never the credentials
		Debug.println(5, "Sending connect request: " + httpsMsg.toString());

		// With no login, no authorization headers are added; a null password is sent as empty.
		if (m_proxyLogin != null)
		{
			httpsMsg.append(createHttpsAuthData(m_proxyLogin, m_proxyPassword));
		}

		// This empty line ends the header block, as HTTP requires.
		httpsMsg.append(CRLF);

		m_sender.send(httpsMsg.toString().getBytes());
	}

	void onReceive(byte[] data)
	{
		if (m_state == STATE_CONNECTED)
		{
			super.onReceive(data);
		}
		else
		{
			//Looking for the end of response

			if (m_responseIdx == m_responseBuf.length)
			{
				// The buffer doubles when full (256, 512, ...), so long proxy replies are kept
				// whole.
				byte[] oldArray = m_responseBuf;
				m_responseBuf = new byte[oldArray.length * 2];
				System.arraycopy(oldArray, 0, m_responseBuf, 0, oldArray.length);
			}

			Debug.stAssert(data.length == 1);

			m_responseBuf[m_responseIdx++] = data[0];

			// The reply is complete once the last four bytes are CR LF CR LF, the blank line after
			// the headers.
			if (m_responseIdx >= 4  &&
				m_responseBuf[m_responseIdx - 4] == '\r'  &&
				m_responseBuf[m_responseIdx - 3] == '\n'  &&
				m_responseBuf[m_responseIdx - 2] == '\r'  &&
				m_responseBuf[m_responseIdx - 1] == '\n')
			{
				//Got the whole response
				//Compose it to the string
				String proxyResponse = new String(m_responseBuf, 0, m_responseIdx);
				Debug.println(5, "HttpsConnection: proxy response string:" + proxyResponse);
				if (parseProxyResponse(proxyResponse))
				{
					m_state = STATE_CONNECTED;
				}
				else
				{
					Debug.println(3, "Proxy error occured: " + proxyResponse);
					close(-2147483126);
				}
			}
		}
	}

	protected boolean parseProxyResponse(String proxyResponse)
	{
		boolean		result = false;
		StringTokenizer	t = new StringTokenizer(proxyResponse);

		try
		{
			// Check version. Format is HTTP/x.x
			if (t.nextToken().startsWith("HTTP/"))
			{
				// For "HTTP/1.0 200 Connection established", the second token parses to 200. A
				// missing or non-numeric token throws, which is caught below and gives false.
				int code= Integer.parseInt(t.nextToken());

				if (code == 200)
				{
					result = true;
				}
			}
		}
		catch (Exception e)
		{
			Debug.println(3, "HttpsConnection: Couldn't parse proxy response");
		}

		return result;
	}

	protected String createHttpsAuthData(String login, String password)
	{
		String authStr = Base64Encoder.encode((login + ":" + (password == null?"":password)).getBytes());

		StringBuffer httpsAuthData = new StringBuffer();

		// The same Basic credentials go in both the Authorization and Proxy-authorization headers.
		httpsAuthData.append("Authorization: Basic ");
		httpsAuthData.append(authStr);
		httpsAuthData.append(CRLF);

		httpsAuthData.append("Proxy-authorization: Basic ");
		httpsAuthData.append(authStr);
		httpsAuthData.append(CRLF);

		return httpsAuthData.toString();
	}

	public String getProxyServer()
	{
		return m_proxyServer;
	}

	public int getProxyPort()
	{
		return m_proxyPort;
	}

	public String getProxyLogin()
	{
		return m_proxyLogin;
	}

	public String getProxyPassword()
	{
		return m_proxyPassword;
	}

	public ConnectionInfo getConnectionInfo()
	{
		return new ConnectionInfo(ConnectionInfo.CONNECTION_TYPE_HTTPS, getPort(), getProxyServer(), getProxyPort(), getProxyLogin(), getProxyPassword());
	}

}
