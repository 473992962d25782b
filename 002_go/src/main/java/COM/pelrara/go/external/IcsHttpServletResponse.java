/*
 * Collects an HTTP status line and headers for a reply on a socket and writes them, while the
 * servlet writes the body through a ServletOutputStream on that socket. Headers sit in a hashtable
 * keyed by lower-cased name whose values are whole "Name: value" lines, so setting a name again
 * replaces its line. internalWriteHeaders emits a code line, the status line, each header line and
 * a blank line; sendError(int), sendRedirect and getRawOutputStream call it. When built with a
 * request, that request's raw socket is closed when headers are written unless getRawOutputStream
 * marked it as donated.
 */
package COM.pelrara.go.external;

import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public
class IcsHttpServletResponse implements HttpServletResponse
{
   private Socket                   socket;
   private String                   server;
   private String                   protocol;
   private String                   connection;
   private ServletOutputStream      os;
   private IcsServletOutputStream      icsOs;
   private String                   statusLine;
   private Hashtable                headers;
   /**
    * Written as the first header line; stays -1 unless sendError(int) stores a code.
    */
   private int                      errorCode = -1;
   private IcsRawOutputStream          rawOs;
   /**
    * Set before Init by the five-argument constructor, because Init reads it to get the raw output
    * stream; null with the one-argument constructor.
    */
   private IcsHttpServletRequest       request;

   private static final String      PROTOCOL = "HTTP/1.1";
 
   private void 
   Init (Socket socket, String server, 
         String protocol, String connection)
   {
      this.socket          = socket;
      this.server          = server;
      // A trailing space is added so the status line reads like "HTTP/1.1 200 OK".
      this.protocol        = new StringBuffer (String.valueOf(protocol)).append(' ').toString();
      this.connection      = connection;
      headers              = new Hashtable();

      try 
      {
         // If the socket's stream cannot be obtained, os is left null.
         os = new IcsServletOutputStream (socket.getOutputStream());
         icsOs = (IcsServletOutputStream)os;
         if (request != null) {
            request.getSocketDescriptor();
            rawOs = request.getRawSocket().getOutputStream();
         }
         icsOs.setResponse (this);
      }
      catch (IOException e)   { os = null; }

      // Defaults every response to 200 with a text/html content type until the servlet changes
      // them.
      setStatus (HttpServletResponse.SC_OK);
      setContentType ("text/html");
   }   //     Init

   private String
   getDefaultMsg (int code)
   {
      try
      {
         switch (code)
         {
            case HttpServletResponse.SC_ACCEPTED:
               return "Accepted";

            case HttpServletResponse.SC_BAD_GATEWAY:
               return "Bad gateway";

            case HttpServletResponse.SC_BAD_REQUEST:
               return "Bad request";

            case HttpServletResponse.SC_CREATED:
               return "Created";

            case HttpServletResponse.SC_FORBIDDEN:
               return "Forbidden";

            case HttpServletResponse.SC_INTERNAL_SERVER_ERROR:
               return "Internal Error";

            case HttpServletResponse.SC_MOVED_PERMANENTLY:
               return "Moved permanently";

            case HttpServletResponse.SC_MOVED_TEMPORARILY:
               return "Moved temporarily";

            case HttpServletResponse.SC_NOT_FOUND:
               return "Not found";

            case HttpServletResponse.SC_NOT_IMPLEMENTED:
               return "Not implemented";

            case HttpServletResponse.SC_NOT_MODIFIED:
               return "Not Modified";

            case HttpServletResponse.SC_NO_CONTENT:
               return "No Content";

            case HttpServletResponse.SC_OK:
               return "OK";

            case HttpServletResponse.SC_SERVICE_UNAVAILABLE:
               return "Service unavailable";

            case HttpServletResponse.SC_UNAUTHORIZED:
               return "Unauthorized";
         }
      }
      catch (Exception e)
      {
      }

      // Codes not listed give a single space as the reason phrase.
      return " ";
   }

   private void
   composePage (int code, String msg) throws IOException
   {
      // Writes only an HTML error page body to os, with the code in the heading and msg below it.
      String header = "<HTML>\n<HEAD>\n<TITLE>Error</TITLE>\n</HEAD>\n<BODY>\n<H1>Error ";
      os.println (new StringBuffer (header).append(String.valueOf(code)).append("</H1>\n").toString());
      os.println (msg);
      os.println ("\n<P><HR><ADDRESS><A HREF=\"/\"> </A></ADDRESS>\n</BODY>\n</HTML>");
   }

   public 
   IcsHttpServletResponse (Socket request)
   {
      Init (request, null, PROTOCOL, null);
   }

