/*
 * Speaks HTTP/1.0 over a raw socket while presenting the HttpURLConnection API, and goes through a
 * proxy when one is configured. connect opens the socket to the proxy or to the URL's host.
 * getOutputStream hands out the STHttpURLOutput buffer, and getInputStream calls send, which
 * writes the request line, headers and any body, then reads the status line and response headers.
 * Each instance makes one exchange: once send has flushed, later calls return at once. Request and
 * response headers share one Hashtable, with response keys stored in lower case.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class STHttpURLConnection extends HttpURLConnection
{

    public STHttpURLConnection(URL url, String proxyHost, int proxyPort, ConnectionInitializer initalizer)
    {
        super(url);
        m_connection = null;
        m_outputBuffer = null;
        m_headers = null;
        m_proxyHost = null;
        m_proxyPort = 0;
        m_outputFlushed = false;
        m_inputStream = null;
        m_initializer = null;
        // The response code stays -1 until a status line has been parsed.
        m_responseCode = -1;
        m_proxyHost = proxyHost;
        m_proxyPort = proxyPort;
        m_outputBuffer = new STHttpURLOutput(this);
        m_headers = new Hashtable();
        m_initializer = initalizer;
    }

    public synchronized void connect()
        throws IOException
    {
        String host = usingProxy() ? m_proxyHost : url.getHost();
        int port = usingProxy() ? m_proxyPort : (url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
        try
        {
            Debug.println(4, (new StringBuffer()).append(super.toString()).append(".connect(): ").append(host).append(":").append(port).toString());
            m_connection = safeGetSocket(host, port);
            if(m_connection != null)
            {
                m_inputStream = new DataInputStream(m_connection.getInputStream());
                connected = m_connection != null;
            } else
            {
                connected = false;
            }
        }
        catch(Exception e)
        {
            // IOExceptions pass through unchanged. Anything else, such as a SecurityException from
            // socket creation, is logged and wrapped, so callers only ever see IOException.
            if(e instanceof IOException)
            {
                throw (IOException)e;
            }
            Debug.printException(3, null, e);
            throw new IOException("Couldn't connect");
        }
    }

    public void disconnect()
    {
        Debug.println(4, (new StringBuffer()).append(super.toString()).append(".disconnect()").toString());
        try
        {
            if(connected)
            {
                m_connection.close();
            }
        }
        catch(Exception e)
        {
            Debug.printException(3, null, e);
        }
    }

    public synchronized InputStream getInputStream()
        throws IOException
    {
        if(!getDoInput())
        {
            throw new IOException("input not requested");
        }
        if(!connected)
        {
            connect();
        }
        // An empty body with length 0 makes send issue a GET, or do nothing if a request was
        // already written. The caller then reads the response body from the same stream, which is
        // now positioned after the headers send consumed.
        send(new byte[1], 0);
        return m_inputStream;
    }

    public synchronized OutputStream getOutputStream()
        throws IOException
    {
        if(!getDoOutput())
        {
            throw new IOException("output not requested");
        }
        if(!connected)
        {
            connect();
        }
        // Returns null only when connect obtained no socket.
        return connected ? m_outputBuffer : null;
    }

    public void send(byte data[], int amountToSend)
    {
        Debug.println(5, (new StringBuffer()).append(super.toString()).append(".send()").toString());
        // Only one request goes out per connection; after the first flush every call returns
        // without writing.
        if(m_outputFlushed)
        {
            return;
        }
        // Reset so that a failed exchange reports -1 unless a status line was parsed.
        m_responseCode = -1;
        try
        {
            String str = null;
            String returnStr = null;
            if(!m_headers.containsKey("Host"))
            {
                setRequestProperty("Host", url.getHost());
            }
            // A body turns the request into a POST with an explicit length, so 12 bytes gives
            // "Content-Length: 12". Otherwise the request is a GET and the data argument is
            // ignored.
            if(getDoOutput() && amountToSend > 0)
            {
                setRequestMethod("POST");
                setRequestProperty("Content-Length", (new StringBuffer()).append("").append(amountToSend).toString());
            } else
            {
                setRequestMethod("GET");
            }
            if(!m_headers.containsKey("Content-Type"))
            {
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            PrintStream outputStream = new PrintStream(m_connection.getOutputStream());
            // Through a proxy the request line carries the absolute URL; sent directly, it carries
            // only the path and query from getFile.
            String request = (new StringBuffer()).append(getRequestMethod()).append(" ").append(usingProxy() ? url.toExternalForm() : url.getFile()).append(" HTTP/1.0\r\n").toString();
            outputStream.print(request);
            if(m_headers.size() > 0)
            {
                for(Enumeration keys = m_headers.keys(); keys.hasMoreElements();)
                {
                    String key = (String)keys.nextElement();
                    outputStream.print((new StringBuffer()).append(key).append(": ").append(m_headers.get(key)).append("\r\n").toString());
                }

            }
            outputStream.print("\r\n");
            if(getDoOutput() && amountToSend > 0)
            {
                outputStream.write(data, 0, amountToSend);
            }
            outputStream.flush();
            m_outputFlushed = true;
            // The status line, such as "HTTP/1.0 200 OK", is split on whitespace. The second token
            // becomes the response code and the third the response message, so a reason phrase of
            // several words keeps only its first word.
            String line = m_inputStream.readLine();
            if(line.length() > 0)
            {
                StringTokenizer st = new StringTokenizer(line);
                // skip the HTTP version
                st.nextElement();
                String code = (String)st.nextElement();
                m_responseCode = Integer.parseInt(code);
                if(m_responseCode != 200)
                {
                    // A non-200 code stays in m_responseCode, but this exception is caught below
                    // and only logged. The headers are then not read, so callers must check
                    // getResponseCode.
                    throw new IOException((new StringBuffer()).append("Invalid HTTP Response = ").append(m_responseCode).toString());
                }
                responseMessage = (String)st.nextElement();
                String param;
                // Header lines are read until the blank line that ends the headers, or until end
                // of stream. Lines without a colon are skipped, and keys are lower-cased so
                // getHeaderField can find them regardless of case.
                while(null != (param = m_inputStream.readLine()) && param.length() != 0)
                {
                    int idx = param.indexOf(":");
                    if(idx == -1)
                    {
                        continue;
                    }
                    String key = param.substring(0, idx).trim();
                    String value = "";
                    if(idx < param.length())
                    {
                        value = param.substring(idx + 1).trim();
                    }
                    m_headers.put(key.toLowerCase(), value);
                }
            }

        }
        catch(Exception e)
        {
            Debug.printException(3, null, e);
        }
    }

    public boolean usingProxy()
    {
        return m_proxyHost != null && (!m_proxyHost.equals(url.getHost()) || m_proxyPort != url.getPort());
    }

    public void setRequestProperty(String key, String value)
    {
        m_headers.put(key, value);
    }

    public void setRequestMethod(String method)
    {
        this.method = method;
    }

    /**
     * Looks up the lower-cased name, so it matches response headers but not request headers stored
     * with mixed-case keys such as Host.
     */
    public String getHeaderField(String name)
    {
        return (String)m_headers.get(name.toLowerCase());
    }

    /**
     * Positional header access is not supported; both index lookups return null.
     */
    public String getHeaderField(int i)
    {
        return null;
    }

    public String getHeaderFieldKey(int i)
    {
        return null;
    }

    protected Socket safeGetSocket(String host, int port)
        throws IOException
    {
        // A SecurityException on the first attempt is logged and the same socket creation is tried
        // once more; an exception from the second attempt propagates.
        try
        {
            return new Socket(host, port);
        }
        catch(SecurityException ex)
        {
            Debug.println(4, "Failed to create a socket. Trying to get privilage");
        }
        return new Socket(host, port);
    }

    public int getResponseCode()
        throws IOException
    {
        return m_responseCode;
    }

    private Socket m_connection;
    private STHttpURLOutput m_outputBuffer;
    private Hashtable m_headers;
    private String m_proxyHost;
    private int m_proxyPort;
    private boolean m_outputFlushed;
    private DataInputStream m_inputStream;
    private ConnectionInitializer m_initializer;
    private int m_responseCode;
}
