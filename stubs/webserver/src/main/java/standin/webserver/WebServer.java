/*
 * Stand-in for the web server that hosts the internal servlet engine: the host's part only.
 * It listens for HTTP, hands each request to the engine's ServletManager through the Gwapi
 * natives (JNI shim native/jvwrap.c and Host), and sends back what the servlets set and wrote.
 *
 * Settings (system properties):
 *   webserver.address  address to listen on      (default 127.0.0.1)
 *   webserver.port     port to listen on          (default 8080; 0 picks a free one)
 *   webserver.root     SERVER_ROOT, where the engine's servlet log goes (default .)
 *   webserver.config   INIT_STRING, the engine config file (default 002_go/conf/servlet.conf);
 *                      a bare file name is looked up in CONFIG_PATH (webserver.root + "/")
 *   webserver.docroot  document root for files and .shtml pages (default webserver.root)
 *   webserver.users    user:password,... accepted with Basic authentication (default none)
 *   webserver.trace    true prints the engine's trace log
 *
 * Paths: SCRIPT_NAME and URI are both the request path without the query; the service mapping
 * covers the whole path, so there is no extra path (PATH_INFO/PATH_TRANSLATED are not given).
 *
 * Server-side include: a .shtml page under the document root may hold
 *     <!--#servlet name="x" -->
 * which is replaced by what the servlet configured as "SSI x" writes.
 *
 * /wsApplet/... is served from the classpath (the admin applet's classes).
 */
package standin.webserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import COM.pelrara.go.internal.ServletManager;

public class WebServer
{
    private ServletManager manager;
    private ServerSocket listener;
    private String docRoot;
    private String users;
    private boolean stopped;
    private ExternalJvm external;

