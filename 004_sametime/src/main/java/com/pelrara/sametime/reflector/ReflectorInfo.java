package com.pelrara.sametime.reflector;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * A class used as a data container for the reflector list.
 * <br><br> 
 *
 * @see         ReflectorFinderComp
 */

public class ReflectorInfo 
{
	/** Internet Protocol address */ 
    	private String  m_ip;
	/** Port number */ 
	private short m_port;

	/** 
	 * Constructs a new instance.
	 * @param ip - IP to a reflector
	 * @param port - port to reflector
	 */ 
	public ReflectorInfo(String ip, short port) 
	{
		m_ip = ip;
		m_port = port;
	}

	/** 
	 * Constructor with input stream for loading entry from. 
	 * @param s - input stream to load from
	 * @exception IOException - occurs when data is truncated or has bad format
	 */ 
	public ReflectorInfo(NdrInputStream s) throws IOException
	{
		// Placeholder values; load overwrites both or throws.
		this(null, (short)0);
		load(s);
	}

	/** 
	 * Load stream data from ndr format. 
	 * @param s - input stream to load from
	 * @exception IOException - occurs when data is truncated or has bad format
	 */ 
	protected void load(NdrInputStream s) throws IOException
	{
		m_ip = s.readUTF();
		// The port is a signed short: 40000 arrives as -25536; use getPort() & 0xFFFF to get 40000
		// back.
		m_port = s.readShort();
	}

	/** 
	 * Dump stream data to ndr format. 
	 * @param s - output stream to dump to
	 * @exception IOException - occurs when the data cannot be written
	 */ 
	public void dump(NdrOutputStream s) throws IOException
	{
		// Same field order as load, so dump output reads back through the stream constructor.
		s.writeUTF(m_ip);
		s.writeShort(m_port);
	}

	/** 
	 * Get ip to reflector.	
	 * @return IP address to reflector, i.e. "203.0.113.12"
	 */
	public String getIp()
	{
		return m_ip;
	}

	/** 
	 * Get port to reflector.	
	 * @return the port as a 16 bit number
	 */
	public short getPort()
	{
		return m_port;
	}

	/** 
	 * Get entry description.	
	 * @return entry description, i.e. "203.0.113.12:1533"
	 */
	public String toString()
	{
		// Needs a non-null m_ip; the port prints signed, so 40000 shows as -25536.
		return m_ip.toString() + ":" + m_port;
	}
}
