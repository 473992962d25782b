/*
 * Stand-in for the web server that hosts the internal servlet engine (see WebServer).
 */
package standin.webserver;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One request as the engine sees it through the Gwapi natives: the variables it can extract,
 * what it sets (response status, reason, content type, HTTP_<Header> headers), the request body
 * it reads and the output it writes.
 */
public class Exchange
{
    Hashtable vars;
    /** Every name set through HTTPD_set, with its last value. */
    Hashtable set = new Hashtable();
    /** Response headers (the names set as HTTP_<Header>, without the prefix), in order. */
    Vector headerNames = new Vector();
    byte[] body;
    int bodyPos;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    /** The exchange this one was begun over on the same thread (an SSI include). */
    Exchange outer;

    public Exchange(Hashtable vars, byte[] body)
    {
        this.vars = vars;
        this.body = (body == null) ? new byte[0] : body;
    }

    /** A variable of this request (or the server's), including what the engine set. */
    public String get(String name)
    {
        String value = (String) vars.get(name);
        return (value != null) ? value : (String) Host.serverVars.get(name);
    }

    void set(String name, String value)
    {
        vars.put(name, value);
        set.put(name, value);
        if (name.startsWith("HTTP_") && !name.equals("HTTP_RESPONSE") && !name.equals("HTTP_REASON"))
        {
            String header = name.substring(5);
            if (!headerNames.contains(header))
                headerNames.addElement(header);
        }
    }

    /** The value the engine set under this name, or null. */
    public String getSet(String name)
    {
        return (String) set.get(name);
    }

    /** The response header names set as HTTP_<Header>, in the order they were first set. */
    public Vector getHeaderNames()
    {
        return headerNames;
    }

    /** What the engine wrote. */
    public byte[] getOutput()
    {
        return out.toByteArray();
    }

    /** Makes data the body the engine reads next, and starts a new output (data filter). */
    void refilter(byte[] data)
    {
        body = data;
        bodyPos = 0;
        out = new ByteArrayOutputStream();
    }
}