    public static void main(String[] args) throws Exception
    {
        final WebServer server = new WebServer();
        server.external = new ExternalJvm(System.getProperties());
        server.external.start();
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run()
            {
                server.stop();
            }
        });
        server.run();
    }

    /** Sets the server variables, runs the engine's serverInit and opens the listener. */
    public void start() throws IOException
    {
        String root = System.getProperty("webserver.root", ".");
        docRoot = System.getProperty("webserver.docroot", root);
        users = System.getProperty("webserver.users", "");
        Host.setDocRoot(docRoot);
        Host.setServerVariable("SERVER_ROOT", root);
        Host.setServerVariable("CONFIG_PATH", root + "/");
        Host.setServerVariable("INIT_STRING", System.getProperty("webserver.config", "002_go/conf/servlet.conf"));
        Host.setServerVariable("SERVER_SOFTWARE", "WebServerStandIn 1.0");

        manager = new ServletManager();
        int rc = manager.serverInit();
        if (rc != 200 && rc != 0)
            System.err.println("servlet engine: serverInit answered " + rc);

        InetAddress address = InetAddress.getByName(System.getProperty("webserver.address", "127.0.0.1"));
        listener = new ServerSocket(Integer.getInteger("webserver.port", 8080).intValue(), 50, address);
        System.out.println("web server listening on http://" + address.getHostAddress() + ":" + listener.getLocalPort() + "/");
    }

    /** Accepts connections until stop(); one thread per connection. */
    public void run()
    {
        while (true)
        {
            final Socket s;
            try
            {
                s = listener.accept();
            }
            catch (IOException e)
            {
                return;
            }
            new Thread() {
                public void run()
                {
                    try
                    {
                        handle(s);
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                    finally
                    {
                        try { s.close(); } catch (IOException e) { }
                    }
                }
            }.start();
        }
    }

    /** Closes the listener and runs the engine's serverTerm (once). */
    public synchronized void stop()
    {
        if (stopped)
            return;
        stopped = true;
        try { listener.close(); } catch (IOException e) { }
        manager.serverTerm();
        if (external != null)
            external.stop();
        System.out.println("web server stopped");
    }

    // ---------------------------------------------------------------- one request

    private void handle(Socket s) throws IOException
    {
        InputStream in = new BufferedInputStream(s.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null)
            return;
        StringTokenizer st = new StringTokenizer(requestLine, " ");
        if (st.countTokens() < 2)
        {
            send(s.getOutputStream(), 400, "Bad request", new Hashtable(), new byte[0]);
            return;
        }
        String method = st.nextToken();
        String target = st.nextToken();
        String protocol = st.hasMoreTokens() ? st.nextToken() : "HTTP/1.0";

        StringBuffer reqhdr = new StringBuffer();
        Hashtable headers = new Hashtable();
        String line;
        while ((line = readLine(in)) != null && line.length() > 0)
        {
            if (reqhdr.length() > 0)
                reqhdr.append("\r\n");
            reqhdr.append(line);
            int colon = line.indexOf(':');
            if (colon != -1)
                headers.put(line.substring(0, colon).trim().toUpperCase(), line.substring(colon + 1).trim());
        }
        byte[] body = new byte[0];
        String length = (String) headers.get("CONTENT-LENGTH");
        if (length != null)
        {
            body = new byte[Integer.parseInt(length)];
            int got = 0;
            while (got < body.length)
            {
                int n = in.read(body, got, body.length - got);
                if (n == -1)
                    break;
                got += n;
            }
        }

        int q = target.indexOf('?');
        String path = (q == -1) ? target : target.substring(0, q);
        if (external != null && external.handles(path))
        {
            external.service(method, path, (q == -1) ? null : target.substring(q + 1), protocol, headers,
                (length != null) ? body : null, s.getInetAddress().getHostAddress()).writeTo(s.getOutputStream(), "HTTP/1.0");
            return;
        }

        Hashtable vars = new Hashtable();
        vars.put("REQUEST_METHOD", method);
        vars.put("URI", path);
        vars.put("URL", target);
        vars.put("SCRIPT_NAME", path);
        if (q != -1)
            vars.put("QUERY_STRING", target.substring(q + 1));
        vars.put("REQHDR", reqhdr.toString());
        if (headers.get("CONTENT-TYPE") != null)
            vars.put("REQUEST_CONTENT_TYPE", headers.get("CONTENT-TYPE"));
        if (length != null)
            vars.put("REQUEST_CONTENT_LENGTH", length);
        String host = (String) headers.get("HOST");
        if (host != null && host.indexOf(':') != -1)
            host = host.substring(0, host.indexOf(':'));
        vars.put("SERVER_NAME", (host != null) ? host : s.getLocalAddress().getHostAddress());
        vars.put("SERVER_PORT", Integer.toString(s.getLocalPort()));
        vars.put("SERVER_PROTOCOL", "HTTP/1.0");
        vars.put("CLIENT_PROTOCOL", protocol);
        vars.put("REMOTE_ADDR", s.getInetAddress().getHostAddress());
        vars.put("REMOTE_HOST", s.getInetAddress().getHostAddress());
        vars.put("HTTPS", "OFF");
        vars.put("AUTH_TYPE", "");
        vars.put("REMOTE_USER", "");
        String auth = (String) headers.get("AUTHORIZATION");
        if (auth != null && auth.startsWith("Basic "))
        {
            vars.put("AUTH_TYPE", "Basic");
            try
            {
                String cred = new String(Base64.getDecoder().decode(auth.substring(6).trim()), "ISO-8859-1");
                if (("," + users + ",").indexOf("," + cred + ",") != -1 && cred.indexOf(':') > 0)
                    vars.put("REMOTE_USER", cred.substring(0, cred.indexOf(':')));
            }
            catch (IllegalArgumentException e)
            {
            }
        }

        Exchange ex = Host.begin(vars, body);
        int status;
        try
        {
            status = steps(ex, path);
        }
        finally
        {
            Host.end();
        }

        String code = ex.getSet("HTTP_RESPONSE");
        if (code != null)
            status = Integer.parseInt(code.trim());
        String reason = ex.getSet("HTTP_REASON");
        if (reason == null || reason.trim().length() == 0)
            reason = reasonPhrase(status);
        Hashtable out = new Hashtable();
        Enumeration e = ex.getHeaderNames().elements();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            out.put(name, ex.getSet("HTTP_" + name));
        }
        byte[] data = ex.getOutput();
        if (data.length == 0 && status >= 400)
        {
            data = ("<html><head><title>" + status + " " + reason + "</title></head><body><h1>"
                    + status + " " + reason + "</h1></body></html>\n").getBytes("ISO-8859-1");
            ex.set("CONTENT_TYPE", "text/html");
        }
        if (ex.get("CONTENT_TYPE") != null)
            out.put("Content-Type", ex.get("CONTENT_TYPE"));
        send(s.getOutputStream(), status, reason, out, data);

        if (Host.restartRequested)
        {
            synchronized (this)
            {
                Host.restartRequested = false;
                manager.serverTerm();
                manager.serverInit();
            }
        }
    }

    /**
     * Runs the engine's request steps in the order ServletManager declares them and answers the
     * status. A step answering 0 (nothing configured) or 200 lets the request go on; any other
     * code before service ends it with that code (the later steps are not called). Service
     * answering 0 leaves the path to the server itself.
     */
    private int steps(Exchange ex, String path) throws IOException
    {
        int status = stepResult(manager.preExit());
        if (status == 0)
            status = stepResult(manager.authentication());
        if (status == 0)
            status = stepResult(manager.nameTrans());
        if (status == 0)
            status = stepResult(manager.authorization());
        if (status == 0)
            status = stepResult(manager.objectType());
        if (status == 0)
        {
            int rc = manager.service();
            if (rc == 0)
            {
                rc = serveItself(ex, path);
            }
            status = (rc == 0) ? 200 : rc;
        }
        manager.picsDBLookup();

        if (status < 300)
        {
            if (ex.get("CONTENT_TYPE") == null)
                ex.set("CONTENT_TYPE", "text/html");
            manager.dataFilterOpen();
            byte[] unfiltered = ex.getOutput();
            ex.refilter(unfiltered);
            if (manager.dataFilterWrite() != 200)
            {
                // no filter ran: the body stays as it was
                ex.refilter(new byte[0]);
                ex.out.write(unfiltered, 0, unfiltered.length);
            }
            manager.dataFilterClose();
        }
        if (status >= 400)
        {
            // error servlets may answer with a page of their own
            byte[] page = ex.getOutput();
            ex.refilter(new byte[0]);
            if (manager.error() != 200 || ex.getOutput().length == 0)
            {
                ex.refilter(new byte[0]);
                ex.out.write(page, 0, page.length);
            }
        }
        manager.log();
        manager.postExit();
        return status;
    }

    private static int stepResult(int rc)
    {
        return (rc == 0 || rc == 200) ? 0 : rc;
    }

    /** Serves a path no servlet served: applet classes, .shtml pages, files. Answers the status. */
    private int serveItself(Exchange ex, String path) throws IOException
    {
        if (path.indexOf("..") != -1)
            return 404;
        byte[] data;
        if (path.startsWith("/wsApplet/"))
        {
            InputStream in = WebServer.class.getResourceAsStream(path.substring("/wsApplet".length()));
            if (in == null)
                return 404;
            data = Host.readAll(in);
            in.close();
        }
        else
        {
            File f = new File(docRoot, path.substring(1));
            if (!f.isFile())
                return 404;
            FileInputStream in = new FileInputStream(f);
            data = Host.readAll(in);
            in.close();
            if (path.endsWith(".shtml"))
                data = includes(ex, new String(data, "ISO-8859-1")).getBytes("ISO-8859-1");
        }
        ex.set("CONTENT_TYPE", mimeType(path));
        ex.out.write(data, 0, data.length);
        return 200;
    }

    /** Replaces each <!--#servlet name="x" --> by what the SSI servlet x writes. */
    private String includes(Exchange ex, String page) throws IOException
    {
        StringBuffer result = new StringBuffer();
        int from = 0;
        int start;
        while ((start = page.indexOf("<!--#servlet", from)) != -1)
        {
            int end = page.indexOf("-->", start);
            if (end == -1)
                break;
            result.append(page.substring(from, start));
            String tag = page.substring(start, end);
            int n = tag.indexOf("name=\"");
            String name = (n == -1) ? "" : tag.substring(n + 6, Math.max(n + 6, tag.indexOf('"', n + 6)));

            Hashtable vars = (Hashtable) ex.vars.clone();
            vars.put("SERVLET_NAME", name);
            Exchange include = Host.begin(vars, null);
            int rc;
            try
            {
                rc = manager.invokeSSI();
            }
            finally
            {
                Host.end();
            }
            if (rc == 0 || rc == 200)
                result.append(new String(include.getOutput(), "ISO-8859-1"));
            else
                result.append("<!-- servlet " + name + ": error " + rc + " -->");
            from = end + 3;
        }
        result.append(page.substring(from));
        return result.toString();
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static void send(OutputStream os, int status, String reason, Hashtable headers, byte[] data)
        throws IOException
    {
        StringBuffer head = new StringBuffer("HTTP/1.0 " + status + " " + reason + "\r\n");
        Enumeration e = headers.keys();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            if (!name.equalsIgnoreCase("Content-Length"))
                head.append(name + ": " + headers.get(name) + "\r\n");
        }
        head.append("Content-Length: " + data.length + "\r\nConnection: close\r\n\r\n");
        os.write(head.toString().getBytes("ISO-8859-1"));
        os.write(data);
        os.flush();
    }

    private static String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            if (c != '\r')
                line.write(c);
        if (c == -1 && line.size() == 0)
            return null;
        return line.toString("ISO-8859-1");
    }

    static String mimeType(String name)
    {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm") || n.endsWith(".shtml"))
            return "text/html";
        if (n.endsWith(".class"))
            return "application/java-vm";
        if (n.endsWith(".gif"))
            return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
            return "image/jpeg";
        if (n.endsWith(".png"))
            return "image/png";
        if (n.endsWith(".css"))
            return "text/css";
        if (n.endsWith(".js"))
            return "application/javascript";
        if (n.endsWith(".txt") || n.endsWith(".conf") || n.endsWith(".properties"))
            return "text/plain";
        return "application/octet-stream";
    }

    private static String reasonPhrase(int status)
    {
        switch (status)
        {
            case 200: return "OK";
            case 302: return "Moved Temporarily";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            case 503: return "Service Unavailable";
            default: return "Status " + status;
        }
    }
}
