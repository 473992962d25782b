package com.pelrara.sametime.loginattribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.util.Vector;

import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.UserTable;

public class LoginAttributeCompTest
{
    /** Records the listener calls. */
    static class Recorder implements LoginAttributeServiceListener
    {
        final Vector m_events = new Vector();

        public void publishLoginAttributeResponse(LoginAttributeEvent e) { add(e); }
        public void removeLoginAttributeResponse(LoginAttributeEvent e) { add(e); }
        public void serviceAvailable(LoginAttributeEvent e) { add(e); }
        public void serviceUnavailable(LoginAttributeEvent e) { add(e); }

        synchronized void add(LoginAttributeEvent e)
        {
            m_events.addElement(e);
            notifyAll();
        }

        /** The next event, which must have the given id. */
        synchronized LoginAttributeEvent next(int id) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 10000;
            while (m_events.isEmpty() && System.currentTimeMillis() < end)
                wait(100);
            assertTrue("no event " + id, !m_events.isEmpty());
            LoginAttributeEvent e = (LoginAttributeEvent) m_events.elementAt(0);
            m_events.removeElementAt(0);
            assertEquals(id, e.getId());
            return e;
        }
    }

    @Test
    public void publishesAndRemovesALoginAttribute() throws Exception
    {
        CommunityServer server = new CommunityServer(0, UserTable.load(CommunityServer.DEFAULT_USERS_FILE));
        server.setVerbose(false);
        server.start();
        STSession session = new STSession("LoginAttributeCompTest");
        try {
            session.loadComponents(new String[] { "com.pelrara.sametime.community.STBase",
                                                  "com.pelrara.sametime.loginattribute.LoginAttributeComp" });
            session.start();
            LoginAttributeService service = (LoginAttributeService)
                session.getCompApi("com.pelrara.sametime.loginattribute.LoginAttributeComp");
            Recorder recorder = new Recorder();
            service.addLoginAttrServiceListener(recorder);
            CommunityService community =
                (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
            community.setConnectivity(new Connection[] { new SocketConnection(server.getPort(), 5000) });
            community.loginByPassword("127.0.0.1", "alice", "alice1");
            recorder.next(50);

            // two requests queued on one channel open, answered in order with their request ids
            service.publishLoginAttribute(7, 0x1500, "on".getBytes("UTF-8"));
            service.removeLoginAttribute(8, 0x1500);
            LoginAttributeEvent e = recorder.next(0);
            assertEquals(7, e.getRequestId());
            assertEquals(0, e.getStatus());
            e = recorder.next(1);
            assertEquals(8, e.getRequestId());
            assertEquals(0, e.getStatus());

            // the channel closed when nothing was outstanding; the next request opens it again
            service.publishLoginAttribute(9, 0x1501, new byte[] { 1 });
            assertEquals(9, recorder.next(0).getRequestId());
        }
        finally {
            session.stop();
            session.unloadSession();
            server.stop();
        }
    }
}
