package COM.pelrara.go.internal;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

/**
 * Internal implementation of <code>javax.servlet.http.HttpServletRequest</code>
 * that reads the request data through a <code>GwapiHandle</code>.
 */
public class InternalHttpServletRequest extends InternalServletRequest implements HttpServletRequest {

   /**
    * Stores the request headers for the request
    */
   private Hashtable headers;

   /**
    * Builds a new <code>InternalHttpServletRequest</code> object.
    *
    * @param       g		The Servlet Engine specific data.
    */
   public InternalHttpServletRequest(GwapiHandle g) {
      super(g);
      // Headers are parsed once, here, so every getHeader call reads the same table and never asks
      // the handle again.
      parseHeaders();
   }
   
   /**
    * Private method that initializes the values to return request headers.
    */
   private void parseHeaders() {
      try {
         String headers_string = Gwapi.extract(REQHDR);
         String header_name    = null;
         String header_value   = null;

         // An empty table makes header lookups return null when the request carries no header
         // block.
         if (headers_string == null) {
            headers = new Hashtable();
            return;
         }

         // "\r\n" is a set of delimiter characters, not a sequence, and empty tokens are dropped,
         // so CRLF and bare LF line endings both give exactly one token per header line.
         StringTokenizer st = new StringTokenizer(headers_string, "\r\n");
         int num_tokens = st.countTokens();

         headers = new Hashtable();

         while (st.hasMoreTokens()) {
            String token   = st.nextToken();
            int colon      = token.indexOf(':');
            if (colon < 0) continue;

            // Names are stored upper-cased and getHeader upper-cases its key, so lookups ignore
            // case. For example, "Content-Type: text/html" is stored as CONTENT-TYPE ->
            // "text/html". A repeated header name keeps only its last value.
            header_name    = token.substring(0, colon).toUpperCase();
            header_value   = token.substring(colon+1).trim();

            headers.put(header_name, header_value);
         }
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }
   /**
    * Returns the Http request method for this servlet.
    */
   public String getMethod() {
      try {
         return api.extract(REQUEST_METHOD);
      } catch (GwapiException e) {
         e.printStackTrace();
         return null;
      }
   }
   /**
    * Returns the Request-URI for this servlet using <code>api.extract(URI)</code>.
    *
    * @returns   The Request-URI for this servlet or null if none exists.
    */
   public String getRequestURI() {
      try {
         return api.extract(URI);
      } catch (GwapiException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Returns <code>api.extract(SCRIPT_NAME)</code>.
    * @exclude
    */
   public String getServletPath() {
      try {
         return api.extract(SCRIPT_NAME);
      } catch (GwapiException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Returns <code>api.extract(PATH_INFO) </code>, which is optional extra path
    * information that follows the servlet path but precedes the query string.
    *
    * @returns   Optional extra path information or null.
    */
   public String getPathInfo() {
      try {
         return api.extract(PATH_INFO);
      } catch (GwapiException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Returns <code>api.extract(PATH_TRANSLATED)</code>, which is the optional extra
    * path information after the servlet path but before the query string,
    * translated to a path.
    *
    * @returns   Optional extra path information translated to a path or null.
    */
   public String getPathTranslated() {
      try {
         return api.extract(PATH_TRANSLATED);
      } catch (GwapiException e) {
         e.printStackTrace();
         return null;
      }
   }
   /**
    * Returns <code>api.extract("QUERY_STRING")</code>, the query string part of a servlet request.
    *
    * @returns   The query string part of a servlet request.
    */
   public String getQueryString() {
      try {
         return api.extract("QUERY_STRING");
      } catch (GwapiException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Returns the remote user with which the client has
    * authenticated itself, if it has.  Returns null otherwise.
    */
   public String getRemoteUser() {
      try {
         return api.extract(REMOTE_USER);
      } catch (GwapiException e) {
         e.printStackTrace();
         return null;
      }
   }
   /**
    * Returns "https" when the HTTPS variable is ON, otherwise "http".
    * @exclude
    */
   public String getScheme() {
      // getProtocol answers the client's protocol (HTTP/1.x, under SSL too), so the scheme comes
      // from HTTPS.
      return "ON".equals(getAttribute(HTTPS)) ? "https" : "http";
   }
   /**
    * Returns all values of the given parameter, loading the parameters
    * first if needed.
    */
   public String[] getParameterValues(String key) {
      // Parameters are loaded on first use and then reused for the rest of the request.
      if (parms == null)
         loadParameters();
      if (parms == null) return null;
      return (String[])parms.get(key);
   }
   /**
    * Returns <code>extract(AUTH_TYPE) </code>the authorization type use to
    * validate the servlet request.
    *
    * @returns    The authorization type use to validate the servlet request.
    */
   public String getAuthType() {
      try {
         return api.extract(AUTH_TYPE);
      } catch (GwapiException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Internal method to load parameter values based
    * on the type of request (GET, POST) that is received
    * @exclude
    */
   public void loadParameters() {

      // Upper-casing lets "post" or "Post" take the body branch too.
      String method = getMethod().toUpperCase();

      try {
         String query_string = null;

         if (method.equals("POST")) {
            // A POST body is read with one read call sized by available(), and the bytes are
            // decoded with the platform default charset.
            if (in == null) in = getInputStream();
            byte buff[] = new byte[in.available()];
            in.read(buff, 0, buff.length);
            query_string = new String(buff);
         }
         else {
            query_string = getQueryString();
         }

         // HttpUtils.parseQueryString rejects null, so a missing query or body becomes "", which
         // parses to an empty table.
         if (query_string == null) query_string = "";
         parms = HttpUtils.parseQueryString(query_string);
      }
      catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Method that returns the value of the parameter key requested.
    * Multiple values are joined with commas.
    * @param key  The parameter name requested
    */
   public String getParameter(String key) {
      String value = "", values[] = null;

      if (parms == null) loadParameters();

      // parms can still be null here when loadParameters hit an IOException, and that case reads
      // as "no such parameter".
      if (parms != null) {
         values = (String[])parms.get(key);
         if (values == null) return null;
      }
      else {
         return null;
      }

      // Values are joined with commas, so {"x","y"} gives "x,y". The separator test looks at the
      // text built so far, so leading empty values add no comma: {"","y"} gives "y".
      for (int i = 0; i < values.length; ++i) {
         if (!value.equals(""))
            value+=",";
         value += values[i];
      }

      return value;
   }
   /**
    * Returns the value of the header given.
    * @param     key     The header to fetch
    */
   public String getHeader(String key) {
      if (key == null) return null;
      return (String)headers.get(key.toUpperCase());
   }


   /**
    * Returns an integer header value for the header given.  Logic
    * checks are made for null values.  null will trigger a -1
    * return code.
    * @param     key     The header to fetch
    * @exclude
    */
   public int getIntHeader(String key) {

      // -1 covers three cases: a null key, a missing header, and a value that is not a decimal
      // int, such as "12a".
      if (key == null) return -1;

      try {
         String val = (String)headers.get(key.toUpperCase());

         if (val == null) return -1;

         return Integer.parseInt(val);

      } catch (NumberFormatException e) {
      }

      return -1;
   }

   /**
    * Returns the date specified in the key header, in milliseconds.
    * -1 indicates that the header is null or failed the conversion.
    * @param     key     The header to fetch
    * @exclude
    */
   public long getDateHeader(String key) {
      try {
         String val = (String)headers.get(key.toUpperCase());

         if (val == null) return -1;

         // Date.parse returns milliseconds since the epoch and throws IllegalArgumentException on
         // text it cannot read, which falls through to -1.
         return Date.parse(val);

      } catch (IllegalArgumentException e) {
      } catch (Exception e) {
      }

      return -1;
   }

   /**
    * Returns the names of all the request headers or null if no
    * headers are found.
    * @exclude
    */
   public Enumeration getHeaderNames() {
      // headers stays null only when reading the header block threw before the table was created.
      // The returned names are the upper-cased forms.
      if (headers != null)
         return headers.keys();
      else
         return null;
   }

   // Static type parameters used by InternalHttpServletRequest
   /**
    * The Authorization type use to validate the servlet request.
    */
   public static final String AUTH_TYPE = "AUTH_TYPE";

   /**
    * Optional extra path information that follows the servlet
    * path but precedes the query string.
    */
   public static final String PATH_INFO = "PATH_INFO";

   /**
    * Optional extra path information after the servlet
    * path but before the query string, translated to a path.
    */
   public static final String PATH_TRANSLATED = "PATH_TRANSLATED";

   /**
    * The HTTP request method for this servlet
    */
   public static final String REQUEST_METHOD = "REQUEST_METHOD";

   /**
    * The ID (name) of the authenticated user.
    */
   public static final String REMOTE_USER = "REMOTE_USER";

   /**
    * The HTTP request header data transferred in the request.
    */
   public static final String REQHDR = "REQHDR";

   /**
    * The virtual path name of this servlet, as contained in the request.
    */
   public static final String SCRIPT_NAME = "SCRIPT_NAME";

   /**
    * The Request-URI for this servlet.
    */
   public static final String URI = "URI";
}