   public 
   IcsHttpServletResponse (Socket request, String server, 
                        String protocol, String connection, IcsHttpServletRequest sr)
   {
      this.request = sr;
      Init (request, server, protocol, connection);
   }

	public boolean 
   containsHeader (String header)
   {
      return false;
   }

	public void 
   setStatus (int code, String msg)
   {
	   statusLine	= new StringBuffer().append(protocol).append(String.valueOf(code)).append(" ").append(msg).toString();
   }

	public void 
   setStatus(int code)
	{
	   // For example setStatus(404) gives "HTTP/1.1 404 Not found".
	   statusLine =  new StringBuffer().append(protocol).append(String.valueOf(code)).append(" ").append(getDefaultMsg(code)).toString();
	}

   public void 
   setContentLength (int length)
   {
      headers.put ("content-length", 
                   new String (new StringBuffer("Content-Length: ").append(String.valueOf(length)).toString()) );
   }

   public void 
   setContentType (String type)
   {
      headers.put ("content-type", 
                   new String (new StringBuffer("Content-Type: ").append(type).toString()) );
   }

	public void 
   setHeader (String name, String value)
   {
      String name_lc = name.toLowerCase();
      // The key is lower-cased but the line keeps the caller's spelling, so "Location" and
      // "location" share one entry.
      headers.put (name_lc, new String (new StringBuffer(name).append(": ").append(value).toString()) );
   }

	public void 
   setIntHeader (String name, int value)
   {
      String name_lc = name.toLowerCase();
      headers.put (name_lc, new String (new StringBuffer(name).append(": ").append(String.valueOf(value)).toString()) );
   }

	public void 
   setDateHeader (String name, long date)
   {
      String value;
      String name_lc = name.toLowerCase();
      Date pDate = new Date (date);
      try
      {
         // Takes the weekday from SimpleDateFormat in GMT with US names and appends toGMTString
         // output, giving a line like "Last-Modified: Thu, d Mon yyyy hh:mm:ss GMT".
         SimpleDateFormat dayFmt = new SimpleDateFormat ("EEE", Locale.US);
         dayFmt.setTimeZone (TimeZone.getTimeZone ("GMT"));
         value = dayFmt.format (pDate);
         value = new StringBuffer(name).append(": ").append(value.substring (0, 3)).append(", ").append(pDate.toGMTString()).toString();
      }
      catch (IllegalArgumentException e)
      {
         // On failure the header is still stored, with an empty value.
         value = new StringBuffer(name).append(": ").toString();
      }
      headers.put (name_lc, value);
   }

	public ServletOutputStream getOutputStream() 
   {
      return os;
   }

   public void 
   internalWriteHeaders() throws IOException
   {
      Enumeration hlist;
      //
      // AUTOMATIC LAST-MODIFIED INSERTION
      //
      if (null == headers.get("last-modified")) {
         setDateHeader ("Last-Modified", new Date().getTime());
      }

      //
      // AUTOMATIC CLOSE OR LEAVE OPEN FOR DONATION
      //
      if (null == headers.get("socket")  &&  null != request) {
         request.getRawSocket().close();
      }

      hlist = headers.elements ();
      // Hashtable enumeration order is unspecified, so header lines may appear in any order after
      // these two lines.
      os.println (errorCode);
      os.println (statusLine);
      while (hlist.hasMoreElements())
      {
         os.println ((String) hlist.nextElement());
      }
      os.println("");
   }

	public void sendError(int code, String msg) throws IOException 
   {
      setStatus (code, msg);
      setContentType ("text/html");
      // Only the page body is written here, and the code line stays -1; headers are not written by
      // this form.
      errorCode = -1;
      composePage (code, msg);
   }

	public void sendError (int code) throws IOException 
   {
      setStatus (code, getDefaultMsg(code));
      setContentType ("text/html");
      // Stores the code so internalWriteHeaders puts it on the first line.
      errorCode = code;
      internalWriteHeaders();
   }

	public void sendRedirect (String location) throws IOException 
   {
      // Sends 302 with a Location header and writes headers right away.
      setStatus (HttpServletResponse.SC_MOVED_TEMPORARILY);
      setHeader ("Location", location);
      internalWriteHeaders();
   }

   //
   // DONATION CAPABILITIES
   //
   public IcsRawOutputStream getRawOutputStream ()
   {
       setHeader ("Socket", "Stolen");    // Marks the socket as donated so internalWriteHeaders leaves it open
       try {
           internalWriteHeaders();        // We must manually do this.
           // Closes only the Java socket; the raw descriptor stays open for the returned stream.
           socket.close();
       } catch (IOException e) {
           System.out.println(e);
       }
       return rawOs;
   }
}
