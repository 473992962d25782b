package com.pelrara.sametime.selectivestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.util.Vector;

import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.UserTable;

public class SelectiveStatusCompTest
{
    /** Records the listener calls. */
    static class Recorder implements SelectiveStatusListener
    {
        final Vector m_events = new Vector();

        public void serviceAvailable(SelectiveStatusEvent e) { add(e); }
        public void serviceUnavailable(SelectiveStatusEvent e) { add(e); }
        public void statusListUpdated(SelectiveStatusEvent e) { add(e); }
        public void statusListUpdatedFailed(SelectiveStatusEvent e) { add(e); }
        public void statusListRemoved(SelectiveStatusEvent e) { add(e); }
        public void statusListRemovedFailed(SelectiveStatusEvent e) { add(e); }

        synchronized void add(SelectiveStatusEvent e)
        {
            m_events.addElement(e);
            notifyAll();
        }

        /** The next event, which must have the given id. */
        synchronized SelectiveStatusEvent next(int id) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 10000;
            while (m_events.isEmpty() && System.currentTimeMillis() < end)
                wait(100);
            assertTrue("no event " + id, !m_events.isEmpty());
            SelectiveStatusEvent e = (SelectiveStatusEvent) m_events.elementAt(0);
            m_events.removeElementAt(0);
            assertEquals(id, e.getId());
            return e;
        }
    }

    private static final short DISPLAY = STUserStatus.ST_USER_STATUS_ACTIVE;
    private static final short TRIGGER = STUserStatus.ST_USER_STATUS_DND;

    @Test
    public void keepsAListOnTheServer() throws Exception
    {
        CommunityServer server = new CommunityServer(0, UserTable.load(CommunityServer.DEFAULT_USERS_FILE));
        server.setVerbose(false);
        server.start();
        STSession session = new STSession("SelectiveStatusCompTest");
        try {
            session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase",
                                                  "com.pelrara.sametime.selectivestatus.SelectiveStatusComp" });
            session.start();
            SelectiveStatusService service = (SelectiveStatusService)
                session.getCompApi("com.pelrara.sametime.selectivestatus.SelectiveStatusComp");
            Recorder recorder = new Recorder();
            service.addSelectiveStatusListener(recorder);
            CommunityService community =
                (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
            community.setConnectivity(new Connection[] { new SocketConnection(server.getPort(), 5000) });
            community.loginByPassword("127.0.0.1", "alice", "alice1");
            recorder.next(81);

            // bob sees alice as active while she is in do-not-disturb
            STUser bob = new STUser(new STId("bob", ""), "Bob Baker", "");
            SelectiveStatusList list = service.createList(true, false, DISPLAY, TRIGGER, new STUser[] { bob });
            service.update(list);
            assertEquals(list.getListId(), recorder.next(-32766).getList().getListId());
            SelectiveStatusList[] byTrigger = service.getByTrigger(TRIGGER);
            assertEquals(1, byTrigger.length);
            assertEquals(DISPLAY, byTrigger[0].getDisplayStatus());
            assertTrue(byTrigger[0].isPersistent());
            assertTrue(!byTrigger[0].isPrivacyOverridden());
            assertEquals(1, service.getByDisplay(DISPLAY).length);
            assertEquals(0, service.getByDisplay(TRIGGER).length);

            // a cached list is updated, not created again
            byTrigger[0].addUser(new STUser(new STId("carol", ""), "Carol Cooper", ""));
            service.update(byTrigger[0]);
            assertEquals(2, recorder.next(-32766).getList().getCount());
            assertEquals(2, service.getByDisplayAndTrigger(DISPLAY, TRIGGER)[0].getCount());

            service.remove(list);
            assertEquals(list.getListId(), recorder.next(-32765).getListId());
            assertEquals(0, service.getAll().length);

            // a list no longer cached is not sent
            service.remove(list);
            assertEquals(list.getListId(), recorder.next(-32749).getListId());
        }
        finally {
            session.stop();
            session.unloadSession();
            server.stop();
        }
    }
}
