package COM.pelrara.go.internal;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletResponse;

/**
 * Internal implementation of <code>javax.servlet.http.HttpServletResponse</code>
 * that writes the response data through a <code>GwapiHandle</code>.
 */

public class InternalHttpServletResponse extends InternalServletResponse implements HttpServletResponse {

   /**
    * Stores internal response data
    */
   protected Hashtable headers = new Hashtable();

   InternalHttpServletResponse(GwapiHandle g) {
      super(g);
   }

   /**
    * Sets the response status code and explanation.
    *
    * @param      sc   status code
    * @param      reason	 status explanation
    */
   public void setStatus(int sc, String reason) {
      try {
         // The status goes to the handle as a decimal string, so 404 is sent as "404".
         api.set(HTTP_RESPONSE, Integer.toString(sc));
         api.set(HTTP_REASON, reason);
      } catch (GwapiException e) {
         e.printStackTrace();
      }
   }

   /**
    * Sets the response status code to sc.
    *
    * @param      sc	a status code
    */
   public void setStatus(int sc) {
      try {
         api.set(HTTP_RESPONSE, Integer.toString(sc));
      } catch (GwapiException e) {
         e.printStackTrace();
      }
   }
   /**
    * Sets a response header with the given name and
    * value. If the header had already been set, the new value overwrites the
    * previous one.  The <code>containsHeader</code> method can be
    * used to test for the presence of a header before setting its value.
    * All response headers are prefixed with "HTTP_".
    *
    * @param      name	the name of the header
    * @param      value    the header value
    * @see        javax.servlet.http.HttpServletResponse#containsHeader(java.lang.String)
    */
   public void setHeader(String name, String value) {
      try {
         // The local copy is keyed in lower case so containsHeader ignores case. The handle key
         // keeps the caller's spelling behind "HTTP_": setHeader("Location", u) sets
         // "HTTP_Location". The local copy is recorded before api.set, so containsHeader reports
         // true even if api.set fails.
         headers.put(name.toLowerCase(), value);
         api.set("HTTP_"+name, value);
      }
      catch(GwapiException e) {
         e.printStackTrace();
      }
   }
   /**
    * Returns a boolean indicating whether the
    * named response header has already been set.
    *
    * @param name  the header name
    * @return      <code>true</code> if the named response header
    *		   has already been set;
    *		   <code>false</code> otherwise
    */
   public boolean containsHeader(String name) {
      if (headers.get(name.toLowerCase()) == null)
	 return false;
      else
	 return true;
   }
   /**
    * Sets a response header with the given name and integer value.
    * If the header had already been set, the new value overwrites the
    * previous one.  The <code>containsHeader</code> method can be
    * used to test for the presence of a header before setting its value.
    *
    * @param      name	the name of the header
    * @param      value	the assigned integer value
    * @see        javax.servlet.http.HttpServletResponse#containsHeader(java.lang.String)
    * @see        javax.servlet.http.HttpServletResponse#setHeader(java.lang.String, java.lang.String)
    */
   public void setIntHeader(String name, int value) {
      setHeader(name, Integer.toString(value)) ;
   }
   /**
    * Sets a response header with the given name and
    * date-value.  The date is specified in terms of
    * milliseconds since the epoch.
    *
    * @param      name	the name of the header to set
    * @param      date	the assigned date value
    */
   public void setDateHeader(String name, long date) {
      String full_date;
      String name_lower = name.toLowerCase();
      Date d = new Date(date);
      try {
         // The text has the form "Name: Www, d Mon yyyy hh:mm:ss GMT". Www is the weekday in GMT,
         // like the rest, which is toGMTString(). This header
         // is not recorded in the headers table, so containsHeader does not see it.
         SimpleDateFormat dayfmt = new SimpleDateFormat("EEE", Locale.US);
         dayfmt.setTimeZone(TimeZone.getTimeZone("GMT"));
         full_date = name + ": " + dayfmt.format(d) + ", " +  d.toGMTString();
      } catch (IllegalArgumentException e) {
         full_date = name + ": ";
      }
      try {
         // Unlike setHeader, the key here is the lower-cased name with no "HTTP_" prefix, and the
         // value repeats the name.
         api.set(name_lower, full_date);
      }
      catch(GwapiException e) {
         e.printStackTrace();
      }
   }
   /**
    * Sends an error response to the client using the specified status code
    * and message.
    *
    * @param      sc	the error status code
    * @param      msg	the descriptive message
    *
    * @exception  IOException  If an input or output exception occurs
    */
   public void sendError(int sc, String msg) throws IOException {
      // Storing sc in returnCode makes InternalServletInvoker.executeServlet return it to the
      // server. No body is written here.
      setStatus(sc, msg);
      api.returnCode = sc;
   }
   /**
    * Sends an error response to the client using the specified status
    * code.
    *
    * @param      sc	the error status code
    * @exception  IOException  If an input or output exception occurs
    */
   public void sendError(int sc) throws IOException {
      setStatus(sc);
      api.returnCode = sc;
   }
   /**
    * Sends a temporary redirect response to the client using the specified
    * redirect location URL.
    *
    * @param      location   The redirect location URL
    * @exception IOException  If an input or output exception occurs
    */
   public void sendRedirect(String location) throws IOException {
      // A 302 status plus a Location header; no body is written.
      setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
      setHeader("Location", location);
   }

   // Static types used by InternalHttpServletResponse
   /**
    * The HTTP response status code.
    */
   public static final String HTTP_RESPONSE = "HTTP_RESPONSE";
   /**
    * The HTTP status code reason phrase.
    */
   public static final String HTTP_REASON = "HTTP_REASON";
}
