/*
 * Drives ServletManager through its entry points the way the web server does. Server variables are
 * set through Host before serverInit, and each request is bound to the test thread with
 * Host.begin, whose Exchange then shows the output and the values the engine set. The last two
 * tests instead start a WebServer on a free port and send real HTTP requests, so one request
 * passes through every configured step. Each test writes servlet.conf into a temporary folder, and
 * ProbeServlet's init parameters decide what each configured servlet does.
 */
package COM.pelrara.go.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.webserver.Exchange;
import standin.webserver.Host;
import standin.webserver.WebServer;

/**
 * The internal engine's jobs, driven through ServletManager as the web server drives it: the
 * server variables and each request are given through the Gwapi natives (JNI shim and Host).
 */
public class ServletManagerTest
{
    /**
     * A fresh folder for each test, so one test's servlet.conf never reaches the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by init and terminated in tearDown; stays null in the tests that only use serve.
     */
    private ServletManager manager;
    /**
     * Set only by serve; tearDown stops it and clears the system properties it was given.
     */
    private WebServer server;
    /**
     * Chosen by serve and used by send to build each request URL.
     */
    private int port;

    static final String PROBE = "COM.pelrara.go.internal.ProbeServlet";

    /** Writes the config file servlet.conf with these lines, or removes it for null. */
    void writeConfig(String config) throws IOException
    {
        File conf = new File(tmp.getRoot(), "servlet.conf");
        // Deleted first so that a null config leaves no file at all, which makes serverInit answer
        // 500.
        conf.delete();
        if (config != null)
        {
            FileWriter w = new FileWriter(conf);
            w.write(config);
            w.close();
        }
    }

    /** Starts a manager on a config file with these lines; answers serverInit's result. */
    int init(String config) throws IOException
    {
        File root = tmp.getRoot();
        writeConfig(config);
        // Set before serverInit reads them; CONFIG_PATH keeps its trailing slash, while
        // INIT_STRING is only the file name.
        Host.setServerVariable("SERVER_ROOT", root.getPath());
        Host.setServerVariable("CONFIG_PATH", root.getPath() + "/");
        Host.setServerVariable("INIT_STRING", "servlet.conf");
        Host.setServerVariable("SERVER_SOFTWARE", "TestServer 1.0");
        // A new manager on each call, so a second init in one test starts over; the field then
        // holds the newest one, which tearDown terminates.
        manager = new ServletManager();
        return manager.serverInit();
    }

    /** Binds a request with these name/value pairs to this thread. */
    static Exchange request(String[] pairs)
    {
        Hashtable vars = new Hashtable();
        // Pairs go name, value, name, value; an odd-length array throws when it reads the missing
        // value.
        for (int i = 0; i < pairs.length; i += 2)
            vars.put(pairs[i], pairs[i + 1]);
        return Host.begin(vars, null);
    }

    /** Starts the web server stand-in on a config file with these lines, on a free port. */
    void serve(String config) throws IOException
    {
        writeConfig(config);
        // Binding port 0 lets the system pick a free port; the socket is closed again so the web
        // server can bind that number.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        // The server takes its root, config file and port from these properties; tearDown clears
        // them again.
        System.setProperty("webserver.root", tmp.getRoot().getPath());
        System.setProperty("webserver.config", "servlet.conf");
        System.setProperty("webserver.port", Integer.toString(port));
        server = new WebServer();
        server.start();
        // run goes on its own thread so the test thread stays free to send requests while the
        // server answers them.
        new Thread() {
            public void run()
            {
                server.run();
            }
        }.start();
    }

