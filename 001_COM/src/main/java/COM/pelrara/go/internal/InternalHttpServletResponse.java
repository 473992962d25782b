package COM.pelrara.go.internal;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletResponse;

/**
 * Response view over a gateway handle. Every header is kept in a local lowercase table and is also
 * passed to the gateway.
 */
public class InternalHttpServletResponse extends InternalServletResponse implements HttpServletResponse
{
    InternalHttpServletResponse(GwapiHandle api)
    {
        super(api);
    }

    protected Hashtable headers = new Hashtable();

    public static final String HTTP_RESPONSE = "RESPONSE";
    public static final String HTTP_REASON = "REASON";
    /**
     * Sets the status code and message for this response.
     *
     * @param code int status code
     * @param message a <CODE>String</CODE> containing the text of the
     * status code
     */
    public void setStatus(int code, String message)
    {
        // Status and reason travel as ordinary headers, so the gateway receives them as
        // HTTP_RESPONSE and HTTP_REASON. After this call, containsHeader("response") is true.
        setHeader(HTTP_RESPONSE, Integer.toString(code));
        setHeader(HTTP_REASON, message);
    }

    public void setStatus(int code)
    {
        // A code missing from getDefaultMsg's table gets a single space as its reason.
        setStatus(code, getDefaultMsg(code));
    }

    public void setHeader(String name, String value)
    {
        try
        {
            // names are stored lowercase so later lookups are case-insensitive
            headers.put(name.toLowerCase(), value);
            // the gateway expects header names prefixed with HTTP_
            api.set("HTTP_" + name, value);
        } catch (GwapiException e)
        {
            // A gateway failure is only logged. The local table already holds the value, so
            // containsHeader still reports it.
            e.printStackTrace(System.out);
        }
    }

    /**
     * Returns true if the named response header has already
     * been set.
     *
     * @param name <CODE>String</CODE> containing the header name
     * @return <CODE>true</CODE> if the named response header
     * has already been set;
     * <CODE>false</CODE> otherwise
     */
    public boolean containsHeader(String name)
    {
        // Matches the lowercase keys written by setHeader.
        if (headers.get(name.toLowerCase()) == null)
        {
            return false;
        }
        return true;
    }

    public void setIntHeader(String name, int value)
    {
        setHeader(name, Integer.toString(value));
    }

    public void setDateHeader(String name, long date)
    {

        Date locdate = new Date(date);

        // set the date into string format, example: "Wed, 26 Nov 1997 23:07:32 GMT"
        String datestr = null;
        // dates out of range leave the value empty
        try
        {
            SimpleDateFormat dayfmt = new SimpleDateFormat("EEE", Locale.US);
            dayfmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            datestr = dayfmt.format(locdate) + ", " + locdate.toGMTString();
        } catch (IllegalArgumentException ie)
        {
            datestr = "";
        }

        setHeader(name, datestr);

    }

    /**
     * Sends an error response to the client using the
     * specified status code and detail message.
     *
     * @param errorCode the error status code
     * @param errorMessage the descriptive message
     */
    public void sendError(int errorCode, String errorMessage) throws IOException
    {
        // Besides the status headers, the code is also stored as the handle's return code.
        setStatus(errorCode, errorMessage);
        api.returnCode = errorCode;
    }

    /**
     * Sends an error response to the client using the
     * specified status code and default message for it.
     *
     * @param errorCode the error status code
     * @see #setStatus(int, String)
     */
    public void sendError(int errorCode) throws IOException
    {

        setStatus(errorCode);
        api.returnCode = errorCode;
    }

    /**
     *  Sends a "Send Temorary Redirect" to the client using
     *  the specified redirect location URL.
     *
     * @param location the redirect location URL
     * @see #sendError(int)
     */
    public void sendRedirect(String location) throws IOException
    {
        // Status 302 with reason "Moved temporarily" is set before Location is added.
        sendError(SC_MOVED_TEMPORARILY);
        setHeader("Location", location);
    }

    private String getDefaultMsg(int responseCode)
    {
        try
        {
            String msg;
            switch (responseCode)
            {
                case 200:
                    msg = "OK";
                    break;

                case 201:
                    msg = "Created";
                    break;

                case 202:
                    msg = "Accepted";
                    break;

                case 204:
                    msg = "No Content";
                    break;

                case 301:
                    msg = "Moved permanently";
                    break;

                case 302:
                    msg = "Moved temporarily";
                    break;

                case 304:
                    msg = "Not Modified";
                    break;

                case 400:
                    msg = "Bad request";
                    break;

                case 401:
                    msg = "Unauthorized";
                    break;

                case 403:
                    msg = "Forbidden";
                    break;

                case 404:
                    msg = "Not found";
                    break;

                case 500:
                    msg = "Internal server error";
                    break;

                case 501:
                    msg = "Not implemented";
                    break;

                case 502:
                    msg = "Bad gateway";
                    break;

                case 503:
                    msg = "Service unavailable";
                    break;

                default:
                    // Unknown codes map to a single space rather than to null or an empty string.
                    msg = " ";
                    break;
            }
            return msg;
        } catch (Exception e)
        {
            return " ";
        }
    }
}
