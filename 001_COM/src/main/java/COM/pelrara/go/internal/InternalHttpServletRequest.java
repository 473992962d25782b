package COM.pelrara.go.internal;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

/**
 * Servlet request view over a gateway handle. Headers are read once at construction; the other CGI
 * values are fetched from the handle on each call.
 */
public class InternalHttpServletRequest extends InternalServletRequest implements HttpServletRequest
{
    private Hashtable headers;

    // cgi variables supported
    public static final String AUTH_TYPE = "AUTH_TYPE";
    public static final String PATH_INFO = "PATH_INFO";
    public static final String PATH_TRANSLATED = "PATH_TRANSLATED";
    public static final String REQUEST_METHOD = "REQUEST_METHOD";
    public static final String REMOTE_USER = "REMOTE_USER";
    public static final String REQHDR = "REQHDR";
    public static final String SCRIPT_NAME = "SCRIPT_NAME";
    public static final String URI = "URI";
    public static final String URL = "URL";

    public InternalHttpServletRequest(GwapiHandle api)
    {
        super(api);

        // Headers must be parsed here because getHeader, getIntHeader and getDateHeader read the
        // table without loading it themselves.
        parseHeaders();
    }

    // Parse raw headers string. raw headers in format like this
    // header1: headers1
    // header2: headers2
    private void parseHeaders()
    {
        try
        {
            /* read HTTP from the http method API */
            String rawrequesthdrs = Gwapi.extract(REQHDR);
            // A missing header block still yields an empty table, so lookups return null or -1
            // instead of failing.
            if (rawrequesthdrs == null) {
                // No headers is posible
                headers = new Hashtable();
                return;
            }
                
            // Tokenize the raw header list to individual header lines
            StringTokenizer st = new StringTokenizer(rawrequesthdrs, "\r\n");
            int totalHeadErs = st.countTokens();

            // Parse each individual header line to be name value pairs
            headers = new Hashtable();
            while (st.hasMoreTokens())
            {
                String header = st.nextToken();
                int iSep = header.indexOf(':');
                if (iSep < 0)
                {
                    continue;
                }
                // Normalize the Header names by converting them to uppercase
                String headerName = header.substring(0, iSep).toUpperCase();
                // Skips the colon and trims the value, so "Content-Type: text/html" and
                // "Content-Type:text/html" both give the value "text/html".
                String headerValue = header.substring(iSep + 1).trim();
                // A repeated header name replaces the earlier value, so only the last occurrence
                // is kept.
                headers.put(headerName, headerValue);
            }
        } catch (Exception e)
        {
            // Any failure stops parsing, and headers already stored stay in the table.
            e.printStackTrace(System.out);
        }
    }

    /**
     * Returns the name of the HTTP method with which this
     * request was made, for example, GET, POST, or PUT.
     */
    public String getMethod()
    {
        try
        {
            // These accessors return null when the gateway reports an error, which callers cannot
            // tell apart from an absent value.
            return api.extract(REQUEST_METHOD);
        } catch (GwapiException ae)
        {
            ae.printStackTrace(System.out);
            return null;
        }
    }

    /**
     * Returns the URI of this request.
     */
    public String getRequestURI()
    {
        try
        {
            return api.extract(URI);
        } catch (GwapiException ae)
        {
            ae.printStackTrace(System.out);
            return null;
        }
    }

    /**
     * Returns the portion of this request's URI that identifies
     * the servlet that is processing it.
     */
    public String getServletPath()
    {
        try
        {
            return api.extract(SCRIPT_NAME);
        } catch (GwapiException ae)
        {
            ae.printStackTrace(System.out);
            return null;
        }
    }

    /**
     * Returns extra path information associated with
     * the URL the client sent when it made this request.
     * The extra path information follows the servlet path
     * but precedes the query string and will start with
     * a "/" character.
     * <P> This method returns <code>null</code> if there
     * was no extra path information.
     */
    public String getPathInfo()
    {
        try
        {
            return api.extract(PATH_INFO);
        } catch (GwapiException ae)
        {
            ae.printStackTrace(System.out);
            return null;
        }
    }

