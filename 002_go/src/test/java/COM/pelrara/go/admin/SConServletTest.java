package COM.pelrara.go.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import COM.pelrara.go.internal.ServletManager;
import standin.webserver.Exchange;
import standin.webserver.Host;

/**
 * The admin servlets in a running engine, started from a config file as the web server starts it
 * (through the Gwapi natives: JNI shim and Host). SConServlet listens on its fixed port 2056 while
 * a test runs; serverTerm (destroy) closes it after each.
 */
public class SConServletTest
{
    static final int PORT = 2056;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServletManager manager;
    private File conf;
    private File iforms;
    private File eforms;

    static void write(File f, String text) throws IOException
    {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    static String read(File f) throws IOException
    {
        FileReader r = new FileReader(f);
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = r.read()) != -1)
            sb.append((char) c);
        r.close();
        return sb.toString();
    }

    /**
     * Waits until the port is free (a closed listener lets it go only once its accept thread has
     * woken; it fails plainly when something else holds the port), serverInit, then waits until
     * SConServlet's listener thread has opened the port.
     */
    void startEngine() throws Exception
    {
        awaitPort(false);
        manager = new ServletManager();
        assertEquals(0, manager.serverInit() % 200);
        awaitPort(true);
    }

    static void awaitPort(boolean listening) throws Exception
    {
        long deadline = System.currentTimeMillis() + 10000;
        while (true)
        {
            try
            {
                if (listening)
                    new Socket("127.0.0.1", PORT).close();
                else
                    new ServerSocket(PORT).close();
                return;
            }
            catch (IOException e)
            {
                if (System.currentTimeMillis() > deadline)
                    throw e;
                Thread.sleep(20);
            }
        }
    }

    @Before
    public void setUp() throws Exception
    {
        iforms = tmp.newFile("iservlet.conf");
        write(iforms, "MaxActiveJavaThreads 7\nServlet hello HelloServlet {\ngreeting=Hi\n}\nService hello /hello\n");
        eforms = tmp.newFile("eservlet.conf");
        write(eforms, "JavaCompiler javac\nEServlet ext ExtServlet {\na=1\n}\n");
        conf = tmp.newFile("servlet.conf");
        write(conf, "ADMINSERVLET scon COM.pelrara.go.admin.SConServlet {\n}\nSERVICE scon /admin/scon\n"
              + "SERVLET intcfg COM.pelrara.go.admin.IntSvltCfgServlet {\nsvltconfig=" + iforms.getPath() + "\n}\n"
              + "SERVICE intcfg /servlet/intConfigServlet\n"
              + "SERVLET extcfg COM.pelrara.go.admin.ExtSvltCfgServlet {\nsvltconfig=" + eforms.getPath() + "\n}\n"
              + "SERVICE extcfg /servlet/extConfigServlet\n");
        Host.setServerVariable("SERVER_ROOT", tmp.getRoot().getPath());
        Host.setServerVariable("CONFIG_PATH", tmp.getRoot().getPath() + "/");
        Host.setServerVariable("INIT_STRING", conf.getPath());
        Host.setServerVariable("SERVER_SOFTWARE", "TestServer 1.0");
        startEngine();
    }

    @After
    public void tearDown()
    {
        if (manager != null)
            manager.serverTerm();
    }

    /** The page a GET of this path gets from the engine. */
    String page(String path) throws Exception
    {
        Hashtable vars = new Hashtable();
        vars.put("SCRIPT_NAME", path);
        vars.put("URI", path);
        vars.put("REQUEST_METHOD", "GET");
        Exchange ex = Host.begin(vars, null);
        try
        {
            assertEquals(200, manager.service());
        }
        finally
        {
            Host.end();
        }
        return new String(ex.getOutput(), "ISO-8859-1");
    }

    /** The key that the admin page hands to the applet. */
    String key() throws Exception
    {
        String page = page("/admin/scon");
        int at = page.indexOf("name=\"key\" value=\"") + 18;
        return page.substring(at, page.indexOf('"', at));
    }

    @Test
    public void appletGetsAndSavesTheConfig() throws Exception
    {
        SConApplet app = BareApplet.create();
        SCASvltCom com = new SCASvltCom(app, "127.0.0.1", PORT);
        com.key = key();
        assertTrue(com.loadInitConfig());
        assertEquals("ADMINSERVLET", app.parmPanel.findParm("scon").type);
        SCAParmStruct intcfg = app.parmPanel.findParm("intcfg");
        assertEquals("SERVLET", intcfg.type);
        assertEquals("COM.pelrara.go.admin.IntSvltCfgServlet", intcfg.sClass);
        assertEquals("svltconfig=" + iforms.getPath() + "\n", intcfg.parms);
        assertEquals(3, app.dirPanel.findDir("SERVICE").stepInfo.size());
        assertEquals("/servlet/intConfigServlet", SCASvltComTest.step(app, "SERVICE", 1).addInfo);

        app.parmPanel.addNewParm("added", "COM.pelrara.go.admin.IntSvltCfgServlet", "SERVLET",
                                 "svltconfig=" + eforms.getPath());
        app.dirPanel.addStepVectorEntry("SERVICE", "added", "/added");
        assertTrue(com.sendConfig());

        // The listener serves one connection at a time, so this GET follows the saved PUT.
        SConApplet again = BareApplet.create();
        SCASvltCom comAgain = new SCASvltCom(again, "127.0.0.1", PORT);
        comAgain.key = com.key;
        assertTrue(comAgain.loadInitConfig());
        assertEquals("SERVLET", again.parmPanel.findParm("added").type);
        assertEquals(4, again.dirPanel.findDir("SERVICE").stepInfo.size());
        String saved = read(conf);
        assertTrue(saved, saved.indexOf("SERVLET added COM.pelrara.go.admin.IntSvltCfgServlet") != -1);

        // The engine starts again from the saved file and serves the new servlet.
        manager.serverTerm();
        startEngine();
        assertTrue(page("/added").indexOf("javac") != -1);
    }

    /** A request without the page's key, or with another key, gets no config. */
    @Test
    public void requestWithoutThePagesKeyGetsNothing() throws Exception
    {
        Socket s = new Socket("127.0.0.1", PORT);
        s.getOutputStream().write(SCSReqHandler.APPREQ_GET_CONFIG);
        s.shutdownOutput();
        assertEquals(-1, s.getInputStream().read());
        s.close();

        SConApplet app = BareApplet.create();
        SCASvltCom com = new SCASvltCom(app, "127.0.0.1", PORT);
        com.key = key() + "0";
        assertTrue(com.loadInitConfig());
        assertEquals(null, app.parmPanel.findParm("scon"));
    }

    /** The forms show their config files; widths are plain percentages. */
    @Test
    public void formsRenderTheirConfigFiles() throws Exception
    {
        String internal = page("/servlet/intConfigServlet");
        assertTrue(internal, internal.indexOf("<td>hello\n<td>HelloServlet\n<td>greeting=Hi\n<td>/hello") != -1);
        assertTrue(internal.indexOf("name=\"MaxActiveJavaThreads\" size=3 Value=7>") != -1);
        assertTrue(internal.indexOf("<th width=\"60%\">") != -1);
        assertEquals(-1, internal.indexOf("%%"));

        String external = page("/servlet/extConfigServlet");
        assertTrue(external, external.indexOf("<td>ext\n<td>ExtServlet\n<td>a=1") != -1);
        assertTrue(external.indexOf("name=\"JavaCompiler\" size=40 value=javac>") != -1);
        assertEquals(-1, external.indexOf("%%"));
    }
}
