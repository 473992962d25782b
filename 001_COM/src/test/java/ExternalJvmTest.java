import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.webserver.ExternalJvm;

/**
 * The external servlet JVM (IcsjMonitor, started from the build's classes as its own process)
 * driven over its sockets as the web server drives it, through the stand-in's ExternalJvm.
 */
public class ExternalJvmTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExternalJvm jvm;

    @After
    public void tearDown()
    {
        if (jvm != null)
            jvm.stop();
    }

    private void start(String config, String[] maps) throws IOException
    {
        Properties p = new Properties();
        p.setProperty("webserver.external.config", config);
        p.setProperty("webserver.external.logDir", tmp.newFolder().getPath());
        p.setProperty("webserver.external.timeout", "15");
        for (int i = 0; i < maps.length; i += 2)
            p.setProperty("webserver.external.map." + maps[i], maps[i + 1]);
        jvm = new ExternalJvm(p);
        jvm.start();
    }

    private String config(String name, String text) throws IOException
    {
        File f = new File(tmp.getRoot(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f.getPath();
    }

    private ExternalJvm.Reply get(String path, String query)
    {
        Hashtable headers = new Hashtable();
        headers.put("Host", "localhost:8080");
        return jvm.service("GET", path, query, "HTTP/1.0", headers, null, "127.0.0.1");
    }

    private static String body(ExternalJvm.Reply r) throws IOException
    {
        return new String(r.body, "ISO-8859-1");
    }

    @Test(timeout = 60000)
    public void namedServletOfTheShippedConfigGetsItsInitParams() throws Exception
    {
        start("001_COM/conf/icsj.conf", new String[] { "/ext/config", "extConfig" });
        ExternalJvm.Reply r = get("/ext/config", null);
        assertEquals(-1, r.errorCode);
        assertEquals(200, r.status);
        // ExtSvltCfgServlet lists the config file named by its svltconfig init parameter
        String page = body(r);
        assertTrue(page, page.indexOf("<td>extConfig") >= 0);
        assertTrue(page, page.indexOf("svltconfig 001_COM/conf/icsj.conf") >= 0);
    }

    @Test(timeout = 60000)
    public void requestNamingOnlyAClass() throws Exception
    {
        start("001_COM/conf/icsj.conf", new String[] { "/cls", "- ExtJvmTestServlet" });
        ExternalJvm.Reply r = get("/cls/a/b", null);
        assertEquals(200, r.status);
        assertEquals("text/plain", r.getHeader("Content-Type"));
        assertEquals("greeting=null pathInfo=/a/b", body(r));
    }

    @Test(timeout = 60000)
    public void unknownClassOrNameIsAnsweredWithAnErrorPage() throws Exception
    {
        start("001_COM/conf/icsj.conf", new String[] {
            "/nocls", "- no.such.MissingServlet", "/noname", "noSuchServlet" });
        // the external JVM's own 404 page
        ExternalJvm.Reply r = get("/nocls", null);
        assertEquals(-1, r.errorCode);
        assertEquals(404, r.status);
        assertTrue(body(r), body(r).indexOf("404") >= 0);
        // error code 404 with no page: the server answers with its own
        r = get("/noname", null);
        assertEquals(404, r.errorCode);
        assertEquals(404, r.status);
        assertTrue(body(r), body(r).indexOf("<H1>404 ") >= 0);
    }

    @Test(timeout = 60000)
    public void restartRereadsTheConfigAndServesAgain() throws Exception
    {
        String cfg = config("icsj.conf",
            "eservlet greeter ExtJvmTestServlet {\ngreeting one\n}\n");
        start(cfg, new String[] { "/greet", "greeter" });
        assertEquals("greeting=one pathInfo=null", body(get("/greet", null)));
        config("icsj.conf", "eservlet greeter ExtJvmTestServlet {\ngreeting two\n}\n");
        jvm.restart();
        assertTrue(jvm.isAlive());
        assertEquals("greeting=two pathInfo=null", body(get("/greet", null)));
    }

    /** A block closed on its last parameter line ends there; a thread count that is no number is skipped. */
    @Test(timeout = 60000)
    public void blockClosedOnItsParameterLineAndABadThreadCount() throws Exception
    {
        String cfg = config("icsj.conf", "maxActiveJavaThreads many\n"
            + "eservlet a ExtJvmTestServlet {\ngreeting one }\n"
            + "eservlet b ExtJvmTestServlet {\ngreeting two\n}\n");
        start(cfg, new String[] { "/a", "a", "/b", "b" });
        assertEquals("greeting=one pathInfo=null", body(get("/a", null)));
        assertEquals("greeting=two pathInfo=null", body(get("/b", null)));
    }

    @Test(timeout = 60000)
    public void terminateEndsTheProcess() throws Exception
    {
        start("001_COM/conf/icsj.conf", new String[0]);
        jvm.terminate();
        assertTrue(jvm.waitFor(15000));
    }

    @Test(timeout = 60000)
    public void killPortEndsTheProcess() throws Exception
    {
        start("001_COM/conf/icsj.conf", new String[0]);
        jvm.kill();
        assertTrue(jvm.waitFor(15000));
    }

    /** Both replies the monitor builds itself carry a proper status line. */
    @Test(timeout = 60000)
    public void busyAndBadRequestRepliesHaveAProperStatusLine() throws Exception
    {
        String cfg = config("icsj.conf", "maxActiveJavaThreads 1\n");
        start(cfg, new String[] { "/cls", "- ExtJvmTestServlet", "/nothing", "-" });
        assertEquals(200, get("/cls", null).status);    // the worker is up and waiting
        final ExternalJvm.Reply[] slow = new ExternalJvm.Reply[1];
        Thread t = new Thread() {
            public void run()
            {
                slow[0] = get("/cls", "mode=sleep&ms=12000");   // within the 15 s reply timeout
            }
        };
        t.start();
        Thread.sleep(3000);
        // the only worker is busy: after its retries (about 6.5 s) the monitor answers 503 itself
        ExternalJvm.Reply r = get("/cls", null);
        assertEquals(503, r.errorCode);
        assertTrue(r.statusLine, r.statusLine.startsWith("HTTP/1.0 503 "));
        t.join();
        assertEquals(200, slow[0].status);
        // neither a servlet name nor a class: 400 from the 1-argument response
        r = get("/nothing", null);
        assertEquals(400, r.errorCode);
        assertTrue(r.statusLine, r.statusLine.startsWith("HTTP/1.1 400 "));
    }

    /** A servlet that only sets a status and a header still gets them sent. */
    @Test(timeout = 60000)
    public void statusAndHeadersWithoutBodyAreSent() throws Exception
    {
        start("001_COM/conf/icsj.conf", new String[] { "/cls", "- ExtJvmTestServlet" });
        ExternalJvm.Reply r = get("/cls", "mode=status");
        assertEquals(-1, r.errorCode);
        assertEquals(204, r.status);
        assertEquals("status-only", r.getHeader("X-Test"));
    }
}
