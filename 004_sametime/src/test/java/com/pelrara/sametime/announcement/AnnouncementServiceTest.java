package com.pelrara.sametime.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.util.Vector;

import standin.community.CommunityServer;
import standin.community.UserTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Announcements through AnnouncementService: toolkit clients against the community server stand-in.
 */
public class AnnouncementServiceTest
{
    private static final long TIMEOUT = 10000;

    private CommunityServer m_server;
    private Vector m_sessions = new Vector();

    @Before
    public void startServer() throws Exception
    {
        m_server = new CommunityServer(0, UserTable.load(CommunityServer.DEFAULT_USERS_FILE));
        m_server.setVerbose(false);
        m_server.start();
    }

    @After
    public void stop()
    {
        for (int i = 0; i < m_sessions.size(); i++)
        {
            STSession s = (STSession) m_sessions.elementAt(i);
            s.stop();
            s.unloadSession();
        }
        m_server.stop();
    }

    @Test
    public void anAnnouncementReachesTheNamedUserWithItsTextAndAckFlag() throws Exception
    {
        login("alice", "alice1");
        AnnouncementService bob = login("bob", "bob1");
        Recorder atBob = new Recorder();
        bob.addAnnouncementListener(atBob);
        AnnouncementService alice = (AnnouncementService)
            ((STSession) m_sessions.elementAt(0)).getCompApi("com.pelrara.sametime.announcement.AnnouncementComp");

        alice.sendAnnouncement(new STObject[] { new STUser(new STId("bob", ""), "Bob Baker", "") },
                               true, "Fire drill at noon");
        AnnouncementEvent e = atBob.next();
        assertEquals("Fire drill at noon", e.getText());
        assertTrue(e.isAckRequired());
        assertEquals("alice", e.getSender().getId().getId());
    }

    private AnnouncementService login(String user, String password) throws Exception
    {
        STSession session = new STSession("AnnouncementServiceTest " + user);
        m_sessions.addElement(session);
        session.loadSemanticComponents();
        session.start();
        CommunityService community = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
        community.setConnectivity(new Connection[] { new SocketConnection(m_server.getPort(), (int) TIMEOUT) });
        community.loginByPassword("127.0.0.1", user, password);
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!community.isLoggedIn() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertTrue(user + " logged in", community.isLoggedIn());
        AnnouncementService service = (AnnouncementService)
            session.getCompApi("com.pelrara.sametime.announcement.AnnouncementComp");
        assertNotNull(service);
        return service;
    }

    static class Recorder implements AnnouncementListener
    {
        final Vector m_events = new Vector();

        public synchronized void announcementReceived(AnnouncementEvent e)
        {
            m_events.addElement(e);
            notifyAll();
        }

        synchronized AnnouncementEvent next() throws InterruptedException
        {
            long end = System.currentTimeMillis() + TIMEOUT;
            while (m_events.isEmpty() && System.currentTimeMillis() < end)
                wait(end - System.currentTimeMillis());
            assertTrue("no announcement", !m_events.isEmpty());
            return (AnnouncementEvent) m_events.remove(0);
        }
    }
}
