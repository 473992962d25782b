/*
 * Stand-in for a browser that runs applets (none can be had here). It does the browser's part for
 * the admin applet and no more: it reads the page of the web server stand-in that holds the
 * <applet> tag (SConServlet's page), loads the class the tag names from the tag's codebase, gives
 * it a stub whose document base is that page and whose parameters are the tag's attributes (width,
 * height) and the values of the <param> tags inside it (key), shows it in a Frame, and calls init
 * and start.
 *
 * Usage: java standin.applet.AppletHost [host [port [page]]]
 * or the settings applethost.host (default 127.0.0.1), applethost.port (default 8080, the web
 * server stand-in's port) and applethost.page (default /admin/scon, where the engine config maps
 * SConServlet).
 */
package standin.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AppletHost implements AppletStub
{
    private URL documentBase;
    private URL codeBase;
    /** The applet tag's attributes and params, names in lower case. */
    private Hashtable params;
    private Applet applet;

    AppletHost(URL documentBase, URL codeBase, Hashtable params)
    {
        this.documentBase = documentBase;
        this.codeBase = codeBase;
        this.params = params;
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return documentBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return (String) params.get(name.toLowerCase()); }
    /** The admin applet asks nothing of its context. */
    public AppletContext getAppletContext() { return null; }

    public void appletResize(int width, int height)
    {
        applet.setSize(width, height);
    }

    public static void main(String[] args) throws Exception
    {
        String host = (args.length > 0) ? args[0] : System.getProperty("applethost.host", "127.0.0.1");
        String port = (args.length > 1) ? args[1] : System.getProperty("applethost.port", "8080");
        String page = (args.length > 2) ? args[2] : System.getProperty("applethost.page", "/admin/scon");
        URL documentBase = new URL("http", host, Integer.parseInt(port), page);

        // The first <applet ...> tag of the page, as name=value pairs
        InputStream in = documentBase.openStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1)
            buf.write(chunk, 0, n);
        in.close();
        String html = buf.toString("ISO-8859-1");
        String lower = html.toLowerCase();
        int start = lower.indexOf("<applet");
        if (start == -1)
            throw new IllegalStateException("no <applet> tag in " + documentBase);
        Hashtable params = attributes(html.substring(start + 7, html.indexOf('>', start)));
        // and the <param name=... value=...> tags up to </applet>
        int end = lower.indexOf("</applet", start);
        for (int p = lower.indexOf("<param", start); p != -1 && p < end; p = lower.indexOf("<param", p + 1))
        {
            Hashtable param = attributes(html.substring(p + 6, html.indexOf('>', p)));
            params.put(((String) param.get("name")).toLowerCase(), param.get("value"));
        }

        String codebase = (String) params.get("codebase");
        URL codeBase = new URL(documentBase, (codebase == null) ? "." : codebase + "/");
        String code = (String) params.get("code");
        if (code.endsWith(".class"))
            code = code.substring(0, code.length() - 6);
        // The applet's classes come from the codebase, as in a browser
        ClassLoader loader = new URLClassLoader(new URL[] { codeBase }, ClassLoader.getSystemClassLoader().getParent());
        final Applet applet = (Applet) loader.loadClass(code).newInstance();
        AppletHost stub = new AppletHost(documentBase, codeBase, params);
        stub.applet = applet;
        applet.setStub(stub);

        int width = Integer.parseInt((String) params.get("width"));
        int height = Integer.parseInt((String) params.get("height"));
        Frame frame = new Frame(documentBase.toString());
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.add("Center", applet);
        frame.pack();
        frame.setSize(width + frame.getInsets().left + frame.getInsets().right,
                      height + frame.getInsets().top + frame.getInsets().bottom);
        frame.setVisible(true);
        applet.setSize(width, height);
        applet.init();
        applet.start();
        frame.validate();
    }

    /** A tag's name=value attributes (no spaces inside a value), names in lower case. */
    private static Hashtable attributes(String tag)
    {
        Hashtable attrs = new Hashtable();
        StringTokenizer st = new StringTokenizer(tag, " \t\r\n");
        while (st.hasMoreTokens())
        {
            String attr = st.nextToken();
            int eq = attr.indexOf('=');
            if (eq == -1)
                continue;
            String value = attr.substring(eq + 1);
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1)
                value = value.substring(1, value.length() - 1);
            attrs.put(attr.substring(0, eq).toLowerCase(), value);
        }
        return attrs;
    }
}
