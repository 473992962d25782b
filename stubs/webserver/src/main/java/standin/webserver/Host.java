/*
 * Stand-in for the web server that hosts the internal servlet engine (see WebServer).
 */
package standin.webserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The host's side of the Gwapi natives. The JNI shim (native/jvwrap.c, libjvwrap.so) forwards
 * each native of COM.pelrara.go.internal.Gwapi to the static method here of the same name; each
 * answers the code the Gwapi wrapper expects (0 success, 1 failure, 3 unknown variable, 6 buffer
 * too small, 7 authentication failed, 8 end of body).
 *
 * The request being served is bound to the calling thread by begin/end. Outside a request
 * (serverInit, serverTerm, servlet threads of their own) the calls see the server variables only.
 */
public class Host
{
    static
    {
        // The engine's Gwapi loads no library on this OS, so the host loads the shim before the
        // engine's first call (Gwapi is in the same class loader).
        System.loadLibrary("jvwrap");
    }

    /** Server-wide variables: SERVER_ROOT, INIT_STRING, CONFIG_PATH, SERVER_SOFTWARE, ... */
    static Hashtable serverVars = new Hashtable();
    private static ThreadLocal current = new ThreadLocal();
    /** Used when no request is bound to the thread; what is written there is dropped. */
    private static Exchange none = new Exchange(serverVars, null);

    /** Document root that URLs translate to. */
    static String docRoot = ".";
    /** Set by HTTPD_restart; WebServer restarts the engine after the request. */
    static boolean restartRequested;

    public static void setServerVariable(String name, String value)
    {
        serverVars.put(name, value);
    }

    public static void setDocRoot(String dir)
    {
        docRoot = dir;
    }

    /** Binds a new request with these variables and body to the calling thread. */
    public static Exchange begin(Hashtable vars, byte[] body)
    {
        Exchange ex = new Exchange(vars, body);
        ex.outer = (Exchange) current.get();
        current.set(ex);
        return ex;
    }

    /** Ends the request bound to the calling thread (the one it was begun over comes back). */
    public static void end()
    {
        Exchange ex = (Exchange) current.get();
        current.set((ex == null) ? null : ex.outer);
    }

    static Exchange current()
    {
        Exchange ex = (Exchange) current.get();
        return (ex == null) ? none : ex;
    }

    // ---------------------------------------------------------------- the natives' Java side

    static int write(byte[] buffer, int size)
    {
        current().out.write(buffer, 0, size);
        return 0;
    }

    static int extract(String name, byte[] buffer, int size)
    {
        String value = current().get(name);
        if (value == null)
            return 3;
        return copy(value, buffer, size);
    }

    static int set(String name, String value)
    {
        Exchange ex = current();
        if (ex == none)
            serverVars.put(name, value);
        else
            ex.set(name, value);
        return 0;
    }

    static int log_error(String message)
    {
        System.err.println(new Date() + " [servlet error] " + message);
        return 0;
    }

    static int log_trace(String message)
    {
        if (Boolean.getBoolean("webserver.trace"))
            System.err.println(new Date() + " [servlet trace] " + message);
        return 0;
    }

    /**
     * The next piece of the body, NUL-terminated; 8 with the last piece, after which the body
     * starts over, so each servlet the engine runs reads it from its start.
     */
    static int read(byte[] buffer, int size)
    {
        Exchange ex = current();
        if (size < 2)
            return 6;
        int n = Math.min(size - 1, ex.body.length - ex.bodyPos);
        System.arraycopy(ex.body, ex.bodyPos, buffer, 0, n);
        buffer[n] = 0;
        ex.bodyPos += n;
        if (ex.bodyPos < ex.body.length)
            return 0;
        ex.bodyPos = 0;
        return 8;
    }

    /** Runs a CGI program with the request's variables and body; its output is the response. */
    static int exec(String program)
    {
        Exchange ex = current();
        File prog = toFile(program);
        if (prog == null)
            return 1;
        try
        {
            Vector env = new Vector();
            Enumeration e = ex.vars.keys();
            while (e.hasMoreElements())
            {
                String name = (String) e.nextElement();
                env.addElement(name + "=" + ex.get(name));
            }
            String[] envp = new String[env.size()];
            env.copyInto(envp);
            Process p = Runtime.getRuntime().exec(new String[] { prog.getPath() }, envp);
            OutputStream stdin = p.getOutputStream();
            stdin.write(ex.body);
            stdin.close();
            byte[] output = readAll(p.getInputStream());
            p.waitFor();
            // CGI output: header lines up to an empty line, then the body
            String text = new String(output, "ISO-8859-1");
            int start = 0;
            int eol;
            while ((eol = text.indexOf('\n', start)) != -1)
            {
                String line = text.substring(start, eol).trim();
                start = eol + 1;
                if (line.length() == 0)
                    break;
                int colon = line.indexOf(':');
                if (colon == -1)
                    continue;
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Type"))
                    ex.set("CONTENT_TYPE", value);
                else if (name.equalsIgnoreCase("Status"))
                {
                    int sp = value.indexOf(' ');
                    ex.set("HTTP_RESPONSE", (sp == -1) ? value : value.substring(0, sp));
                    if (sp != -1)
                        ex.set("HTTP_REASON", value.substring(sp + 1));
                }
                else
                    ex.set("HTTP_" + name, value);
            }
            ex.out.write(output, start, output.length - start);
            return 0;
        }
        catch (Exception e)
        {
            log_error("exec " + program + ": " + e);
            return 1;
        }
    }

