package com.pelrara.sametime.reflector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.UserTable;

public class ReflectorFinderTest
{
    /** Records the lists the listener is given. */
    static class Recorder implements ReflectorFinderListener
    {
        private final Vector m_lists = new Vector();

        public synchronized void ReflectorListChanged(ReflectorFinderEvent e)
        {
            m_lists.addElement(e.getReflectorList());
            notifyAll();
        }

        /** The next list, as "host:port,host:port". */
        synchronized String next() throws InterruptedException
        {
            long end = System.currentTimeMillis() + 10000;
            while (m_lists.isEmpty() && System.currentTimeMillis() < end)
                wait(100);
            assertTrue("no list", !m_lists.isEmpty());
            ReflectorInfo[] list = (ReflectorInfo[]) m_lists.elementAt(0);
            m_lists.removeElementAt(0);
            return text(list);
        }
    }

    static String text(ReflectorInfo[] list)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.length; i++)
            sb.append(i > 0 ? "," : "").append(list[i].getIp()).append(':').append(list[i].getPort() & 0xFFFF);
        return sb.toString();
    }

    private static void write(File f, String text) throws Exception
    {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void readsTheListAndHearsOfAChange() throws Exception
    {
        File reflectors = File.createTempFile("reflectors", ".txt");
        reflectors.deleteOnExit();
        write(reflectors, "# test\n127.0.0.1 1503\nlocalhost 40000\n");
        System.setProperty("standin.community.reflectors", reflectors.getPath());
        CommunityServer server = new CommunityServer(0, UserTable.load("stubs/community/users.txt"));
        System.getProperties().remove("standin.community.reflectors");
        server.setVerbose(false);
        server.start();
        STSession session = new STSession("ReflectorFinderTest");
        try {
            session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase",
                                                  "com.pelrara.sametime.reflector.ReflectorFinderComp" });
            session.start();
            ReflectorFinderService finder = (ReflectorFinderService) session.getCompApi(ReflectorFinderService.COMP_NAME);
            Recorder recorder = new Recorder();
            finder.addReflectorFinderListener(recorder);
            CommunityService community =
                (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
            community.setConnectivity(new Connection[] { new SocketConnection(server.getPort(), 5000) });
            community.loginByPassword("127.0.0.1", "bob", "bob1");

            assertEquals("127.0.0.1:1503,localhost:40000", recorder.next());
            assertEquals("127.0.0.1:1503,localhost:40000", text(finder.getReflectorList()));

            write(reflectors, "127.0.0.1 1505\n");
            assertEquals("127.0.0.1:1505", recorder.next());
            assertEquals("127.0.0.1:1505", text(finder.getReflectorList()));
        } finally {
            session.stop();
            session.unloadSession();
            server.stop();
        }
    }
}
