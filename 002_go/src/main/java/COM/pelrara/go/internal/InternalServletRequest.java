package COM.pelrara.go.internal;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;

/**
 * Internal class that implements the servlet input.  It facilitates reading
 * the HTTP request data through the Gwapi.
 */
public class InternalServletRequest implements ServletRequest
{
	/**
	 * Request parameters, created on first use by loadParameters().
	 */
	protected Hashtable parms;
    
	/**
	 * Table of attributes
	 */
	protected Hashtable attributes;

	/**
	 * Gwapi handle that every getter reads from; it is set only by the constructor.
	 */
	protected GwapiHandle api;
	/**
	 * Created on first call to getInputStream; close() only closes it if a caller asked for it.
	 */
	protected ServletInputStream in;
	/**
	 * Names of the Gwapi variables passed to extract(), spelled exactly as the keys queried.
	 */
	public static final String CLIENT_PROTOCOL = "CLIENT_PROTOCOL";
	public static final String REQUEST_CONTENT_LENGTH = "REQUEST_CONTENT_LENGTH";
	public static final String REQUEST_CONTENT_TYPE = "REQUEST_CONTENT_TYPE";
	public static final String QUERY_STRING = "QUERY_STRING";
	public static final String REMOTE_ADDR = "REMOTE_ADDR";
	public static final String REMOTE_HOST = "REMOTE_HOST";
	public static final String SERVER_NAME = "SERVER_NAME";
	public static final String SERVER_PORT = "SERVER_PORT";
	public static final String SERVER_PROTOCOL = "SERVER_PROTOCOL";
    public static final String HTTPS = "HTTPS";

	/**
	 * Create a ServletRequest object that represents the current HTTP
	 * Request using the given {@link GwapiHandle Gwapi API}.  This is
	 * normally used to create the request object passed to Servlets.
	 * @param api gwapi API
	 */
	public InternalServletRequest(GwapiHandle api)
	{
		this.api = api;
	}

