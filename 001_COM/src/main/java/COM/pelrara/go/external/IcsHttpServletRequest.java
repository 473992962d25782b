package COM.pelrara.go.external;

import COM.pelrara.go.NLS.MsgWriter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

/**
 * This is the Ics Servlet Request class
 */
public class IcsHttpServletRequest implements HttpServletRequest
{
  private String         variables    [];
  private Hashtable      headers;
  private int            num_headers;
  private ServletInputStream is;
  private InputStream    rawIs;
  private Hashtable      parms;        // to cache them (for efficiency)
  private Hashtable      rattributes;  // Request attributes
  private static final int REQ_AUTH_TYPE = 0;
  private static final int REQ_CONTENT_LENGTH = 1;
  private static final int REQ_CONTENT_TYPE = 2;
  private static final int REQ_PATH_INFO = 3;
  private static final int REQ_PATH_TRANSLATED = 4;
  private static final int REQ_PPATH = 5;
  private static final int REQ_QUERY_STRING = 6;
  private static final int REQ_REMOTE_ADDR = 7;
  private static final int REQ_REMOTE_HOST = 8;
  private static final int REQ_REMOTE_USER = 9;
  private static final int REQ_REQUEST_METHOD = 10;
  private static final int REQ_SCRIPT_NAME = 11;
  private static final int REQ_SERVER_NAME = 12;
  private static final int REQ_SERVER_PORT = 13;
  private static final int REQ_CLIENT_PROTOCOL = 14;
  private static final int REQ_SERVER_SOFTWARE = 15;
  private static final int REQ_URI = 16;
  private static final int REQ_REQHDR = 17;
  private static final String attr_names[] = {
	"HTTPS",
	"HTTPS_KEYSIZE",
	"HTTPS_CLIENT_CERT",
	"HTTPS_CLIENT_CERT_LEN",
	"HTTPS_CLIENT_CERT_SERIAL_NUM",
	"HTTPS_CLIENT_CERT_COMMON_NAME",
	"HTTPS_CLIENT_CERT_COUNTRY",
	"HTTPS_CLIENT_CERT_STATE_OR_PROVINCE",
	"HTTPS_CLIENT_CERT_LOCALITY",
	"HTTPS_CLIENT_CERT_ORGANIZATION",
	"HTTPS_CLIENT_CERT_ORG_UNIT",
	"HTTPS_CLIENT_CERT_ISSUER_COMMON_NAME",
	"HTTPS_CLIENT_CERT_ISSUER_COUNTRY",
	"HTTPS_CLIENT_CERT_ISSUER_STATE_OR_PROVINCE",
	"HTTPS_CLIENT_CERT_ISSUER_LOCALITY",
	"HTTPS_CLIENT_CERT_ISSUER_ORGANIZATION",
	"HTTPS_CLIENT_CERT_ISSUER_ORG_UNIT"
	};
  private static final int REQ_TOTAL_VARS = 18;
  private static final int ATTR_TOTAL_VARS = 17;
  protected int	socketDescriptor;
  private IcsRawSocket rawSocket;


  private void parseHeaders()
  {
    StringTokenizer st = new StringTokenizer( variables[REQ_REQHDR], "\r\n");
    int    count   = st.countTokens();

    headers = new Hashtable();
    while( st.hasMoreTokens() )
    {
      String token = st.nextToken(); 
      int    i     = token.indexOf(": ");
      String key   = token.substring( 0, i ).toUpperCase();
      String value = token.substring( i+2 );

      headers.put( key, value );
    }

    num_headers = count;
  }