    /**
     * Returns the real path to this extra path information
     * or <code>null</code> if there was no extra path
     * information.
     */
    public String getPathTranslated()
    {
        try
        {
            String pathTranslated = api.extract(PATH_TRANSLATED);
            String Os = System.getProperty("os.name");

            if (pathTranslated != null)
            {
                // OS/2 and Windows use backslashes as path separators
                if (Os.equals("OS/2") || Os.equals("Windows NT") || Os.equals("Windows 95"))
                {
                    // Only these three exact os.name values get backslashes, e.g. "/docs/a.html"
                    // becomes "\docs\a.html".
                    pathTranslated = pathTranslated.replace('/', '\\');
                }
                return pathTranslated;
            } else
            {
                return pathTranslated;
            }

        } catch (GwapiException ae)
        {
            ae.printStackTrace(System.out);
            return null;
        }
    }

    /*
     * Queries the query string.
     */
    public String getQueryString()
    {
        try
        {
            return api.extract("QUERY_STRING");
        } catch (GwapiException ae)
        {
            ae.printStackTrace(System.out);
            return null;
        }
    }

    /**
     * Gets the user name found in the authorization string in the
     * http request.
     */
    public String getRemoteUser()
    {
        try
        {
            return api.extract(REMOTE_USER);
        } catch (GwapiException ae)
        {
            ae.printStackTrace(System.out);
            return null;
        }
    }

    /**
     * Returns the name of the scheme used to make this request:
     * <code>https</code> when the HTTPS attribute is ON,
     * otherwise <code>http</code>.
     */
    public String getScheme()
    {
        // Only the exact value "ON" selects https; "on" or any other value gives http.
        String isSecure = (String) getAttribute("HTTPS");

        if (isSecure == null)
        {
            return "http";
        } else
        {
            if (isSecure.equals("ON"))
                return "https";
            else
                return "http";
        }
    }

    /**
     * Returns an array containing all of the <CODE>String</CODE>
     * values of the parameter with the given name, or <CODE>null</CODE>
     * if there is no such parameter.
     *
     * @param name a <CODE>String</CODE> containing the name
     * of the parameter being requested
     * @see #getParameter
     */
    public String[] getParameterValues(String name)
    {
        // Parameters are loaded on first use and then kept in parms.
        if (parms == null)
        {
            loadParameters();
        }
        return (String[]) parms.get(name);
    }

    /**
     * <br>Returns the authentication scheme of this request.
     */
    public String getAuthType()
    {
        try
        {
            return api.extract(AUTH_TYPE);
        } catch (GwapiException ae)
        {
            ae.printStackTrace(System.out);
            return null;
        }
    }
    /**
     * <br>Loads the parameter <code>Hashtable</code> from the query string
     * and, for a POST with content type
     * "application/x-www-form-urlencoded", from the request body.
     * When neither is present an empty <code>Hashtable</code> is used.
     *
     * @see HttpUtils#parseQueryString
     */
    public void loadParameters()
    {

        String instr = null;
        String methodType = getMethod();
        methodType = methodType.toUpperCase();
        try
        {

            String sEnv = getQueryString();

            // The body is read only for a POST whose content type matches ignoring case. Any other
            // body stays unread for getInputStream.
            if (methodType.equals("POST")
                && getContentType().toLowerCase().equals("application/x-www-form-urlencoded"))
            {
                instr = "";
                if (in == null)
                {
                    in = this.getInputStream();
                }

                int contentLength = getContentLength();
                int total = 0;
                byte[] data = new byte[512];
                StringBuffer buf = new StringBuffer();

                // A negative content length means unknown, so 512-byte chunks are read until end
                // of stream. Otherwise reading never goes past the declared length; e.g. 1000
                // bytes are read as 512 then 488.
                while (contentLength < 0 || total < contentLength)
                {
                    int len = (contentLength < 0) ? data.length : Math.min(data.length, contentLength - total);
                    int bread = in.read(data, 0, len);
                    // If the stream ends before the declared length, the bytes that did arrive are
                    // kept.
                    if (bread == -1)
                    {
                        break;
                    }
                    total += bread;
                    buf.append(new String(data, 0, bread));
                }
                instr = buf.toString();
            }

            String rawInputData = null;
            if (sEnv != null && instr != null)
            {
                // Query string and body are parsed together, so a name present in both gets the
                // values of both in one array.
                rawInputData = sEnv + "&" + instr;
            } else if (sEnv == null && instr != null)
            {
                rawInputData = instr;
            } else if (sEnv != null && instr == null)
            {
                rawInputData = sEnv;
            }

            if (rawInputData != null)
            {
                parms = HttpUtils.parseQueryString(rawInputData);
            } else
            {
                parms = new Hashtable();
            }
        } catch (IOException ie)
        {
            ie.printStackTrace();
            parms = new Hashtable();
        } catch (IllegalArgumentException iae)
        {
            // Malformed parameter data leaves an empty parameter table
            iae.printStackTrace();
            parms = new Hashtable();
        }
    }

