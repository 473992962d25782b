package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends each batch as one HTTP POST to "/CommunityCBR/" and reads a new master id from the reply.
 * Each reply replaces m_masterId, which the next request sends again, so sends are serialized.
 */
class HttpSender extends Sender
{

	//------------
	//Data members
	//------------
	private String			m_host             = null;
	private int				m_port			   = 0;
	private URL				m_hostUrl		   = null;
	private DataOutputStream	m_outStream    = null;
	private DataInputStream	m_inStream     = null;
	private byte[]		m_masterId         = null;

	//--------------
	//Public methods
	//--------------

	/** 
	 *	Performs a <I>limited</I> initialization of the HttpSender instance.<BR>
	 */
	protected HttpSender(String host, int port, URL hostUrl, byte[] masterId)
	{
		m_host = host;
		m_port = port;
		m_hostUrl = hostUrl;
		m_masterId = masterId;
	}

	//Initialization/Termination
	/**
	 * Not used.
	 */
	protected void initialize() {}
	/**
	 * Not used.
	 */
	protected void cleanup()
	{}
	/**
	 *	Sends an HTTP POST request containing the given message and waits for the reply.<BR>
	 *<BR>
	 *Note that a new HTTP connection is created with each send. A connection is never reused.<BR>
	 *<BR>
	 *After sending the message the send method waits for the reply.<BR>
	 */
	protected synchronized void send(byte[] data) throws IOException
	{
		final byte HTTP_SUCCESS       = (byte) 0xFF;
		URL url;

		// Create the URL required to connect to the community server
		if (m_hostUrl == null)
		    url = new URL("http", m_host, m_port, "/CommunityCBR/");
		else
		    url = new URL(m_hostUrl.toString() + "/CommunityCBR/");
		// Open the connection, set the required HTTP parameters, and open the streams
		URLConnection con = openUrlConnection(url);
		// Get an output stream onto the connection and send the data. Note that we must
		// write the binary marker, followed by the length-prefixed master id.
		try
		{
		m_outStream = new DataOutputStream(con.getOutputStream());
		// Body layout is the marker byte 0xFF, a 2-byte big-endian id length, the id bytes, then
		// data. A 3-byte id puts 6 bytes ahead of data. m_masterId must be non-null here.
		m_outStream.writeByte((int) HTTP_SUCCESS);
		m_outStream.writeShort(m_masterId.length);
		m_outStream.write(m_masterId, 0, m_masterId.length);
		m_outStream.write(data);

		// The output is closed before the input stream is requested, so the whole body is written
		// before the reply is read.
		m_outStream.flush();
		m_outStream.close();
		m_outStream = null;
		// Get the input stream for the reply and wait for the reply;
		// the reply carries the new master id.
		m_inStream = new DataInputStream(safeGetInputStream(con));
		// The first reply byte is skipped. The rest is a 2-byte length followed by that many id
		// bytes. A short reply makes readFully throw EOFException.
		m_inStream.readByte();
		m_masterId = new byte[m_inStream.readShort()];
		m_inStream.readFully(m_masterId);
		m_inStream.close();
		}
		finally
		{
			closeStreams();
		}
	}
	private void closeStreams()
	{
		try { if (m_outStream != null) m_outStream.close(); } catch (IOException ex) {}
		try { if (m_inStream != null) m_inStream.close(); } catch (IOException ex) {}
		m_outStream = null;
		m_inStream = null;
	}

	// Perform extra setup on the URLConnection class
	protected URLConnection openUrlConnection(URL url) throws IOException
	{
		final String STR_CONTENT_TYPE = "Application/Octet-Stream";
		URLConnection con = url.openConnection();

		con.setAllowUserInteraction(true);
		// Without this, getOutputStream in send throws.
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setUseCaches(false);
		con.setRequestProperty("Pragma", "No-Cache");
		con.setRequestProperty("Content-Type", STR_CONTENT_TYPE);

		return con;
	}
	protected InputStream safeGetInputStream(URLConnection con) throws IOException
	{
		try
		{
			return con.getInputStream();
		}
		catch (SecurityException ex)
		{
			// Retry once after a security exception.
			Debug.println(4, "Requesting privilage fo HTTP connection.");

			// A second SecurityException, or any IOException, reaches the caller.
			return con.getInputStream();
		}
	}
	protected void setMasterId(byte[] masterId)
	{
		m_masterId = masterId;
	}
	/**
	 * Reports success without sending anything.
	 */
	protected boolean sendKeepAlive()
	{
		return true;
	}

	// Build a buffer containing the byte[]  from the message.
	public byte[] buildCompoundMessage() throws IOException
	{
		NdrOutputStream stream = new NdrOutputStream();
		// Drains the queue, writing entries in getNext order.
		while (!m_queue.isEmpty())
		{
			byte[] data = (byte[]) m_queue.getNext();
			stream.write(data);
		}
		return stream.toByteArray();
	}

}
