package com.pelrara.sametime.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.community.UserTable;
import standin.userinfo.UserInfoProvider;

public class UserInfoCompTest
{
    /**
     * Shared by every test in the class; it is started in startProvider and stopped only in
     * stopProvider.
     */
    private static UserInfoProvider s_provider;

    /** Records the listener calls. */
    static class Recorder implements UserInfoListener, UserInfoQueueListener
    {
        final Vector m_events = new Vector();

        public void userInfoQueried(UserInfoEvent event)
        {
            add(event);
        }

        public void userInfoQueryFailed(UserInfoEvent event)
        {
            add(event);
        }

        public void handleEvent(UserInfoEvent event)
        {
            add(event);
        }

        synchronized void add(UserInfoEvent event)
        {
            m_events.addElement(event);
            notifyAll();
        }

        /**
         * Waits until at least count events have arrived, waking at least every 100 ms and giving
         * up after 5 seconds. It returns the count-th event, so waitFor(2) gives element 1, or
         * null on timeout.
         */
        synchronized UserInfoEvent waitFor(int count) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 5000;
            while (m_events.size() < count && System.currentTimeMillis() < end)
                wait(100);
            return m_events.size() < count ? null : (UserInfoEvent) m_events.elementAt(count - 1);
        }
    }

    @BeforeClass
    public static void startProvider() throws Exception
    {
        File users = File.createTempFile("userinfo", ".txt");
        users.deleteOnExit();
        FileOutputStream out = new FileOutputStream(users);
        // Holds two users; the test expects alice's name and groups from this data to come back as
        // the queried fields.
        out.write("alice;Alice Archer;;a1;Sales,Support\nbob;Bob Baker;;b1;Sales\n".getBytes("UTF-8"));
        out.close();
        s_provider = new UserInfoProvider(UserTable.load(users.getPath()));
        // The provider's actual port is read back with getPort when the URI is built, not assumed
        // from the 0 passed here.
        s_provider.start(0);
    }

    @AfterClass
    public static void stopProvider()
    {
        s_provider.stop();
    }

    @Test
    public void queriesKnownAndUnknownUsers() throws Exception
    {
        STSession session = new STSession("UserInfoCompTest");
        try {
            session.loadComponents(new String[] { "com.pelrara.sametime.userinfo.UserInfoComp" });
            UserInfoService service = (UserInfoService) session.getCompApi(UserInfoService.COMP_NAME);
            Recorder recorder = new Recorder();
            service.addUserInfoListener(recorder);
            service.setUserInfoProviderURI(new URI("http://127.0.0.1:" + s_provider.getPort() + "/userinfo"));
            session.start();

            // The fields come back in the order they were asked for, name and then groups.
            service.queryUser(new STUser(new STId("alice", ""), "Alice", ""), new String[] { "name", "groups" });
            UserInfoEvent e = recorder.waitFor(1);
            assertEquals(1, e.getId());
            assertEquals("alice", e.getUserId().getId().getId());
            UserInfoField[] fields = e.getFields();
            assertEquals(2, fields.length);
            assertEquals("name", fields[0].getName());
            assertEquals("Alice Archer", fields[0].getValue());
            assertEquals("groups", fields[1].getName());
            assertEquals("Sales,Support", fields[1].getValue());

            // zed is not in the user file; its event has id 2 and carries the reason checked
            // below.
            service.queryUser(new STUser(new STId("zed", ""), "Zed", ""));
            e = recorder.waitFor(2);
            assertEquals(2, e.getId());
            assertEquals("zed", e.getUserId().getId().getId());
            assertEquals(0x80000005, e.getReason());
        }
        finally {
            session.stop();
            session.unloadSession();
        }
    }

    /** A queue whose thread saw the initial stopped flag would never handle its event. */
    @Test
    public void everyStartedQueueHandlesItsEvent() throws Exception
    {
        Recorder recorder = new Recorder();
        UserInfoQueue[] queues = new UserInfoQueue[200];
        try {
            for (int i = 0; i < queues.length; i++) {
                queues[i] = new UserInfoQueue();
                queues[i].addUserInfoEventListener(recorder);
                queues[i].start();
                // The event is queued straight after start, so each queue's thread may not have
                // begun running yet when the event arrives.
                queues[i].queueEvent(new UserInfoEvent(this, 0, null, (String[]) null));
            }
            assertTrue(recorder.waitFor(queues.length) != null);
        }
        finally {
            // The loop stops at the first null slot, so only queues that were created get stopped
            // if construction failed partway.
            for (int i = 0; i < queues.length && queues[i] != null; i++)
                queues[i].stop();
        }
    }
}