  public IcsHttpServletRequest(InputStream istream)
  {
      try
      {
	DataInputStream dis = new DataInputStream(istream);

	socketDescriptor = Integer.parseInt(dis.readLine().trim() );
	int reqvar_len = Integer.parseInt( dis.readLine().trim() );
	byte [] reqvar_b = new byte[reqvar_len];
	dis.readFully(reqvar_b, 0, reqvar_len);
	String reqvar = new String(reqvar_b, 0, 0, reqvar_len);

	int i = 0;
	int index = 0;

	variables = new String[REQ_TOTAL_VARS];

	// The request variables are NUL-separated
	for (int j = 0; j <  REQ_TOTAL_VARS ; j++) 
	{
	i = reqvar.indexOf('\000', index);
	variables[j] = new String(reqvar.substring(index,  i));
	index = i + 1; 
	}
	int attr_len = Integer.parseInt( dis.readLine().trim() );
	byte [] attr_b = new byte[attr_len];

	dis.readFully( attr_b, 0, attr_len );
	String attr_string = new String(attr_b, 0, 0, attr_len);

	i = 0;
	index = 0;

	rattributes = new Hashtable();
	for (int j = 0; j < ATTR_TOTAL_VARS ; j++)
	{
	i = attr_string.indexOf('\000', index);
	if (i == -1)
	  break;
        rattributes.put(attr_names[j], attr_string.substring(index,  i));
	index = i + 1;
	}
	rattributes.put("SDH", Integer.toString(socketDescriptor));

	int len = getContentLength();
	if (len == -1)
	{
	    is = new IcsServletInputStream(istream);
	}
	else
	{
	    byte [] b = new byte[len];
	    dis.readFully(b, 0, len);
	    is = new IcsServletInputStream(new StringBufferInputStream(new String(b, 0,0,len)));
	}
	rawSocket = new IcsRawSocket(socketDescriptor);
	rawIs = rawSocket.getInputStream();
      }
      catch(java.io.IOException thrown)
      {
	MsgWriter.printMessage("External.Exception");
	thrown.printStackTrace(MsgWriter.err);
      }
      num_headers = (-1);
      headers = null;
      parms = null;
  }

  public  Object getAttribute(String name) {
  if (rattributes != null )
  {
    return (String) rattributes.get(name);
  }
  else
    return null;

  }
  

  public  int    getContentLength()              
    { int intlen; try {intlen = Integer.parseInt( variables[REQ_CONTENT_LENGTH] ); } catch (NumberFormatException e) {intlen = -1;} return intlen; }
  public  String getContentType()       
    { String s = variables[REQ_CONTENT_TYPE  ]; if( s.equals("") ) s = null; return s; }
  public  String getProtocol()          
    { String s = variables[REQ_CLIENT_PROTOCOL  ]; if( s.equals("") ) s = null; return s; }
  public  String getScheme()
  { String s = (String)getAttribute("HTTPS");
    if (s == null)
      return "http";
    else if (s.equals("ON"))
      return "https";
    else
      return "http";
  }
  public  String getServerName()        
    { String s = variables[REQ_SERVER_NAME   ]; if( s.equals("") ) s = null; return s; }
  public  int    getServerPort()        
    { 
		return Integer.parseInt( variables[REQ_SERVER_PORT   ] );
    }
  public  String getRemoteUser()        
    { String s = variables[REQ_REMOTE_USER   ]; if( s.equals("") ) s = null; return s; }
  public  String getRemoteAddr()        
    { String s = variables[REQ_REMOTE_ADDR   ]; if( s.equals("") ) s = null; return s; }
  public  String getRemoteHost()        
    { String s = variables[REQ_REMOTE_HOST   ]; if( s.equals("") ) s = null; return s; }
  public  String getAuthType()          
    { String s = variables[REQ_AUTH_TYPE     ]; if( s.equals("") ) s = null; return s; }
 
  /**
   * Returns the URI of the request
   */
  public  String getRequestURI() {
  String s = variables[REQ_URI ]; 
  if( s.equals("") ) s = null; 
  return s;
}

 
  /**
   * Returns the path of this servlet
   */
  public  String getServletPath() {
    String s = variables[REQ_SCRIPT_NAME];
  if( s.equals("") ) s = null; 
  return s;
}

  /**
  * Returns any path information after the servlet path
  * and before the query string from a GET request.
  */
  public  String getPathInfo()
  {
  String s = variables[REQ_PATH_INFO]; 
  if( s.equals("") ) s = null; 
  return s;

  }

  /**
  * This method returns any path information about the servlet on
  * the server filesystem.
  */
  public  String getPathTranslated()
    { 
	String s = variables[REQ_PATH_TRANSLATED]; 
	String osname = System.getProperty("os.name");

	if( s.equals("") ) s = null; 
	else if ( osname.equals("OS/2") || osname.equals("Windows NT") || osname.equals("Windows 95") )
	{
		s = s.replace('/', '\\');
	}
	return s;
    }

  /**
  * Retreive the query string from the URL.
  */	
  public  String getQueryString()       
    { String s = variables[REQ_QUERY_STRING  ]; if( s.equals("") ) s = null; return s; }


