/*
 * Reads the reflector list through ReflectorFinderService. The test writes a list file and points
 * a system property at it while the support starts. After bob logs in, both the listener and
 * getReflectorList report the same list; after the file is rewritten, a new event reports the new
 * list. Recorder turns each list into "host:port,..." text so the checks are plain string
 * comparisons.
 */
package com.pelrara.sametime.reflector;

import static org.junit.Assert.assertEquals;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class ReflectorFinderTest
{
    /** Records the lists the listener is given. */
    /** Records each list the listener is given, as "host:port,host:port". */
    static class Recorder extends EventLog implements ReflectorFinderListener
    {
        public void ReflectorListChanged(ReflectorFinderEvent e)
        {
            add(text(e.getReflectorList()));
        }
    }

    /**
     * Joins entries as "ip:port" with commas. The port is masked to 16 bits so that a port above
     * 32767 that comes back as a negative number, such as 40000, prints as 40000.
     */
    static String text(ReflectorInfo[] list)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.length; i++)
            sb.append(i > 0 ? "," : "").append(list[i].getIp()).append(':').append(list[i].getPort() & 0xFFFF);
        return sb.toString();
    }

    /**
     * Replaces the whole file content with the text in UTF-8.
     */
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
        // A line starting with "#" and two host-port lines; the expected list holds only the two
        // entries.
        write(reflectors, "# test\n127.0.0.1 1503\nlocalhost 40000\n");
        // Set only around start and removed right after. The later rewrite still takes effect, so
        // the path is held from start onward.
        System.setProperty("standin.community.reflectors", reflectors.getPath());
        StandInTestSupport support = new StandInTestSupport().start();
        System.getProperties().remove("standin.community.reflectors");
        try {
            STSession session = support.session("ReflectorFinderTest", new String[] { StandInTestSupport.BASE,
                                                "com.pelrara.sametime.reflector.ReflectorFinderComp" });
            ReflectorFinderService finder = (ReflectorFinderService) session.getCompApi(ReflectorFinderService.COMP_NAME);
            Recorder recorder = new Recorder();
            finder.addReflectorFinderListener(recorder);
            // Logs in directly through the community service; the first list event follows.
            StandInTestSupport.community(session).loginByPassword("127.0.0.1", "bob", "bob1");

            assertEquals("127.0.0.1:1503,localhost:40000", recorder.next());
            assertEquals("127.0.0.1:1503,localhost:40000", text(finder.getReflectorList()));

            // Rewriting the file to one entry leads to a second event with only that entry, and
            // the finder's list is replaced as well.
            write(reflectors, "127.0.0.1 1505\n");
            assertEquals("127.0.0.1:1505", recorder.next());
            assertEquals("127.0.0.1:1505", text(finder.getReflectorList()));
        } finally {
            support.stop();
        }
    }
}