    /** Sends the file as the response. */
    static int file(String name)
    {
        Exchange ex = current();
        File f = toFile(name);
        if (f == null)
            return 1;
        try
        {
            FileInputStream in = new FileInputStream(f);
            byte[] data = readAll(in);
            in.close();
            if (ex.getSet("CONTENT_TYPE") == null)
                ex.set("CONTENT_TYPE", WebServer.mimeType(f.getName()));
            ex.out.write(data, 0, data.length);
            return 0;
        }
        catch (IOException e)
        {
            return 1;
        }
    }

    static int restart()
    {
        restartRequested = true;
        return 0;
    }

    /** Succeeds when the front checked the request's credentials (REMOTE_USER is set). */
    static int authenticate()
    {
        String user = current().get("REMOTE_USER");
        return (user != null && user.length() > 0) ? 0 : 7;
    }

    /** The realm asked for in the 401 answer. */
    static int supply_label(String realm)
    {
        current().set("HTTP_WWW-Authenticate", "Basic realm=\"" + realm + "\"");
        return 0;
    }

    /** Answers the request with what the given URL answers. */
    static int proxy(String url)
    {
        Exchange ex = current();
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            String method = ex.get("REQUEST_METHOD");
            if (method != null)
                c.setRequestMethod(method);
            if (ex.body.length > 0)
            {
                c.setDoOutput(true);
                OutputStream os = c.getOutputStream();
                os.write(ex.body);
                os.close();
            }
            int code = c.getResponseCode();
            InputStream in = (code >= 400) ? c.getErrorStream() : c.getInputStream();
            byte[] data = (in == null) ? new byte[0] : readAll(in);
            ex.set("HTTP_RESPONSE", Integer.toString(code));
            if (c.getResponseMessage() != null)
                ex.set("HTTP_REASON", c.getResponseMessage());
            if (c.getContentType() != null)
                ex.set("CONTENT_TYPE", c.getContentType());
            ex.out.write(data, 0, data.length);
            return 0;
        }
        catch (Exception e)
        {
            log_error("proxy " + url + ": " + e);
            return 1;
        }
    }

    /** File path under the document root to its URL, or 1 when it is outside the root. */
    static int reverse_translate(String path, byte[] buffer, int size)
    {
        try
        {
            String root = new File(docRoot).getCanonicalPath();
            String file = new File(path).getCanonicalPath();
            if (!file.startsWith(root))
                return 1;
            String url = file.substring(root.length()).replace(File.separatorChar, '/');
            return copy(url.startsWith("/") ? url : "/" + url, buffer, size);
        }
        catch (IOException e)
        {
            return 1;
        }
    }

    /** URL path to the file path under the document root, or 1 for a path that is not one. */
    static int translate(String url, byte[] buffer, int size)
    {
        if (!url.startsWith("/") || url.indexOf("..") != -1)
            return 1;
        return copy(new File(docRoot, url.substring(1)).getPath(), buffer, size);
    }

    /** A file's attributes as header lines (Content-Type, Content-Length, Last-Modified). */
    static int attributes(String name, byte[] buffer, int size)
    {
        File f = toFile(name);
        if (f == null)
            return 1;
        return copy("Content-Type: " + WebServer.mimeType(f.getName())
                    + "\r\nContent-Length: " + f.length()
                    + "\r\nLast-Modified: " + new Date(f.lastModified()).toGMTString(), buffer, size);
    }

    // ---------------------------------------------------------------- helpers

    private static int copy(String value, byte[] buffer, int size)
    {
        byte[] bytes = value.getBytes();
        if (bytes.length + 1 > size)
            return 6;
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        buffer[bytes.length] = 0;
        return 0;
    }

    /** A file named by its path, or by a URL under the document root; null if there is none. */
    private static File toFile(String name)
    {
        File f = new File(name);
        if (!f.isFile() && name.startsWith("/") && name.indexOf("..") == -1)
            f = new File(docRoot, name.substring(1));
        return f.isFile() ? f : null;
    }

    public static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1)
            buf.write(chunk, 0, n);
        return buf.toByteArray();
    }
}
