/*
 * Stand-in for the web server's part in running the external servlet JVM (IcsjMonitor): it
 * listens on the err, out and log trace ports and on the port-report port, launches IcsjMonitor
 * as a separate process, forwards the requests whose path is mapped to it as op-1 requests and
 * hands back the replies, and reaches restart (op 50), stasis (op 75), terminate (op 99) and the
 * kill port. Written from the monitor's own code; it is not the web server.
 */
package standin.webserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Settings (properties, e.g. the system properties):
 * <pre>
 * webserver.external.map.&lt;path prefix&gt;  servlet name and class, "-" for none: "extConfig" (a
 *                       name from the config), "- my.pkg.MyServlet" (a class only); without any,
 *                       /ext/config is mapped to extConfig of the shipped config
 * webserver.external.config        the external JVM's config file (001_COM/conf/icsj.conf)
 * webserver.external.logDir        its log directory, for ext_servlet_error (target/server)
 * webserver.external.trace         trace flag, 0 or 1 (0)
 * webserver.external.version       version passed to the JVM (1.0)
 * webserver.external.java          java launcher (the running JVM's)
 * webserver.external.classpath     its class path (the running JVM's)
 * webserver.external.timeout       seconds to wait for start, replies and shutdown (30)
 * webserver.external.restartPath   path that restarts the JVM (/admin-bin/RestartJVM)
 * webserver.external.stasisPath    path that puts it into stasis (none)
 * webserver.external.terminatePath path that terminates it (none)
 * </pre>
 */
public class ExternalJvm
{
    /** The line the monitor writes to the out port each time it is ready to serve. */
    static final String READY_LINE = "External servlet initialization was successful.";

    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    /** What the external JVM answered, ready to be passed on to the HTTP client. */
    public static class Reply
    {
        /** The reply's first line: -1 when the servlet's own response follows. */
        public int errorCode = -1;
        /** The status line as the external JVM wrote it, null when it sent none. */
        public String statusLine;
        public int status;
        public String reason;
        /** Response header lines, "Name: value". */
        public Vector headers = new Vector();
        public byte[] body = new byte[0];

        /** The value of the first header of that name, or null. */
        public String getHeader(String name)
        {
            for (Enumeration e = headers.elements(); e.hasMoreElements();)
            {
                String line = (String) e.nextElement();
                int i = line.indexOf(':');
                if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(name))
                    return line.substring(i + 1).trim();
            }
            return null;
        }

        /** Writes the reply as an HTTP response. */
        public void writeTo(OutputStream out, String protocol) throws IOException
        {
            StringBuffer sb = new StringBuffer();
            sb.append(protocol).append(' ').append(status).append(' ').append(reason).append("\r\n");
            for (Enumeration e = headers.elements(); e.hasMoreElements();)
                sb.append((String) e.nextElement()).append("\r\n");
            if (getHeader("Content-Length") == null)
                sb.append("Content-Length: ").append(body.length).append("\r\n");
            sb.append("\r\n");
            out.write(latin1(sb.toString()));
            out.write(body);
            out.flush();
        }
    }

    private String config;
    private String logDir;
    private String trace;
    private String version;
    private String java;
    private String classPath;
    private int timeout;
    private String restartPath;
    private String stasisPath;
    private String terminatePath;
    /** path prefix -> "name class" */
    private Hashtable mappings = new Hashtable();

    private Process process;
    private ServerSocket[] listeners = new ServerSocket[0];
    private volatile int jMonPort;
    private volatile int killPort;
    /** How often the monitor reported itself ready (once per start and per restart). */
    private int generations;

    public ExternalJvm(Properties settings)
    {
        config = settings.getProperty("webserver.external.config", "001_COM/conf/icsj.conf");
        logDir = settings.getProperty("webserver.external.logDir", "target/server");
        trace = settings.getProperty("webserver.external.trace", "0");
        version = settings.getProperty("webserver.external.version", "1.0");
        java = settings.getProperty("webserver.external.java", System.getProperty("java.home")
            + File.separator + "bin" + File.separator + "java");
        classPath = settings.getProperty("webserver.external.classpath", System.getProperty("java.class.path"));
        timeout = Integer.parseInt(settings.getProperty("webserver.external.timeout", "30")) * 1000;
        restartPath = settings.getProperty("webserver.external.restartPath", "/admin-bin/RestartJVM");
        stasisPath = settings.getProperty("webserver.external.stasisPath");
        terminatePath = settings.getProperty("webserver.external.terminatePath");
        for (Enumeration e = settings.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            if (key.startsWith("webserver.external.map."))
                mappings.put(key.substring("webserver.external.map.".length()), settings.getProperty(key));
        }
        if (mappings.isEmpty())
            mappings.put("/ext/config", "extConfig");
    }

    /**
     * Listens on the trace and port-report ports, launches IcsjMonitor, reads its jMon and kill
     * ports and waits until it is ready to serve. The monitor reaches these ports at the address
     * of InetAddress.getLocalHost(), so they are bound there; its own ports are bound there too.
     */
    public synchronized void start() throws IOException
    {
        if (isAlive())
            return;
        closeListeners();
        InetAddress host = InetAddress.getLocalHost();
        new File(logDir).mkdirs();
        ServerSocket report = new ServerSocket(0, 1, host);
        try
        {
            listeners = new ServerSocket[] { new ServerSocket(0, 5, host),
                new ServerSocket(0, 5, host), new ServerSocket(0, 5, host) };
            new Listener(listeners[0], "err", System.err).start();
            new Listener(listeners[1], "out", System.out).start();
            new Listener(listeners[2], "log", System.out).start();
            int before = generations;
            String[] cmd = { java, "-Dfile.encoding=ISO-8859-1", "-cp", classPath, "IcsjMonitor",
                config, String.valueOf(report.getLocalPort()),
                String.valueOf(listeners[0].getLocalPort()), String.valueOf(listeners[1].getLocalPort()),
                String.valueOf(listeners[2].getLocalPort()), trace, version, logDir };
            process = Runtime.getRuntime().exec(cmd);
            new Pump(process.getInputStream(), "stdout", System.out).start();
            new Pump(process.getErrorStream(), "stderr", System.err).start();

            report.setSoTimeout(timeout);
            Socket s = report.accept();
            try
            {
                DataInputStream in = new DataInputStream(s.getInputStream());
                jMonPort = in.readUnsignedShort();
                killPort = in.readUnsignedShort();
            }
            finally
            {
                s.close();
            }
            if (!waitForGeneration(before + 1))
                throw new IOException("the external servlet JVM did not become ready");
        }
        catch (IOException e)
        {
            if (process != null)
                process.destroy();
            closeListeners();
            throw e;
        }
        finally
        {
            report.close();
        }
    }

    /** Whether a path is handled here (a mapped prefix or one of the control paths). */
    public boolean handles(String path)
    {
        return path.equals(restartPath) || path.equals(stasisPath) || path.equals(terminatePath)
            || prefixOf(path) != null;
    }

    /**
     * Forwards a request whose path is mapped to the external JVM and returns its reply, or
     * carries out a control path. Returns null for a path that is not handled here.
     *
     * @param headers request header names to values
     * @param body    the request body, or null for none
     */
    public Reply service(String method, String path, String query, String protocol,
                         Hashtable headers, byte[] body, String remoteAddr)
    {
        try
        {
            if (path.equals(restartPath))
            {
                restart();
                return page(200, "OK", "The external servlet JVM was restarted.");
            }
            if (path.equals(stasisPath))
            {
                stasis();
                return page(200, "OK", "The external servlet JVM was put into stasis.");
            }
            if (path.equals(terminatePath))
            {
                terminate();
                return page(200, "OK", "The external servlet JVM was told to terminate.");
            }
        }
        catch (IOException e)
        {
            return page(503, "Service Unavailable", "The external servlet JVM is not available: " + e);
        }
        String prefix = prefixOf(path);
        if (prefix == null)
            return null;
        StringTokenizer st = new StringTokenizer((String) mappings.get(prefix));
        String name = st.hasMoreTokens() ? st.nextToken() : "-";
        String cls = st.hasMoreTokens() ? st.nextToken() : "-";

        if (protocol == null)
            protocol = "HTTP/1.0";
        String hostHeader = header(headers, "Host");
        String serverName = "localhost";
        String serverPort = "80";
        if (hostHeader != null)
        {
            int colon = hostHeader.lastIndexOf(':');
            serverName = (colon > 0) ? hostHeader.substring(0, colon) : hostHeader;
            if (colon > 0)
                serverPort = hostHeader.substring(colon + 1);
        }
        StringBuffer reqhdr = new StringBuffer();
        if (headers != null)
            for (Enumeration e = headers.keys(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                reqhdr.append(key).append(": ").append(headers.get(key)).append("\r\n");
            }
        String contentType = header(headers, "Content-Type");
        // The 18 request variables in the order IcsHttpServletRequest reads them
        String[] vars = {
            "",                                             // AUTH_TYPE
            (body == null) ? "" : String.valueOf(body.length), // CONTENT_LENGTH
            (contentType == null) ? "" : contentType,       // CONTENT_TYPE
            path.substring(prefix.length()),                // PATH_INFO
            "",                                             // PATH_TRANSLATED
            "",                                             // (unused)
            (query == null) ? "" : query,                   // QUERY_STRING
            remoteAddr,                                     // REMOTE_ADDR
            remoteAddr,                                     // REMOTE_HOST
            "",                                             // REMOTE_USER
            method,                                         // REQUEST_METHOD
            prefix,                                         // SCRIPT_NAME
            serverName,                                     // SERVER_NAME
            serverPort,                                     // SERVER_PORT
            protocol,                                       // CLIENT_PROTOCOL
            version,                                        // SERVER_SOFTWARE (unused)
            path,                                           // URI
            reqhdr.toString()                               // REQHDR
        };
        StringBuffer varBlock = new StringBuffer();
        for (int i = 0; i < vars.length; i++)
            varBlock.append(vars[i]).append('\0');
        String attrBlock = "OFF\0";                         // HTTPS

        Socket s = null;
        try
        {
            ByteArrayOutputStream req = new ByteArrayOutputStream();
            req.write(latin1("1\n" + name + "\n" + cls + "\n-\n"
                + "0\n"                                     // no socket descriptor to hand over
                + latin1(varBlock.toString()).length + "\n" + varBlock
                + attrBlock.length() + "\n" + attrBlock));
            if (body != null)
                req.write(body);
            s = new Socket(InetAddress.getLocalHost(), jMonPort);
            s.setSoTimeout(timeout);
            OutputStream out = s.getOutputStream();
            out.write(req.toByteArray());
            out.flush();
            s.shutdownOutput();
            return parseReply(readAll(s.getInputStream()));
        }
        catch (IOException e)
        {
            return page(503, "Service Unavailable", "The external servlet JVM is not available: " + e);
        }
        finally
        {
            if (s != null)
                try { s.close(); } catch (IOException e) { }
        }
    }

    /** Restarts the servlet generation (op 50) and waits until it serves again. */
    public synchronized void restart() throws IOException
    {
        if (!isAlive())
        {
            start();
            return;
        }
        int before = generations;
        sendOp(50);
        if (!waitForGeneration(before + 1))
            throw new IOException("the external servlet JVM did not come back from the restart");
    }

    /** Puts the external JVM into stasis (op 75): it stays up but serves no more. */
    public void stasis() throws IOException
    {
        sendOp(75);
    }

    /** Tells the external JVM to terminate (op 99). */
    public void terminate() throws IOException
    {
        sendOp(99);
    }

    /** Sends the kill signal (two bytes) to the external JVM's kill port. */
    public void kill() throws IOException
    {
        Socket s = new Socket(InetAddress.getLocalHost(), killPort);
        try
        {
            OutputStream out = s.getOutputStream();
            out.write(new byte[] { 0, 0 });
            out.flush();
        }
        finally
        {
            s.close();
        }
    }

    /**
     * Ends the external JVM: terminate, then the kill port when it is still up, and as a last
     * resort the process is destroyed. Then the trace listeners are closed.
     */
    public synchronized void stop()
    {
        if (isAlive())
        {
            try
            {
                terminate();
            }
            catch (IOException e)
            {
            }
            if (!waitFor(timeout))
            {
                try
                {
                    kill();
                }
                catch (IOException e)
                {
                }
                if (!waitFor(timeout))
                    process.destroy();
            }
        }
        closeListeners();
    }

    /** Whether the external JVM's process is running. */
    public boolean isAlive()
    {
        if (process == null)
            return false;
        try
        {
            process.exitValue();
            return false;
        }
        catch (IllegalThreadStateException e)
        {
            return true;
        }
    }

    /** Waits up to ms milliseconds for the process to end; true when it has ended. */
    public boolean waitFor(long ms)
    {
        long end = System.currentTimeMillis() + ms;
        while (isAlive())
        {
            if (System.currentTimeMillis() >= end)
                return false;
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                return !isAlive();
            }
        }
        return true;
    }

    private void sendOp(int op) throws IOException
    {
        Socket s = new Socket(InetAddress.getLocalHost(), jMonPort);
        try
        {
            OutputStream out = s.getOutputStream();
            out.write(latin1(op + "\n"));
            out.flush();
        }
        finally
        {
            s.close();
        }
    }

    private synchronized boolean waitForGeneration(int n)
    {
        long end = System.currentTimeMillis() + timeout;
        while (generations < n && isAlive())
        {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return false;
            try
            {
                wait(Math.min(left, 200));
            }
            catch (InterruptedException e)
            {
                return false;
            }
        }
        return generations >= n;
    }

    private synchronized void ready()
    {
        generations++;
        notifyAll();
    }

    private void closeListeners()
    {
        for (int i = 0; i < listeners.length; i++)
            try { listeners[i].close(); } catch (IOException e) { }
        listeners = new ServerSocket[0];
    }

    /** The longest mapped prefix that path is under, or null. */
    private String prefixOf(String path)
    {
        String best = null;
        for (Enumeration e = mappings.keys(); e.hasMoreElements();)
        {
            String prefix = (String) e.nextElement();
            if (path.startsWith(prefix) && (path.length() == prefix.length()
                || prefix.endsWith("/") || path.charAt(prefix.length()) == '/'))
                if (best == null || prefix.length() > best.length())
                    best = prefix;
        }
        return best;
    }

    private static String header(Hashtable headers, String name)
    {
        if (headers == null)
            return null;
        for (Enumeration e = headers.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            if (key.equalsIgnoreCase(name))
                return (String) headers.get(key);
        }
        return null;
    }

    /**
     * The reply: the error-code line, the status line, header lines, an empty line, the body.
     * Where the error code is not -1 the answer is a page of this server's own.
     */
    private Reply parseReply(byte[] data)
    {
        int[] pos = { 0 };
        String codeLine = line(data, pos);
        if (codeLine == null)
            return page(502, "Bad Gateway", "The external servlet JVM sent no reply.");
        Reply r = new Reply();
        try
        {
            r.errorCode = Integer.parseInt(codeLine.trim());
        }
        catch (NumberFormatException e)
        {
            return page(502, "Bad Gateway", "The external servlet JVM sent a bad reply.");
        }
        r.statusLine = line(data, pos);
        StringTokenizer st = new StringTokenizer((r.statusLine == null) ? "" : r.statusLine, " ");
        try
        {
            st.nextToken();
            r.status = Integer.parseInt(st.nextToken());
            r.reason = st.hasMoreTokens() ? st.nextToken("").trim() : "";
        }
        catch (RuntimeException e)
        {
            r.status = (r.errorCode != -1) ? r.errorCode : 502;
            r.reason = "";
        }
        String h;
        while ((h = line(data, pos)) != null && h.length() > 0)
            r.headers.addElement(h);
        r.body = new byte[data.length - pos[0]];
        System.arraycopy(data, pos[0], r.body, 0, r.body.length);

        if (r.errorCode != -1)
        {
            Reply own = page(r.errorCode, r.reason, "The servlet answered with error " + r.errorCode + ".");
            own.errorCode = r.errorCode;
            own.statusLine = r.statusLine;
            return own;
        }
        return r;
    }

    /** A page of this server's own. */
    private static Reply page(int status, String reason, String text)
    {
        Reply r = new Reply();
        r.status = status;
        r.reason = reason;
        r.headers.addElement("Content-Type: text/html");
        r.body = latin1("<HTML>\n<HEAD><TITLE>" + status + " " + reason + "</TITLE></HEAD>\n<BODY>\n<H1>"
            + status + " " + reason + "</H1>\n" + text + "\n</BODY>\n</HTML>\n");
        return r;
    }

    /** The next line from pos (without \r\n or \n), or null at the end of the data. */
    private static String line(byte[] data, int[] pos)
    {
        if (pos[0] >= data.length)
            return null;
        int start = pos[0];
        int i = start;
        while (i < data.length && data[i] != '\n')
            i++;
        pos[0] = (i < data.length) ? i + 1 : i;
        int end = (i > start && data[i - 1] == '\r') ? i - 1 : i;
        return new String(data, start, end - start, ISO_8859_1);
    }

    /** All bytes up to the end of the stream; what came before a reset is kept. */
    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try
        {
            int n;
            while ((n = in.read(b)) != -1)
                buf.write(b, 0, n);
        }
        catch (IOException e)
        {
            if (buf.size() == 0)
                throw e;
        }
        return buf.toByteArray();
    }

    static byte[] latin1(String s)
    {
        return s.getBytes(ISO_8859_1);
    }

    /** Accepts the monitor's connections to one trace port and prints what arrives. */
    private class Listener extends Thread
    {
        private ServerSocket server;
        private String tag;
        private PrintStream to;

        Listener(ServerSocket server, String tag, PrintStream to)
        {
            this.server = server;
            this.tag = tag;
            this.to = to;
            setDaemon(true);
        }

        public void run()
        {
            try
            {
                while (true)
                    new Pump(server.accept().getInputStream(), tag, to).start();
            }
            catch (IOException e)
            {
                // closed
            }
        }
    }

    /** Prints the lines of one stream; on "out" it notes each time the monitor is ready. */
    private class Pump extends Thread
    {
        private InputStream in;
        private String tag;
        private PrintStream to;

        Pump(InputStream in, String tag, PrintStream to)
        {
            this.in = new BufferedInputStream(in);
            this.tag = tag;
            this.to = to;
            setDaemon(true);
        }

        public void run()
        {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            try
            {
                int c;
                while ((c = in.read()) != -1)
                {
                    if (c != '\n')
                    {
                        line.write(c);
                        continue;
                    }
                    String text = new String(line.toByteArray(), ISO_8859_1);
                    line.reset();
                    if (text.endsWith("\r"))
                        text = text.substring(0, text.length() - 1);
                    to.println("[external " + tag + "] " + text);
                    if (tag.equals("out") && text.equals(READY_LINE))
                        ready();
                }
            }
            catch (IOException e)
            {
                // the external JVM went away
            }
        }
    }
}
