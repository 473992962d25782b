package com.pelrara.sametime.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.UserTable;

public class DirectoryCompTest
{
    /** Records the service's and the directory's listener calls. */
    static class Recorder implements DirectoryServiceListener, DirectoryListener
    {
        final Vector m_events = new Vector();

        public void allDirectoriesQueried(DirectoryEvent e) { add(e); }
        public void allDirectoriesQueryFailed(DirectoryEvent e) { add(e); }
        public void serviceAvailable(DirectoryEvent e) { add(e); }
        public void serviceUnavailable(DirectoryEvent e) { add(e); }
        public void directoryOpened(DirectoryEvent e) { add(e); }
        public void directoryOpenFailed(DirectoryEvent e) { add(e); }
        public void entriesQueried(DirectoryEvent e) { add(e); }
        public void entriesQueryFailed(DirectoryEvent e) { add(e); }

        synchronized void add(DirectoryEvent e)
        {
            m_events.addElement(e);
            notifyAll();
        }

        /** The next event, which must have the given id. */
        synchronized DirectoryEvent next(int id) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 10000;
            while (m_events.isEmpty() && System.currentTimeMillis() < end)
                wait(100);
            assertTrue("no event " + id, !m_events.isEmpty());
            DirectoryEvent e = (DirectoryEvent) m_events.elementAt(0);
            m_events.removeElementAt(0);
            assertEquals(id, e.getId());
            return e;
        }
    }

    private static String names(DirectoryEvent e)
    {
        StringBuffer sb = new StringBuffer();
        STObject[] entries = e.getEntries();
        for (int i = 0; i < entries.length; i++)
            sb.append(i > 0 ? "," : "").append(entries[i].getName());
        return sb.toString();
    }

    @Test
    public void browsesADirectoryInChunksAndByFilter() throws Exception
    {
        File users = File.createTempFile("directory", ".txt");
        users.deleteOnExit();
        FileOutputStream out = new FileOutputStream(users);
        out.write(("carol;Carol Cooper;;c1;Support\nalice;Alice Archer;;a1;Sales\n"
                   + "dave;Dave Dyer;partners;d1;\nbob;Bob Baker;;b1;Sales\n").getBytes("UTF-8"));
        out.close();
        CommunityServer server = new CommunityServer(0, UserTable.load(users.getPath()));
        server.setVerbose(false);
        server.start();
        STSession session = new STSession("DirectoryCompTest");
        try {
            session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase",
                                                  "com.pelrara.sametime.directory.DirectoryComp" });
            session.start();
            DirectoryService service =
                (DirectoryService) session.getCompApi("com.pelrara.sametime.directory.DirectoryComp");
            Recorder recorder = new Recorder();
            service.addDirectoryServiceListener(recorder);
            CommunityService community =
                (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
            community.setConnectivity(new Connection[] { new SocketConnection(server.getPort(), 5000) });
            community.loginByPassword("127.0.0.1", "alice", "a1");
            recorder.next(13);

            service.queryAllDirectories();
            Directory[] dirs = recorder.next(8).getDirectories();
            assertEquals(2, dirs.length);
            assertEquals("Users", dirs[0].getTitle());
            assertEquals("Groups", dirs[1].getTitle());

            Directory dir = dirs[0];
            dir.addDirectoryListener(recorder);
            dir.open();
            recorder.next(10);
            assertEquals(3, dir.getMaxEntries());

            dir.queryEntries(true, Directory.SORT_BY_NAME);
            assertEquals("Alice Archer,Bob Baker,Carol Cooper", names(recorder.next(11)));
            dir.queryEntries(true, Directory.SORT_BY_NAME);
            assertEquals("Dave Dyer", names(recorder.next(11)));
            dir.queryEntries(false, Directory.SORT_BY_ID);
            assertEquals("Dave Dyer,Carol Cooper,Bob Baker", names(recorder.next(11)));

            dir.queryEntries("b", Directory.FILTER_BY_NAME);
            DirectoryEvent e = recorder.next(11);
            assertEquals("Bob Baker", names(e));
            assertEquals("bob", e.getEntries()[0].getId().getId());

            // a closed directory's queries fail
            dir.close();
            dir.queryEntries(true, Directory.SORT_BY_NAME);
            assertTrue(recorder.next(12).getReason() != 0);
        }
        finally {
            session.stop();
            session.unloadSession();
            server.stop();
        }
    }
}