    /**
     * Returns the value of a <CODE>String</CODE> parameter as a
     * <CODE>String</CODE>.<br>
     * Multiple values are joined with commas.
     * If the parameter data was sent in the request body--as
     * happens with an HTTP <SMALL>POST</SMALL> request--then
     * reading the body directly via <CODE>getInputStream</CODE> or
     * <CODE>getReader</CODE> may interfere with the execution
     * of this method.
     *
     * @param name a <CODE>String</CODE> containing the name
     * of the parameter whose value is being requested
     * @return a <CODE>String</CODE> representing the
     * value of the parameter
     * @see #getParameterValues
     */
    public String getParameter(String name)
    {
        String ret = null;
        if (parms == null)
        {
            loadParameters();
        }
        if (parms != null)
        {
            String[] val = (String[]) parms.get(name);
            // A name that was never sent returns null rather than an empty string.
            if (val == null)
            {
                return null;
            }
            ret = "";
            // Values are joined in array order, e.g. {"a", "b"} gives "a,b".
            for (int i = 0; i < val.length; i++)
            {
                if (!ret.equals(""))
                    ret = ret + ",";
                ret = ret + val[i];
            }
        }
        return ret;
    }

    public String getHeader(String name)
    {
        if (name == null)
        {
            return null;
        }
        // The name is uppercased to match the keys stored by parseHeaders.
        return (String) headers.get(name.toUpperCase());
    }

    public int getIntHeader(String name)
    {

        if (name == null)
        {
            return -1;
        }

        try
        {
            String value = (String) headers.get(name.toUpperCase());
            if (value == null)
            {
                return -1;
            } else
            {
                // A missing header, a null name and a non-numeric value all give -1, so a header
                // that really holds -1 cannot be told apart from them.
                return Integer.parseInt(value);
            }
        } catch (NumberFormatException e)
        {

            return -1;
        }
    }

    public long getDateHeader(String name)
    {
        try
        {
            String value = (String) headers.get(name.toUpperCase());
            if (value == null)
            {
                return (long) (-1);
            }
            // Date.parse returns milliseconds since the epoch. Unparsable text, a missing header
            // and a null name all end in -1.
            Date result = new Date(java.util.Date.parse(value));
            return (result.getTime());
        } catch (IllegalArgumentException iae)
        {
            return (long) (-1);
        } catch (Exception e)
        {
            return (long) (-1);
        }
    }

    public Enumeration getHeaderNames()
    {
        // This is null only when header parsing failed before the table was created.
        if (headers != null)
        {
            return headers.keys();
        }
        return null;
    }
}
