/*
 * Tracks locations with LocationService. Alice's session publishes her own location and then
 * removes it, while bob's session watches her. Each session has its own Recorder, so the events on
 * the publishing side and the watching side are checked separately and in the order they arrived.
 * login adds the recorder before logging in and takes the first event before returning, so each
 * test starts with an empty log.
 */
package com.pelrara.sametime.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import org.junit.Rule;
import org.junit.Test;

/**
 * Locations through LocationService: toolkit clients against the community server stand-in.
 */
public class LocationServiceTest
{
    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();

    @Test
    public void aWatcherIsToldWhenTheLocationIsSetAndRemoved() throws Exception
    {
        // One recorder per client, so alice's confirmations and bob's watch events never mix.
        Recorder atAlice = new Recorder();
        Recorder atBob = new Recorder();
        LocationService alice = login("alice", "alice1", atAlice);
        LocationService bob = login("bob", "bob1", atBob);
        // Bob starts watching before alice sets her location, so he is told of the change. The
        // watch is keyed by the id "alice".
        bob.addWatchedUser(new STUser(new STId("alice", ""), "Alice Archer", ""));

        // The assertions below tie argument positions to getters: the first argument comes back as
        // getCallMe(), "Haifa" as the city, "Lab 3" as the user-defined name and "Asia/Jerusalem"
        // as the time zone id.
        alice.setMyLocation(new Location(true, "Haifa", "Israel", "", "+972 4 000", "Lab 3", "31000", "Asia/Jerusalem"));
        // Alice first gets her own confirmation with the location she set; bob then gets an event
        // for the watched user.
        LocationEvent e = (LocationEvent) atAlice.next(221);
        assertEquals("Lab 3", e.getLocation().getUserDefinedLocationName());
        e = (LocationEvent) atBob.next(300);
        assertEquals("alice", e.getSTUser().getId().getId());
        Location l = e.getLocation();
        assertEquals("Haifa", l.getCity());
        assertEquals("Lab 3", l.getUserDefinedLocationName());
        assertEquals("Asia/Jerusalem", l.getTimeZoneId());
        assertTrue(l.getCallMe());
        // the location carries the user that published it
        assertEquals("alice", l.getSTUser().getId().getId());

        // Removal gives alice her own confirmation and gives bob an event that names alice.
        alice.removeMyLocation();
        atAlice.next(251);
        e = (LocationEvent) atBob.next(301);
        assertEquals("alice", e.getSTUser().getId().getId());
    }

    private LocationService login(String user, String password, Recorder recorder) throws Exception
    {
        STSession session = m_support.session("LocationServiceTest " + user, null);
        LocationService service = (LocationService) session.getCompApi("com.pelrara.sametime.location.LocationComp");
        assertNotNull(service);
        // The listener is added before login so the event that comes with logging in is recorded
        // and then consumed just below.
        service.addLocationServiceListener(recorder);
        m_support.login(session, user, password);
        recorder.next(102);
        return service;
    }

    /** Records the listener calls. */
    static class Recorder extends EventLog implements LocationServiceListener
    {
        public void serviceAvailable(LocationEvent e) { add(e); }
        public void serviceUnavailable(LocationEvent e) { add(e); }
        public void myLocationChanged(LocationEvent e) { add(e); }
        public void myLocationChangeFailed(LocationEvent e) { add(e); }
        public void myLocationRemoved(LocationEvent e) { add(e); }
        public void myLocationRemovedFailed(LocationEvent e) { add(e); }
        public void locationChanged(LocationEvent e) { add(e); }
        public void locationRemoved(LocationEvent e) { add(e); }
    }
}
