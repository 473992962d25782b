/*
 * Builds a servlet request from a stream written by the native server layer: a descriptor line, a
 * length line and block of 18 NUL-terminated request variables, a length line and block of up to
 * 17 NUL-terminated HTTPS attributes, then the body. The constructor reads all of it at once,
 * storing variables by the REQ_ indices and attributes by attr_names, and wraps the body as a
 * ServletInputStream. Headers and query parameters are parsed lazily from those variables on first
 * lookup and cached in hashtables. The descriptor is also wrapped in an IcsRawSocket so the
 * response can take over the raw connection.
 */
package COM.pelrara.go.external;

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

public
class IcsHttpServletRequest implements HttpServletRequest
{
   /**
    * The 18 request values, indexed by the REQ_ constants; an empty field between two NULs is
    * stored as an empty string.
    */
   private String[]               variables;
   /**
    * Upper-cased header name to value, filled by parseHeaders on the first header lookup; null
    * until then.
    */
   private Hashtable              headers;
   private int                    num_headers;
   private ServletInputStream     is;
   private IcsRawInputStream      rawIs;
  
   /**
    * Query-string name to value, filled by getQueryParameters on first use.
    */
   private Hashtable    parms;
   /**
    * Maps each attr_names entry to its value from the second block; names past the last NUL in
    * that block get no entry.
    */
   private Hashtable    rattributes;
   
