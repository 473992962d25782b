/*
 * Builds an HTTP response on a socket: each header is kept in a table under its lower-cased name
 * as a complete "Name: value" line, and the status line is kept on its own. Body output goes
 * through a writer layered over the socket stream. internalWriteHeaders emits an error-code line,
 * the status line, every stored header and a blank line; sendError(int), sendRedirect and
 * getRawOutputStream each call it. When built with a request, the response can hand out that
 * request's raw socket output stream.
 */
package COM.pelrara.go.external;

import COM.ibm.ncf.io.ServletOutputStreamWriter;
import COM.pelrara.go.NLS.MsgCatalog;
import COM.pelrara.go.NLS.MsgWriter;
import COM.pelrara.go.internal.InternalServletBufferedOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the Ics Servlet Response class
 */
public class IcsHttpServletResponse implements HttpServletResponse
{
  private Socket                             socket;
  private String                             server;
  /**
   * Holds the version plus a trailing space, so a status line is just protocol, code, space and
   * message.
   */
  private String                             protocol;
  private String                             connection;
  private IcsServletOutputStream             os;
  private ServletOutputStreamWriter          osWriter;
  private InternalServletBufferedOutputStream osBuffered;
  private String                             statusLine;
  /**
   * Keys are lower-cased header names; values are whole header lines ready to print.
   */
  private Hashtable                          headers;
  /**
   * Stays -1 unless sendError(int) sets it, and is printed ahead of the status line.
   */
  private int                                errorCode  =  -1;
  private OutputStream                       rawOs;
  private IcsHttpServletRequest              request;

  private static final String PROTOCOL = "HTTP/1.1";



  // Initializes all the state of this object
  private void Init(Socket s, String server, String version, String connection)
  {
    this.socket     = s;
    this.server     = server;
    // Appending the char gives "HTTP/1.1 ", so setStatus can append the code directly.
    this.protocol   = new StringBuffer(version + ' ').toString();
    this.connection = connection;

    this.headers    = new Hashtable();

    try
    {
      this.os = new IcsServletOutputStream(this.socket.getOutputStream());

      // The request must already be assigned, as the five-argument constructor does, for rawOs to
      // be set here.
      if( request != null )
      {
      	int desc = request.getSocketDescriptor();
      	rawOs = request.getRawSocket().getOutputStream();
      }

      // The stream gets a reference back to this response; the writer wraps the stream, and the
      // buffered stream wraps the writer.
      this.os.setResponse( this );
      this.osWriter   = new ServletOutputStreamWriter(this.os);
      this.osBuffered = new InternalServletBufferedOutputStream(this.osWriter);
    }

    catch (IOException e)
    {
      // If the socket stream can't be obtained, all three layers are left null.
      this.os         = null;
      this.osWriter   = null;
      this.osBuffered = null;
    }

    // Defaults are status 200 with its catalog message and Content-Type text/html.
    setStatus( SC_OK );
    setContentType("text/html");
  }

	// Returns appropriate message for HTTP error message. 
	// Otherwise, returns blank.
	private String getDefaultMsg(int sc)
	{
		// Codes not listed, and any catalog failure, give a single space, so setStatus(418) yields
		// "HTTP/1.1 418  ".
		try
		{
		  switch( sc )
		  {
		    case SC_OK:
				return MsgCatalog.getMessage("External.SC_OK");
		    case SC_CREATED:
				return MsgCatalog.getMessage("External.SC_CREATED");
		    case SC_ACCEPTED:
				return MsgCatalog.getMessage("External.SC_ACCEPTED");
		    case SC_NO_CONTENT:
				return MsgCatalog.getMessage("External.SC_NO_CONTENT");

		    case SC_MOVED_PERMANENTLY:
				return MsgCatalog.getMessage("External.SC_MOVED_PERMANENTLY");
		    case SC_MOVED_TEMPORARILY:
				return MsgCatalog.getMessage("External.SC_MOVED_TEMPORARILY");
		    case SC_NOT_MODIFIED:
				return MsgCatalog.getMessage("External.SC_NOT_MODIFIED");

		    case SC_BAD_REQUEST:
				return MsgCatalog.getMessage("External.SC_BAD_REQUEST");
		    case SC_UNAUTHORIZED:
				return MsgCatalog.getMessage("External.SC_UNAUTHORIZED");
		    case SC_FORBIDDEN:
				return MsgCatalog.getMessage("External.SC_FORBIDDEN");
		    case SC_NOT_FOUND:
				return MsgCatalog.getMessage("External.SC_NOT_FOUND");

		    case SC_INTERNAL_SERVER_ERROR:
				return MsgCatalog.getMessage("External.SC_INTERNAL_SERVER_ERROR");
		    case SC_NOT_IMPLEMENTED:
				return MsgCatalog.getMessage("External.SC_NOT_IMPLEMENTED");
		    case SC_BAD_GATEWAY:
				return MsgCatalog.getMessage("External.SC_BAD_GATEWAY");
		    case SC_SERVICE_UNAVAILABLE:
				return MsgCatalog.getMessage("External.SC_SERVICE_UNAVAILABLE");
		   
		  }
		}
		catch (Exception e)
		{
			return(" ");
		}
		return(" ");
	}
  