	/**
	 * Returns the length, in bytes, of the request body and made
	 * available by the input stream, or -1 if the length is not known.
	 * For an HTTP Servlet, same as the value of the CGI variable
	 * Content-Length.
	 * @return content length of input
	 */
	public int getContentLength()
	{
		try
		{
			// A missing or non-numeric value makes parseInt throw NumberFormatException, reported
			// as -1 for an unknown length.
			return Integer.parseInt(api.extract(REQUEST_CONTENT_LENGTH));
		}
		catch (NumberFormatException numberformatexception)
		{
			return -1;
		}
		catch (GwapiException gwapiexception)
		{
			// A failed extraction also gives -1, so callers cannot tell it apart from an absent
			// length.
			gwapiexception.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns the MIME type of the body of the request, or null
	 * if the type is not known.  For an HTTP Servlet, same as the
	 * value of the CGI variable Content-Type.
	 * @return mime type of request
	 */
	public String getContentType()
	{
		try
		{
			return api.extract(REQUEST_CONTENT_TYPE);
		}
		catch (GwapiException gwapiexception)
		{
			gwapiexception.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the protocol and version of the request, the CLIENT_PROTOCOL
	 * variable (for example HTTP/1.0), or null when it cannot be read.
	 * @return protocol name
	 */
	public String getProtocol()
	{
        try {
            return api.extract(CLIENT_PROTOCOL);
        }
        catch (GwapiException e) {
            return null;
        }
	}

	/**
	 * The scheme is not provided; always returns null.
	 */
	public String getScheme() {
	    return null;
	}

	/**
	 * Returns the host name of the server which received the request.
	 * For HTTP servlets, same as the value of the CGI variable
	 * SERVER_NAME.
	 * @return name of server receiving request
	 */
	public String getServerName()
	{
		try
		{
			return api.extract(SERVER_NAME);
		}
		catch (GwapiException gwapiexception)
		{
			gwapiexception.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the port number on which this request was received.
	 * For HTTP servlets, same as the value of the CGI variable
	 * SERVER_PORT.
	 * @return port number receiving the request
	 */
	public int getServerPort()
	{
		try
		{
			// Same rule as getContentLength: an unparsable port and a failed extraction both give
			// -1.
			return Integer.parseInt(api.extract(SERVER_PORT));
		}
		catch (NumberFormatException numberformatexception)
		{
			return -1;
		}
		catch (GwapiException gwapiexception)
		{
			gwapiexception.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns the IP address of the client that sent the request.
	 * For HTTP servlets, same as the value of the CGI variable
	 * REMOTE_ADDR.
	 * @return Ip address of the remote client
	 */
	public String getRemoteAddr()
	{
		try
		{
			return api.extract(REMOTE_ADDR);
		}
		catch (GwapiException gwapiexception)
		{
			gwapiexception.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the fully qualified host name of the client that sent
	 * the request.  For HTTP servlets, same as the value of the CGI
	 * variable REMOTE_HOST.
	 * @return full host name of remote client
	 */
	public String getRemoteHost()
	{
		try
		{
			return api.extract(REMOTE_HOST);
		}
		catch (GwapiException gwapiexception)
		{
			gwapiexception.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the real path corresponding to the given virtual path,
	 * as translated by the Gwapi.
	 * @return translated path
	 * @param s path to convert
	 */
	public String getRealPath(String s)
	{
		try
		{
			return api.translate(s);
		}
		catch (GwapiException gwapiexception)
		{
			gwapiexception.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the values of the named parameter as a String array,
	 * or null if the parameter does not exist.
	 * @return values of the named parameter
	 * 
	 * @param s name of parameter
	 */
	public String[] getParameterValues(String s)
	{
		// Every parameter accessor creates the table on first use, so parms is non-null from here
		// on.
		if (parms == null)
			loadParameters();
		// Hashtable lookups throw NullPointerException on a null key, so a null or unknown
		// name gives null.
		if (s == null || !parms.containsKey(s))
			return null;
		// The table holds one value per name, so the array has a single slot.
		String as[] = new String[1];
		// The cast requires the table to hold only String values.
		as[0] = (String)parms.get(s);
		return as;
	}

	/**
	 * Returns an input stream containing the contents of the request.
	 * For HTTP servlets, this contains posted form data.
	 * @return an input stream containing the contents of the request
	 */
	public ServletInputStream getInputStream()
	{
		// Created once; later calls return the same stream object.
		if (in == null)
			in = new InternalServletInputStream(api);
		return in;
	}

	/**
	 * Creates the parameter table.  No parameters are read into it.
	 */
	public void loadParameters()
	{
			parms = new Hashtable();
		return;

	}

	/**
	 * Returns the value of a request parameter as a String, or null
	 * if the parameter does not exist.
	 * @return parameter value for given name
	 * @param name name of parameter
	 */
	public String getParameter(String name)
	{
		if (parms == null)
			loadParameters();
		// Checked before the lookup because Hashtable.get throws NullPointerException on a null
		// key.
		if (name == null)
			return null;
		else
			return (String)parms.get(name);
	}

	/**
	 * Returns an enumeration of the parameter names.
	 * @return enumeration of parameter names.
	 */
	public Enumeration getParameterNames()
	{
		if (parms == null)
			loadParameters();
		return parms.keys();
	}


	/**
	 * Method implementation defined in the ServletRequest Interface.
	 * Returns the Gwapi value extracted for the given name, or null
	 * if it cannot be extracted.
	 */
	public Object getAttribute(String attribute)
	{
		try{
			// The name goes straight to the Gwapi, so attributes are Gwapi variables; the
			// attributes table is not consulted here.
			return api.extract(attribute);
		}
		catch (GwapiException gwapiexception)
		{
			gwapiexception.printStackTrace();
			return null;
		}
	}

	/**
	 * This method close the handle to the input stream.
	 */
	public void close() throws IOException
	{
		// Nothing to close when no caller asked for the input stream.
		if (in != null)
			in.close();
	}
}
