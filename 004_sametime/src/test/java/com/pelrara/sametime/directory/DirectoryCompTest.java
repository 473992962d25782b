/*
 * Runs the directory component in a session against a server whose users come from a temporary
 * file. It walks one directory through listing, opening, browsing in chunks, filtering and
 * closing. Recorder logs every callback of both the service and the opened directory into one
 * EventLog, and each step takes its result from recorder.next before asserting. Each line of the
 * file is separated by semicolons. The ids asserted come from the first field and the names from
 * the second.
 */
package com.pelrara.sametime.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class DirectoryCompTest
{
    /** Records the service's and the directory's listener calls. */
    static class Recorder extends EventLog implements DirectoryServiceListener, DirectoryListener
    {

        /**
         * Each callback only adds its event, so results can be read back in the order they were
         * reported.
         */
        public void allDirectoriesQueried(DirectoryEvent e) { add(e); }
        public void allDirectoriesQueryFailed(DirectoryEvent e) { add(e); }
        public void serviceAvailable(DirectoryEvent e) { add(e); }
        public void serviceUnavailable(DirectoryEvent e) { add(e); }
        public void directoryOpened(DirectoryEvent e) { add(e); }
        public void directoryOpenFailed(DirectoryEvent e) { add(e); }
        public void entriesQueried(DirectoryEvent e) { add(e); }
        public void entriesQueryFailed(DirectoryEvent e) { add(e); }
    }

    /**
     * Joins the entry names with commas, for example "Alice Archer,Bob Baker,Carol Cooper" for
     * three entries.
     */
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
        // Four users in file order carol, alice, dave, bob, so any sorted result below differs
        // from the file order.
        out.write(("carol;Carol Cooper;;c1;Support\nalice;Alice Archer;;a1;Sales\n"
                   + "dave;Dave Dyer;partners;d1;\nbob;Bob Baker;;b1;Sales\n").getBytes("UTF-8"));
        out.close();
        StandInTestSupport support = new StandInTestSupport(users.getPath()).start();
        try {
            // The session loads the base component as well as DirectoryComp, and the recorder is
            // added before login.
            STSession session = support.session("DirectoryCompTest", new String[] { StandInTestSupport.BASE, "com.pelrara.sametime.directory.DirectoryComp" });
            DirectoryService service =
                (DirectoryService) session.getCompApi("com.pelrara.sametime.directory.DirectoryComp");
            Recorder recorder = new Recorder();
            service.addDirectoryServiceListener(recorder);
            support.login(session, "alice", "a1");
            recorder.next(13);

            service.queryAllDirectories();
            // Both directories come in one DirectoryEvent, Users first and then Groups.
            Directory[] dirs = ((DirectoryEvent) recorder.next(8)).getDirectories();
            assertEquals(2, dirs.length);
            assertEquals("Users", dirs[0].getTitle());
            assertEquals("Groups", dirs[1].getTitle());

            Directory dir = dirs[0];
            dir.addDirectoryListener(recorder);
            dir.open();
            recorder.next(10);
            // At most 3 entries per query, which is why four users take two queries when browsing
            // forward below.
            assertEquals(3, dir.getMaxEntries());

            // Two queries with true page through the names in order: the first 3, then the
            // remaining one.
            dir.queryEntries(true, Directory.SORT_BY_NAME);
            assertEquals("Alice Archer,Bob Baker,Carol Cooper", names((DirectoryEvent) recorder.next(11)));
            dir.queryEntries(true, Directory.SORT_BY_NAME);
            assertEquals("Dave Dyer", names((DirectoryEvent) recorder.next(11)));
            // With false and sorted by id, the chunk comes back in descending id order: dave,
            // carol, bob.
            dir.queryEntries(false, Directory.SORT_BY_ID);
            assertEquals("Dave Dyer,Carol Cooper,Bob Baker", names((DirectoryEvent) recorder.next(11)));

            // Of the four names, only Bob Baker matches the filter "b", and his id is the first
            // field of his line.
            dir.queryEntries("b", Directory.FILTER_BY_NAME);
            DirectoryEvent e = (DirectoryEvent) recorder.next(11);
            assertEquals("Bob Baker", names(e));
            assertEquals("bob", e.getEntries()[0].getId().getId());

            // a closed directory's queries fail
            dir.close();
            // After close the query still gets an answer, but as an event with a non-zero reason.
            dir.queryEntries(true, Directory.SORT_BY_NAME);
            assertTrue(((DirectoryEvent) recorder.next(12)).getReason() != 0);
        }
        finally {
            support.stop();
        }
    }
}