  /**
   * Writes the page through the writer only; it doesn't write headers. For example, 404 gives the
   * heading "Error 404", then the escaped message, then a link to "/" showing the server name.
   */
  private void composePage(int sc, String s) throws IOException
  {
    ServletOutputStream os = getOutputStream();
	String _error;
		try
		{
			_error = MsgCatalog.getMessage("External.ERROR");
		}
		catch (Exception e)
		{
			_error = "Error";
		}

    os.println( new StringBuffer( "<HTML>\n<HEAD>\n<TITLE>" )
    .append(_error)
    .append("</TITLE>\n</HEAD>\n<BODY>\n<H1>")
    .append(_error).append(" ")
    .append(sc).append("</H1>\n").toString() );

    os.println( htmlEncode( s ) );

    os.println(new StringBuffer("\n<P><HR><ADDRESS><A HREF=\"/\">")
      .append(server).append("</A></ADDRESS>\n</BODY>\n</HTML>").toString());
  }


  // Encodes plain text for inclusion in an HTML page
  private static String htmlEncode(String s)
  {
    if (s == null)
      return null;
    // For example, a<b becomes a&lt;b, so message text can't add markup to the error page.
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  public IcsHttpServletResponse(Socket s)
  {
    super();
    // Without a request, rawOs stays null and internalWriteHeaders doesn't touch a raw socket.
    Init( s, null, PROTOCOL, null );
  }

  public IcsHttpServletResponse(Socket s, String server, String version,
                                String connection, IcsHttpServletRequest request )
  {
    super();
    this.request = request;
    Init( s, server, version, connection );
  }

  public boolean containsHeader(String name)
  {
    // Lower-casing matches how setHeader stores keys, so "Content-Type" and "content-type" both
    // hit the same entry.
    String key = name.toLowerCase();
    if (headers.containsKey (key))
      return true;
    else
      return false;
  }

  public void setStatus(int sc, String sm)
  {
    statusLine = new StringBuffer(protocol + String.valueOf (sc) + " " + sm).toString();
  }

  public void setStatus(int sc)
  {
    statusLine = new StringBuffer(protocol + String.valueOf (sc) + " " + getDefaultMsg (sc)).toString();
  }


  public void setContentLength(int len)
  {
    // A later call replaces the earlier line, since the key is fixed.
    headers.put ("content-length", new String("Content-Length: " + String.valueOf(len)) );
  }


  public void setContentType(String type)
  {
    headers.put ("content-type", new String("Content-Type: " + type) );
    // The writer is told the type as well as the header table.
    osWriter.setContentType(type);
  }

  public void setHeader(String name, String value)
  {
    String key = name.toLowerCase();
    // A repeated name in any case replaces the previous line; the printed line keeps the caller's
    // casing.
    headers.put (key, new String(name + ": " + value));
  }

  public void setIntHeader(String name, int value)
  {
    String key = name.toLowerCase();
    headers.put (key, new String(name + ": " + String.valueOf (value)));
  }

  public void setDateHeader(String name, long value)
  {
    String key = name.toLowerCase();
     
    // The value is the day name followed by the GMT date,
    // e.g. Sun, 31 Oct 1999 18:48:00 GMT
    Date date = new Date(value);
    String strDate = null;
    try
    {
       SimpleDateFormat day = new SimpleDateFormat("EEE", Locale.US);
       day.setTimeZone(TimeZone.getTimeZone("GMT"));
       // toGMTString has no weekday, so the day name is formatted separately in GMT with US names
       // and put in front.
       strDate = new StringBuffer(name + ": " + day.format(date)
                                  + ", " + date.toGMTString()).toString();
    }
    catch (IllegalArgumentException e)
    {
       // If formatting fails, the header is written with an empty value.
       strDate = new StringBuffer(name + ": ").toString();
    }
    headers.put (key, strDate);
  }

  public ServletOutputStream getOutputStream()
  {
    return osWriter;
  }

	
	public void internalWriteHeaders() throws IOException
	{
		os.headersWritten = true;	// written once, whether by sendError, sendRedirect or the stream
		// Responses that never set Last-Modified get the current time.
		if( headers.get("last-modified") == null )
			setDateHeader( "Last-Modified", new Date().getTime() );

		// The raw socket stays open only once it has been handed out
		if( headers.get("socket") == null && this.request != null )
		{
			request.getRawSocket().close();
		}
		
		os.println(errorCode);  // -1 unless sendError(int) set it

      		os.println( statusLine );

      		// Header lines come out in the hash table's order, not the order they were set.
      		Enumeration e = headers.elements();
      		
      		while( e.hasMoreElements() )
      		{
			os.println( (String) e.nextElement() );
		}

		// The blank line ends the header block.
		os.println( "" );
	}

  public void sendError(int sc, String msg) throws IOException
  {
    ServletOutputStream os = getOutputStream();

    // Success codes and 304 go to sendError(int), which writes headers with errorCode set to the
    // code and drops msg.
    if( sc == SC_NOT_MODIFIED || (sc >= 200 && sc < 300))
      sendError( sc );
    else
    {
      setStatus(sc, msg);
      boolean html;

		// This reads the request, so it needs the five-argument constructor. A request type
		// containing "html", such as text/html, gets a one-line tag message; anything else gets a
		// full page.
		String contenttype = request.getContentType();
		if (contenttype != null)
		{
			html = (request.getContentType().indexOf( "html" ) == -1 ? false : true);
		}
		else
			html = false;
	setContentType("text/html");
      // Headers are not written here, so the error code stays -1.
      errorCode=-1;

      if (html)
      	try
      	{
	  os.println( MsgCatalog.getMessage("External.ERROR_SERVLET_TAG", new Integer(sc),htmlEncode(msg)) );
      	}
      	catch (Exception e)
      	{
	  os.println("<!Error processing this servlet tag>");
      	}
      else
        composePage( sc, msg );
    }
  }

  public void sendError(int sc) throws IOException
  {
    setStatus( sc, getDefaultMsg( sc ) );
    setContentType("text/html");
    // The code is kept so internalWriteHeaders prints it as the first line.
    errorCode = sc;
    internalWriteHeaders();
  }

  public void sendRedirect(String location) throws IOException
  {
    // Sends 302 with a Location header; location is stored as given.
    setStatus( SC_MOVED_TEMPORARILY );
    setHeader( "Location", location );
    internalWriteHeaders();
  }

	public OutputStream getRawOutputStream()
	{
		// This marker keeps internalWriteHeaders from closing the raw socket, and it is also sent
		// as "Socket: Stolen".
		setHeader("Socket", "Stolen");

		try
    {
    	internalWriteHeaders();	// Write what we have up till now....
      	// After the headers, the regular socket is closed, and any further data goes through the
      	// raw stream.
      	socket.close();			// then let it go
    }
    catch(java.io.IOException thrown)
    {
	MsgWriter.printMessage("External.Exception");
	thrown.printStackTrace(MsgWriter.err);
    }

		// Null when the response was built without a request.
		return( rawOs );
	}
}
