package com.pelrara.dwa.stbuddy;

import static org.junit.Assert.assertEquals;

import COM.pelrara.go.internal.ServletManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.webserver.Exchange;
import standin.webserver.Host;

/**
 * The buddy-list servlet as the engine runs it (ServletManager, the web server's request through
 * the JNI shim).
 */
public class DWABuddyListTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServletManager manager;

    @After
    public void tearDown()
    {
        Host.end();
        if (manager != null)
            manager.serverTerm();
    }

    @Test
    public void unparsableBodyAnswersError1() throws Exception
    {
        File conf = tmp.newFile("servlet.conf");
        FileWriter w = new FileWriter(conf);
        w.write("SERVLET dwabl com.pelrara.dwa.stbuddy.DWABuddyList {\nstserver=127.0.0.1\n}\n"
                + "SERVICE dwabl /servlet/dwabl\n");
        w.close();
        Host.setServerVariable("SERVER_ROOT", tmp.getRoot().getPath());
        Host.setServerVariable("CONFIG_PATH", tmp.getRoot().getPath() + "/");
        Host.setServerVariable("INIT_STRING", "servlet.conf");
        manager = new ServletManager();
        assertEquals(200, manager.serverInit());

        byte[] body = "not xml".getBytes("UTF-8");
        Hashtable vars = new Hashtable();
        vars.put("SCRIPT_NAME", "/servlet/dwabl");
        vars.put("URI", "/servlet/dwabl");
        vars.put("REQUEST_METHOD", "POST");
        vars.put("REQUEST_CONTENT_TYPE", "text/xml");
        vars.put("REQUEST_CONTENT_LENGTH", String.valueOf(body.length));
        Exchange ex = Host.begin(vars, body);
        assertEquals(200, manager.service());
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<response>\n<error>\n<status>\n1</status>\n"
                     + "<string>\nCould not parse request.</string>\n</error>\n</response>",
                     new String(ex.getOutput(), "UTF-8"));
        assertEquals("text/xml", ex.getSet("CONTENT_TYPE"));
    }
}
