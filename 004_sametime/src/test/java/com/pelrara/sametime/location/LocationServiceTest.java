package com.pelrara.sametime.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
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
 * Locations through LocationService: toolkit clients against the community server stand-in.
 */
public class LocationServiceTest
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
    public void aWatcherIsToldWhenTheLocationIsSetAndRemoved() throws Exception
    {
        Recorder atAlice = new Recorder();
        Recorder atBob = new Recorder();
        LocationService alice = login("alice", "alice1", atAlice);
        LocationService bob = login("bob", "bob1", atBob);
        bob.addWatchedUser(new STUser(new STId("alice", ""), "Alice Archer", ""));

        alice.setMyLocation(new Location(true, "Haifa", "Israel", "", "+972 4 000", "Lab 3", "31000", "Asia/Jerusalem"));
        LocationEvent e = atAlice.next(221);
        assertEquals("Lab 3", e.getLocation().getUserDefinedLocationName());
        e = atBob.next(300);
        assertEquals("alice", e.getSTUser().getId().getId());
        Location l = e.getLocation();
        assertEquals("Haifa", l.getCity());
        assertEquals("Lab 3", l.getUserDefinedLocationName());
        assertEquals("Asia/Jerusalem", l.getTimeZoneId());
        assertTrue(l.getCallMe());
        // the location carries the user that published it
        assertEquals("alice", l.getSTUser().getId().getId());

        alice.removeMyLocation();
        atAlice.next(251);
        e = atBob.next(301);
        assertEquals("alice", e.getSTUser().getId().getId());
    }

    private LocationService login(String user, String password, Recorder recorder) throws Exception
    {
        STSession session = new STSession("LocationServiceTest " + user);
        m_sessions.addElement(session);
        session.loadSemanticComponents();
        session.start();
        LocationService service = (LocationService) session.getCompApi("com.pelrara.sametime.location.LocationComp");
        assertNotNull(service);
        service.addLocationServiceListener(recorder);
        CommunityService community = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
        community.setConnectivity(new Connection[] { new SocketConnection(m_server.getPort(), (int) TIMEOUT) });
        community.loginByPassword("127.0.0.1", user, password);
        recorder.next(102);
        return service;
    }

    /** Records the listener calls. */
    static class Recorder implements LocationServiceListener
    {
        final Vector m_events = new Vector();

        public void serviceAvailable(LocationEvent e) { add(e); }
        public void serviceUnavailable(LocationEvent e) { add(e); }
        public void myLocationChanged(LocationEvent e) { add(e); }
        public void myLocationChangeFailed(LocationEvent e) { add(e); }
        public void myLocationRemoved(LocationEvent e) { add(e); }
        public void myLocationRemovedFailed(LocationEvent e) { add(e); }
        public void locationChanged(LocationEvent e) { add(e); }
        public void locationRemoved(LocationEvent e) { add(e); }

        synchronized void add(LocationEvent e)
        {
            m_events.addElement(e);
            notifyAll();
        }

        /** The next event, which must have the given id. */
        synchronized LocationEvent next(int id) throws InterruptedException
        {
            long end = System.currentTimeMillis() + TIMEOUT;
            while (m_events.isEmpty() && System.currentTimeMillis() < end)
                wait(end - System.currentTimeMillis());
            assertTrue("no event " + id, !m_events.isEmpty());
            LocationEvent e = (LocationEvent) m_events.remove(0);
            assertEquals(id, e.getId());
            return e;
        }
    }
}