  /**
   * Returns a String containing the value of the requested parameter,
   * or null if the parameter does not exist.
   * @param name a String specifying the name of the parameter
   * @return a String containing the value of the parameter, or null 
   *         if the parameter does not exist
   */
  public  String getParameter(String name) 
  { 
    String [] values;
    String  value;

    
    if (parms == null)
      getQueryParameters();

    if (parms == null)
      return null;

    values = (String []) parms.get(name);

    if (values == null)
      return null;
    else
    {
      value = "";
      for (int i = 0; i < values.length; i++)
      {
        if (!value.equals(""))
          value += ",";

        value += values[i];
      }

      return value;
    }
  }								

  /**
   * Returns an Enumeration of String objects containing the names 
   * of the parameters contained in this request. If the request has no 
   * parameters, the method returns an empty Enumeration.
   * @return an Enumeration of String objects containing the names of 
   *         the parameters in this request
   */
  public  Enumeration getParameterNames() {
    if (parms == null)
      getQueryParameters();

    if (parms == null) {
      return null;
    }
    return parms.keys();
  }
					
  /**
   * Returns an Array of String objects containing all of the values
   * the given request parameter has, or null if the parameter does not
   * exist.
   * @param name a String containing the name of the parameter whose value 
   *             is requested
   * @return an Array of String objects containing the parameter's values
   */
  public  String [] getParameterValues(String name)
  {
    if (parms == null)
      getQueryParameters();

    return (String []) parms.get(name);
  }							


  public  Hashtable getQueryParameters( )
  {
    String  string = null;
    InputStream is;
    // get parameters from query string if there was one
    String method = getMethod().toUpperCase();
    try
    {
      String query = getQueryString();
      if (method.equals("POST")  &&
          getContentType() != null &&
          getContentType().toLowerCase().equals("application/x-www-form-urlencoded"))
      {
	string = "";
	
	is = getInputStream();
	byte buf[] = new byte[512];
	int nread = is.read(buf, 0, buf.length);
	while (nread != -1)
	  {
	    string += new String(buf, 0, nread);
	    nread = is.read(buf, 0, buf.length);
	  }
      }
      
      if (query != null && string != null)
        string = query + "&" + string;
      else if (query == null && string != null)
        string = string;
			else if (query != null && string == null)
				string = query;
			else
	      string = null;

      if (string != null)
        parms = HttpUtils.parseQueryString( string );
      else
        parms = new Hashtable();
    }

    catch(IOException e)
    {
      MsgWriter.printMessage("External.Exception");
      e.printStackTrace(MsgWriter.err);
      parms = new Hashtable();
    }

    // A malformed query string yields an empty parameter table
    catch(IllegalArgumentException iae)
    {
      iae.printStackTrace( );
      parms = new Hashtable();
    }

    return parms;
  }

  public String getMethod() 		{ String s = variables[REQ_REQUEST_METHOD]; if( s.equals("") ) s = null; return s; }


  public  String getHeader (String name)
  {
    if( headers == null )
      parseHeaders();

    if( headers != null )
      return (String) headers.get( name.toUpperCase() );
    else
      return null;
  }

  public  int getIntHeader (String name)
  {
    if( headers == null )
      parseHeaders();

    if( headers != null )
      try
      {
        return Integer.parseInt( (String) headers.get( name.toUpperCase() ) );
      }

      catch( java.lang.IllegalArgumentException iae )
      {
      	return(-1);
      }

      catch( Exception e )
      {
      	return(-1);
      }

    return (-1);
  }

  public  long getDateHeader (String name)
  {
    if( headers == null )
      parseHeaders();

    if( headers != null )
      try
      {
        return Date.parse ( (String) headers.get( name.toUpperCase() ) );
      }

      catch( java.lang.IllegalArgumentException iae )
      {
      	return(-1);
      }

      catch( Exception e )
      {
      	return(-1);
      }

    return (-1);
  }

  public  Enumeration getHeaderNames()
  {
    if( headers == null )
      parseHeaders();

    if( headers != null )
      return headers.keys();
    else
      return null;
  }

  public ServletInputStream getInputStream()
  {
    return is;
  }



  // Always return null.
  public  String getRealPath(String path) {
	return null;
  }

  /**
   * The methods below are not part of the Servlet spec,
   * but are specific to Ics.
   */

  public int getSocketDescriptor()
  { return socketDescriptor; }

  public InputStream getRawInputStream()
  { return rawIs; }

  public IcsRawSocket getRawSocket()
  { return rawSocket; }
}