    /** Sends a request to the stand-in; answers the status and the body, as "status body". */
    String send(String path, String authorization, String form) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        if (authorization != null)
            c.setRequestProperty("Authorization", authorization);
        if (form != null)
        {
            // Writing a body makes HttpURLConnection send a POST, with the form as its url-encoded
            // body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = c.getOutputStream();
            os.write(form.getBytes("ISO-8859-1"));
            os.close();
        }
        int code = c.getResponseCode();
        // HttpURLConnection throws from getInputStream on an error status, so a 4xx or 5xx page is
        // read from getErrorStream; a 401 reply gives "401 " followed by that page.
        InputStream in = (code >= 400) ? c.getErrorStream() : c.getInputStream();
        String answer = code + " " + new String(Host.readAll(in), "ISO-8859-1");
        in.close();
        return answer;
    }

    @After
    public void tearDown()
    {
        // Unbinds any request a test left bound to this thread, since several tests end without
        // calling Host.end.
        Host.end();
        if (server != null)
        {
            server.stop();
            System.clearProperty("webserver.root");
            System.clearProperty("webserver.config");
            System.clearProperty("webserver.port");
        }
        if (manager != null)
            manager.serverTerm();
    }

    @Test
    public void serverInitReadsConfigOrFailsOnMissingFile() throws IOException
    {
        // serverInit answers 200 once the config is read; the servlet is then in the invoker table
        // under its name, and the log path it set shows up as a variable of a later request.
        assertEquals(200, init("SERVLET hello " + PROBE + " {\ntext=Hi\n}\nSERVICE hello /hello\n"));
        assertNotNull(manager.getConfig().getInvokerTable().get("hello"));
        assertTrue(request(new String[0]).get("SERVLET_LOG").indexOf("servlet-log.") != -1);
        Host.end();

        assertEquals(500, init(null));
    }

    @Test
    public void serviceRunsTheServletMappedToTheScriptName() throws IOException
    {
        // A plus sign in the query decodes to a space, so who is "Bob B"; the content type is
        // text/html even though the probe set none.
        init("SERVLET hello " + PROBE + " {\ntext=Hi there\n}\nSERVICE hello /hello\n");
        Exchange ex = request(new String[] { "SCRIPT_NAME", "/hello", "URI", "/hello",
                                             "REQUEST_METHOD", "GET", "QUERY_STRING", "who=Bob+B" });
        assertEquals(200, manager.service());
        assertEquals("Hi there Bob B", new String(ex.getOutput()));
        assertEquals("text/html", ex.getSet("CONTENT_TYPE"));
        Host.end();

        request(new String[] { "SCRIPT_NAME", "/other", "URI", "/other", "REQUEST_METHOD", "GET" });
        // SCRIPT_NAME /other has no SERVICE line: service answers 0, not an error code.
        assertEquals(0, manager.service());
    }

    @Test
    public void stepListsByUriAndAuthType() throws IOException
    {
        init("SERVLET a " + PROBE + " {\ntext=A\n}\n"
             + "SERVLET b " + PROBE + " {\ntext=B\n}\n"
             + "SERVLET deny " + PROBE + " {\nerror=401\n}\n"
             + "NAMETRANS a /docs/*\nNAMETRANS b /docs/*\n"
             + "AUTHENTICATION deny BASIC\n");
        Exchange ex = request(new String[] { "URI", "/docs/x.html", "AUTH_TYPE", "Basic",
                                             "REQUEST_METHOD", "GET" });
        assertEquals(200, manager.nameTrans());
        assertEquals("AB", new String(ex.getOutput()));
        assertEquals(401, manager.authentication());
        Host.end();

        request(new String[] { "URI", "/other", "AUTH_TYPE", "", "REQUEST_METHOD", "GET" });
        assertEquals(0, manager.nameTrans());
        assertEquals(0, manager.authentication());
    }

    @Test
    public void ssiRunsTheNamedServletIntoThePage() throws IOException
    {
        init("SERVLET hello " + PROBE + " {\ntext=included\n}\nSSI hello\n");
        Exchange ex = request(new String[] { "SERVLET_NAME", "hello", "REQUEST_METHOD", "GET" });
        // invokeSSI answers 0 on success, not 200, with the servlet's text written into the page;
        // without SERVLET_NAME it answers 500.
        assertEquals(0, manager.invokeSSI());
        assertEquals("included", new String(ex.getOutput()));
        Host.end();

        request(new String[] { "REQUEST_METHOD", "GET" });
        assertEquals(500, manager.invokeSSI());
    }

    /** A block closed on its last parameter line, or opened on the next line, ends there. */
    @Test
    public void blockClosedOnItsParameterLineOrOpenedOnTheNext() throws IOException
    {
        // Servlet a closes its block on its value line, and servlet b opens its block on the line
        // after its class. Each value is read without the brace, so the pages are exactly "A" and
        // "B".
        init("SERVLET a " + PROBE + " {\ntext=A }\n"
             + "SERVLET b " + PROBE + "\n{ text=B\n}\n"
             + "SERVICE a /a\nSERVICE b /b\n");
        Exchange ex = request(new String[] { "SCRIPT_NAME", "/a", "REQUEST_METHOD", "GET" });
        assertEquals(200, manager.service());
        assertEquals("A", new String(ex.getOutput()));
        Host.end();

        ex = request(new String[] { "SCRIPT_NAME", "/b", "REQUEST_METHOD", "GET" });
        assertEquals(200, manager.service());
        assertEquals("B", new String(ex.getOutput()));
    }

    /** A failing servlet keeps the reason it set itself. */
    @Test
    public void failingServletKeepsItsOwnReason() throws IOException
    {
        // busy sets status 503 with its own reason and then throws. service answers 500, yet
        // HTTP_REASON keeps "Busy now"; plain set no status and gets "Internal Error".
        init("SERVLET busy " + PROBE + " {\nstatus=503\nreason=Busy now\nfail=down\n}\n"
             + "SERVLET plain " + PROBE + " {\nfail=down\n}\n"
             + "SERVICE busy /busy\nSERVICE plain /plain\n");
        Exchange ex = request(new String[] { "SCRIPT_NAME", "/busy", "REQUEST_METHOD", "GET" });
        assertEquals(500, manager.service());
        assertEquals("Busy now", ex.getSet("HTTP_REASON"));
        Host.end();

        ex = request(new String[] { "SCRIPT_NAME", "/plain", "REQUEST_METHOD", "GET" });
        assertEquals(500, manager.service());
        assertEquals("Internal Error", ex.getSet("HTTP_REASON"));
    }

    /** A step that refuses the request ends it: the later steps' servlets are not run. */
    @Test
    public void refusedStepEndsTheRequest() throws IOException
    {
        // deny answers 401 at the authentication step. Servlet later is mapped to a NAMETRANS step
        // and an AUTHORIZATION step, so its text in the reply would show that a refused request
        // went on.
        serve("SERVLET deny " + PROBE + " {\nerror=401\n}\n"
              + "SERVLET later " + PROBE + " {\ntext=later step ran\n}\n"
              + "AUTHENTICATION deny BASIC\nNAMETRANS later /docs/*\nAUTHORIZATION later /docs/*\n");
        // The Basic Authorization header gives the request the auth type that the AUTHENTICATION
        // line names.
        String answer = send("/docs/x.html", "Basic dTpw", null);
        assertTrue(answer, answer.startsWith("401 "));
        assertEquals(-1, answer.indexOf("later step ran"));
    }

    /** Each servlet reads the request body from its start: a POST behind a PreExit servlet. */
    @Test
    public void postBehindPreExitServletKeepsItsBody() throws IOException
    {
        // pre has no parameters and writes nothing. calc's who value comes only from the POSTed
        // form, so "200 Hi Bob" shows that the body still reached calc after the PREEXIT step.
        serve("SERVLET pre " + PROBE + " {\n}\nPREEXIT pre\n"
              + "SERVLET calc " + PROBE + " {\ntext=Hi\n}\nSERVICE calc /calc\n");
        assertEquals("200 Hi Bob", send("/calc", null, "who=Bob"));
    }
}
