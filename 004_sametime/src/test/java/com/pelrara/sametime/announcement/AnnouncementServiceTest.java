/*
 * Checks that an announcement sent by one logged-in toolkit client reaches another with its text,
 * acknowledgement flag and sender. The StandInTestSupport rule gives each test a fresh server and
 * sessions. login builds a session, waits for the login and fetches the announcement component.
 * Recorder queues every received event, and the test takes them in order.
 */
package com.pelrara.sametime.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;

import org.junit.Rule;
import org.junit.Test;

/**
 * Announcements through AnnouncementService: toolkit clients against the community server stand-in.
 */
public class AnnouncementServiceTest
{
    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();

    @Test
    public void anAnnouncementReachesTheNamedUserWithItsTextAndAckFlag() throws Exception
    {
        AnnouncementService alice = login("alice", "alice1");
        AnnouncementService bob = login("bob", "bob1");
        Recorder atBob = new Recorder();
        bob.addAnnouncementListener(atBob);

        // The recipient list holds one STUser built from the id bob. The true passed here is what
        // isAckRequired must report on bob's side.
        alice.sendAnnouncement(new STObject[] { new STUser(new STId("bob", ""), "Bob Baker", "") },
                               true, "Fire drill at noon");
        // next waits up to EventLog's default limit of 10 seconds and fails the test if no
        // announcement arrives in time.
        AnnouncementEvent e = (AnnouncementEvent) atBob.next();
        assertEquals("Fire drill at noon", e.getText());
        assertTrue(e.isAckRequired());
        assertEquals("alice", e.getSender().getId().getId());
    }

    private AnnouncementService login(String user, String password) throws Exception
    {
        // Passing null loads the semantic components, so the announcement component can be fetched
        // below. m_support.login returns only after loggedIn has reached its listener.
        STSession session = m_support.login(m_support.session("AnnouncementServiceTest " + user, null), user, password);
        assertTrue(user + " logged in", StandInTestSupport.community(session).isLoggedIn());
        AnnouncementService service = (AnnouncementService)
            session.getCompApi("com.pelrara.sametime.announcement.AnnouncementComp");
        assertNotNull(service);
        return service;
    }

    static class Recorder extends EventLog implements AnnouncementListener
    {
        /**
         * The one-argument add records the event under "id " plus its event id.
         */
        public void announcementReceived(AnnouncementEvent e) { add(e); }
    }
}