   private static final int REQ_AUTH_TYPE              = 0;
   private static final int REQ_CONTENT_LENGTH         = 1;
   private static final int REQ_CONTENT_TYPE           = 2;
   private static final int REQ_PATH_INFO              = 3;
   private static final int REQ_PATH_TRANSLATED        = 4;
   private static final int REQ_PPATH                  = 5;
   private static final int REQ_QUERY_STRING           = 6;
   private static final int REQ_REMOTE_ADDR            = 7;
   private static final int REQ_REMOTE_HOST            = 8;
   private static final int REQ_REMOTE_USER            = 9;
   private static final int REQ_REQUEST_METHOD        = 10;
   private static final int REQ_SCRIPT_NAME           = 11;
   private static final int REQ_SERVER_NAME           = 12;
   private static final int REQ_SERVER_PORT           = 13;
   private static final int REQ_SERVER_PROTOCOL       = 14;
   private static final int REQ_SERVER_SOFTWARE       = 15;
   private static final int REQ_URI                   = 16;
   private static final int REQ_REQHDR                = 17;
   /**
    * Order matters: the i-th NUL-terminated value of the second block is stored under the i-th
    * name here.
    */
   private static final String attr_names[] =
   {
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
   /**
    * Must equal the number of REQ_ indices, 0 through 17, because the constructor reads exactly
    * this many fields.
    */
   private static final int REQ_TOTAL_VARS            = 18;
   private static final int ATTR_TOTAL_VARS           = 17;
   //
   // The following variable holds the socket file descriptor for the socket
   //   specific to this HttpServletRequest.  It is used by IcsHttpServletResponse
   //   so that it can donate (pass back) the raw socket.
   //
   protected int                  socketDescriptor;
   /**
    * Built from socketDescriptor in the constructor; the response either closes it or leaves it
    * open when the socket is donated.
    */
   private IcsRawSocket               rawSocket;

   // parseHeaders:
   //    This method parses incoming header and puts them in a hashtable 
   //    so that header information can be found by name
   //
   //    Variables set:
   //       private Hashtable headers;
   //       private int       num_headers;
   //
   //    REQHDR is located in position REQ_REQHDR (17)  
   //
   private void 
   parseHeaders ()
   {
      StringTokenizer   st;
      String            line;
      String            name;
      String            value;
      int               start_index;

      // StringTokenizer merges runs of CR and LF, so blank lines produce no token.
      st = new StringTokenizer (variables[REQ_REQHDR], "\r\n");
      // Counts every line, including ones without a colon that are skipped below.
      num_headers = st.countTokens();
      headers     = new Hashtable ();
      while (st.hasMoreTokens())
      {
         line        = st.nextToken ();
         start_index = line.indexOf (':');           
         if (start_index == -1)
            continue;
         // Upper-casing here lets getHeader and the other lookups match names case-insensitively;
         // a repeated name keeps only its last value.
         name        = (line.substring (0, start_index)).toUpperCase ();
         value       = line.substring (start_index+1);
         // Strips one leading space, so "Content-Type: text/html" is stored as CONTENT-TYPE to
         // "text/html".
         if (value.startsWith (" "))
            value    = value.substring (1);
         headers.put (name, value);                                  
      }
   }



   /**
    * Reads the whole header part of the stream; any IOException is printed and rethrown as
    * RuntimeException, and a block with fewer NULs than expected makes substring throw.
    */
   public
   IcsHttpServletRequest (InputStream in) 
   {
      try
      {
         int	begin;				// Location for finding end of tokens.
         int	end;
         byte	by[];				// Input byte buffer.
         String str;
         int    bufferSize;

         // GET DESCRIPTOR
         DataInputStream din = new DataInputStream (in);
         // The first line is the decimal socket descriptor, kept for donating the connection.
         socketDescriptor = Integer.parseInt (din.readLine().trim());

         // INITIALIZE VARIABLES
         begin                 = 0;		        // Starting index into buffer.
         bufferSize            = Integer.parseInt (din.readLine().trim());
         by                    = new byte[bufferSize];
         din.readFully (by, 0, bufferSize);
         // This deprecated constructor maps each byte to a char with a zero high byte, so NULs and
         // bytes 128 to 255 survive as chars.
         str                   = new String (by, 0, 0, bufferSize);    
         end = 0;
         variables = new String[REQ_TOTAL_VARS];
         for (int i = 0; i<REQ_TOTAL_VARS; i++)
         {
            // Finds the next NUL char from begin; for block "GET\0\0/x\0..." the first three
            // fields become "GET", "" and "/x".
            end = str.indexOf (0, begin);
            variables[i] = new String (str.substring (begin, end));
            begin = end + 1;
         }

         // Second block: the HTTPS attributes, parsed the same way but stopping early instead of
         // failing if NULs run out.
         bufferSize = Integer.parseInt (din.readLine().trim());
         by                    = new byte[bufferSize];
         din.readFully (by, 0, bufferSize);
         str   = new String (by, 0, 0, bufferSize);
         end = 0;
         begin = 0;
         rattributes = new Hashtable();
         for (int i = 0; i<ATTR_TOTAL_VARS; i++)
         {
            end = str.indexOf (0, begin);
            if (end != -1)
               rattributes.put (attr_names[i], str.substring (begin, end));
            else
               break;
            begin = end + 1;
         }

         // at this point the remaining information on the inputstream
         // is CONTENT.

         int cl = getContentLength ();
         // A missing or non-numeric content length gives -1, and the body is then read straight
         // from the original stream.
         if  (cl == -1) {
            is = new IcsServletInputStream (in);  // Length unknown: read the content from the original stream
         }
         else {
            // With a known length exactly cl bytes are read now; StringBufferInputStream returns
            // each char's low byte, so the bytes come back unchanged.
            byte[] bs = new byte[cl];             // Use new IcsServletInputStream with "Slurped" buffer
            din.readFully (bs, 0, cl);
            is = new IcsServletInputStream (new StringBufferInputStream (new String(bs, 0, 0, cl)));
         }
         // CREATE RAW SOCKET THAT YOU CAN DONATE (if you want)
         //
         rawSocket = new IcsRawSocket (socketDescriptor);
         // Opens the raw stream eagerly, so it exists even if the connection is never donated.
         rawIs = rawSocket.getInputStream();
      }
      catch (IOException e)      { System.out.println (e); throw new RuntimeException (e.toString ()); }

      // Reset after parsing so headers and parameters are built on the first lookup.
      num_headers  = -1;
      headers      = null;
      parms        = null;

   } 

	public String getMethod() 
   {
      return variables[REQ_REQUEST_METHOD];
   }

	public String[] getParameterValues(String name) 
   {
      return null;
   }

	public String getScheme() {
      return null;
   }

	/**
	 * Any NumberFormatException, including a null field, gives -1.
	 */
	public int getContentLength() 
   {
      int length;

      try 
      {
         length = Integer.parseInt (variables[REQ_CONTENT_LENGTH]);
      }
      catch (NumberFormatException e) 
      {
         length = -1;
      } 
      return length;
   }

	public String getContentType() 
   {
      return variables[REQ_CONTENT_TYPE];
   }


	public String getRequestURI() 
   {
      return variables[REQ_URI];
   }

	/**
 	 * Returns the script name of the request.
	 */
   public String getServletPath() 
   {
      return variables[REQ_SCRIPT_NAME];
   }

   public String getPathInfo() 
   {
      return variables[REQ_PATH_INFO];
   }
   public String getPathTranslated() 
   {
      return variables[REQ_PATH_TRANSLATED];
   }

	public String getQueryString() 
   {
      return variables[REQ_QUERY_STRING];
   }

	/**
	 * Triggers lazy query parsing; returns null when there is no query string.
	 */
	public String getParameter(String n) 
   {
      if (parms == null)
         getQueryParameters();

      if (parms != null)
         return (String) parms.get(n);
      else
         return null;
   }
	
   public Enumeration getParameterNames() 
   {
      if (parms == null)
         getQueryParameters();

      if (parms != null)
         return parms.keys();
      else
         return null;
   }

	/**
	 * Splits the query string on '&' and each pair at its first '='; "a=1&b&a=2" gives a to "2"
	 * and b to "". Values are not URL-decoded, and once built the table is reused on later calls.
	 */
	public
   Hashtable getQueryParameters() 
   {
      if ((parms == null) && (variables[REQ_QUERY_STRING] != null))
      {
         parms = new Hashtable();
         StringTokenizer st = new StringTokenizer (variables[REQ_QUERY_STRING], "&");

         while (st.hasMoreTokens())
         {
            String pair  = st.nextToken();
            int    eq    = pair.indexOf ('=');
            String name  = (eq == -1) ? pair : pair.substring (0, eq);
            String value = (eq == -1) ? "" : pair.substring (eq+1);
            parms.put (name, value);
         }
      }        
      return parms;
   }

	public String getProtocol() 
   {
      return variables[REQ_SERVER_PROTOCOL];
   }

	public String getServerName() 
   {
      return variables[REQ_SERVER_NAME];
   }

	/**
	 * Throws NumberFormatException if the port field is not a decimal number.
	 */
	public int getServerPort() 
   {
      return Integer.parseInt (variables[REQ_SERVER_PORT]);
   }

	public String getRemoteUser() 
   {
      return variables[REQ_REMOTE_USER];
   }

	public String getRemoteAddr() 
   {
      return variables[REQ_REMOTE_ADDR];
   }

	public String getRemoteHost() 
   {
      return variables[REQ_REMOTE_HOST];
   }

	public String getAuthType() 
   {
      return variables[REQ_AUTH_TYPE];
   }

	/**
	 * The name is upper-cased to match the keys stored by parseHeaders.
	 */
	public String getHeader(String name) 
   {
      String value;

      if (headers == null)
         parseHeaders();

      if (headers != null)
         value = (String) headers.get (name.toUpperCase());
      else
         value = null;

      return value;
   }

	public int getIntHeader(String name) 
   {
      int value;

      if (headers == null)
         parseHeaders ();

      if (headers != null)
      {
         try 
         {
            // A missing header passes null to parseInt, which throws NumberFormatException, caught
            // here as IllegalArgumentException so the result is -1.
            value = Integer.parseInt ((String) headers.get (name.toUpperCase()));
         }
         catch (IllegalArgumentException e)   { value = -1; }
         catch (Exception e)             { value = -1; }
      }
      else
      {
         value = -1;
      }

      return value;
   }

	public long getDateHeader(String name) 
   {
      long value;

      if (headers == null)
         parseHeaders ();

      if (headers != null)
         try
         {
            // Date.parse gives milliseconds since the epoch; a missing or unparsable header gives
            // -1 through either catch.
            value = Date.parse ((String) headers.get (name.toUpperCase()));
         }
         catch (IllegalArgumentException e)   { value = -1; }
         catch (Exception e)             { value = -1; }
      else
      {
         value = -1;
      }
      return value;
   }

	public Enumeration getHeaderNames() 
   {
      if (headers == null)
         parseHeaders ();

      if (headers != null)
         return headers.keys();
      else
         return null;
   }

	public ServletInputStream getInputStream() 
   {
      return is;
   }

	/**
	 * Only the names in attr_names can be found.
	 */
	public Object getAttribute(String name)
   {
      if (rattributes != null)
         return (String) rattributes.get (name);
      else
         return null;
   }

	public String getRealPath(String toModify)
   {
      return null;
   }

   //
   // DONATION CAPABILITIES
   //
   public int getSocketDescriptor ()
   {
      return socketDescriptor;
   }

   /**
    * The same raw stream object is returned on every call.
    */
   public IcsRawInputStream getRawInputStream ()
   {
       return rawIs;
   }

   public IcsRawSocket getRawSocket ()
   {
      return rawSocket;
   }
}
