/*
 * Exercises watch lists and attributes of the awareness service with several logged-in clients on
 * the local test server. Each Client records every listener call as one text line in its EventLog.
 * expect takes the next line and checks how it starts, so the tests fix both the content and the
 * order of notifications. login creates a Client, logs it in by password and consumes its loggedIn
 * and serviceAvailable lines first, so later expect calls see only what follows.
 */
package com.pelrara.sametime.awareness;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;

import org.junit.Rule;
import org.junit.Test;

/**
 * Awareness through AwarenessService: toolkit clients against the community server stand-in.
 */
public class AwarenessServiceTest
{
    /**
     * This limit bounds waitForMyStatus only. expect relies on EventLog's own default limit,
     * because Client uses EventLog's no-argument constructor.
     */
    private static final long TIMEOUT = 10000;
    /**
     * The attribute key used for filtering, publishing, querying and removal; the expected lines
     * show it as 170.
     */
    private static final int KEY = 170;

    private static final STUser BOB = new STUser(new STId("bob", ""), "Bob Baker", "");
    private static final STUser CAROL = new STUser(new STId("carol", ""), "Carol Cooper", "");

    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();

    @Test
    public void reportsEachStatusChangeOfAWatchedUserUntilRemoved() throws Exception
    {
        Client alice = login("alice", "alice1");
        WatchList list = alice.watchList();
        list.addItem(BOB);
        // Adding a user reports its current status at once. A line holds the id, the status type's
        // low byte in hex, the name, an optional group, and the description after the colon.
        alice.expect("status bob 0 Bob Baker :");        // bob is not logged in

        Client bob = login("bob", "bob1");
        alice.expect("status bob 20 Bob Baker :");
        bob.setStatus(STUserStatus.ST_USER_STATUS_AWAY, "Out for lunch");
        alice.expect("status bob 60 Bob Baker : Out for lunch");
        bob.setStatus(STUserStatus.ST_USER_STATUS_DND, "Busy");
        alice.expect("status bob 80 Bob Baker : Busy");

        list.removeItem(BOB);
        bob.setStatus(STUserStatus.ST_USER_STATUS_ACTIVE, "Back");
        // Waiting until bob's own login shows the new description gives his change time to pass
        // through the server. If alice still received it, that line would be taken by the carol
        // expect below and fail it.
        bob.waitForMyStatus("Back");
        list.addItem(CAROL);
        // the events of one client come in order: nothing of bob's before carol's
        alice.expect("status carol 0 Carol Cooper :");
        login("carol", "carol1");
        alice.expect("status carol 20 Carol Cooper :");
    }

    @Test
    public void reportsTheMembersOfAWatchedGroup() throws Exception
    {
        // After groupCleared the expected lines name only alice and then bob as Sales members. So
        // carol's earlier login must produce no line for alice in between.
        login("carol", "carol1");
        Client alice = login("alice", "alice1");
        alice.watchList().addItem(new STGroup(new STId("Sales", ""), "Sales", ""));
        alice.expect("groupCleared Sales");             // the group's content follows
        alice.expect("status alice 20 Alice Archer group Sales :");
        Client bob = login("bob", "bob1");
        alice.expect("status bob 20 Bob Baker group Sales :");
        bob.setStatus(STUserStatus.ST_USER_STATUS_AWAY, "Away");
        alice.expect("status bob 60 Bob Baker group Sales : Away");
    }

    @Test
    public void anAttributeIsSeenByAWatcherAndByAContentQuery() throws Exception
    {
        Client alice = login("alice", "alice1");
        Client bob = login("bob", "bob1");
        // a second login of bob is told of the attribute too (a reply it did not ask for)
        Client bob2 = login("bob", "bob1");
        // The filter is set before bob is watched, so the attrChanged lines below concern key KEY.
        alice.service.addToAttrFilter(new int[] { KEY });
        WatchList list = alice.watchList();
        list.addItem(BOB);
        alice.expect("status bob 20 Bob Baker :");

        // Four UTF-8 bytes, so alice's line shows size 4 followed by the text itself.
        bob.service.changeMyAttr(new STExtendedAttribute(KEY, "here".getBytes("UTF-8")));
        bob.expect("myAttrChanged 170");
        bob2.expect("myAttrChanged");                   // no NullPointerException (A5)
        alice.expect("attrChanged bob 170 size 4 here");

        // a value larger than the server's maximum comes without content; the owner gives it
        bob.service.changeMyAttr(new STExtendedAttribute(KEY, new byte[5000]));
        bob.expect("myAttrChanged 170");
        alice.expect("attrChanged bob 170 size 0");
        // The content query brings the whole value; its line prints only the size, 5000, not the
        // bytes.
        list.queryAttributeContent(BOB, KEY);
        alice.expect("attrContentQueried bob 170 size 5000");

        bob.service.removeMyAttr(KEY);
        bob.expect("myAttrRemoved 170");
        alice.expect("attrRemoved bob 170");
    }

    @Test
    public void tellsWhenTheServiceComesAndGoes() throws Exception
    {
        Client alice = login("alice", "alice1");
        // Stopping the server while alice is logged in must reach her as serviceUnavailable. The
        // rule's stop() still closes the sessions afterwards.
        m_support.server.stop();
        alice.expect("serviceUnavailable");
    }

    private Client login(String user, String password) throws Exception
    {
        Client c = new Client(user);
        // The Client constructor adds all listeners before this call, so neither loggedIn nor
        // serviceAvailable can be missed.
        c.community.loginByPassword("localhost", user, password);
        // These two expects fix the order: loggedIn must be recorded before serviceAvailable.
        c.expect("loggedIn");
        c.expect("serviceAvailable");
        return c;
    }

    /** One toolkit client; every listener call is written down as a line. */
    private class Client extends EventLog implements AwarenessServiceListener, StatusListener, AttributeListener,
        MyAttributeListener, LoginListener
    {
        STSession session;
        CommunityService community;
        AwarenessService service;

        Client(String name) throws Exception
        {
            // null loads the semantic components, which include the awareness component fetched
            // below.
            session = m_support.session("AwarenessServiceTest " + name, null);
            community = StandInTestSupport.community(session);
            community.addLoginListener(this);
            service = (AwarenessService) session.getCompApi("com.pelrara.sametime.awareness.AwarenessComp");
            assertNotNull(service);
            service.addAwarenessServiceListener(this);
            service.addMyAttributeListener(this);
        }

        WatchList watchList()
        {
            // Each call creates a new watch list with this client as its status and attribute
            // listener, so all of its notifications land in the same log.
            WatchList list = service.createWatchList();
            list.addStatusListener(this);
            list.addAttrListener(this);
            return list;
        }

        void setStatus(short type, String text)
        {
            community.getLogin().changeMyStatus(new STUserStatus(type, 0, text));
        }

        void waitForMyStatus(String text) throws InterruptedException
        {
            // Polls every 20 ms until the own status description matches or TIMEOUT passes. It
            // never fails by itself, so a change that does not arrive shows up later as a failed
            // expect.
            long end = System.currentTimeMillis() + TIMEOUT;
            while (!text.equals(community.getLogin().getMyStatus().getStatusDescription())
                   && System.currentTimeMillis() < end)
                Thread.sleep(20);
        }

        /** Takes the next line and checks that it starts with the given text. */
        void expect(String start) throws InterruptedException
        {
            // The cast holds because every add in this class passes a String, which the
            // one-argument add stores as its own event.
            String line = (String) next();
            assertTrue("expected " + start + ", told " + line, line.startsWith(start));
        }

        public void loggedIn(LoginEvent e) { add("loggedIn"); }
        /**
         * Records nothing, so the logouts done when the rule stops leave no line.
         */
        public void loggedOut(LoginEvent e) { }
        public void serviceAvailable(AwarenessServiceEvent e) { add("serviceAvailable"); }
        public void serviceUnavailable(AwarenessServiceEvent e) { add("serviceUnavailable"); }

        public void userStatusChanged(StatusEvent e)
        {
            // One StatusEvent can carry several users; each one gets its own line, in array order.
            STObject[] users = e.getSTObjects();
            for (int i = 0; i < users.length; i++)
            {
                STWatchedUser u = (STWatchedUser) users[i];
                STUserStatus s = u.getStatus();
                // The status type is masked to its low byte and written in hex, so
                // ST_USER_STATUS_AWAY appears as 60 in the expected lines. The group part appears
                // only for users reported as members of a watched group.
                add("status " + u.getId().getId() + " " + Integer.toHexString(s.getStatusType() & 0xff) + " "
                    + u.getName() + (u.getGroup() == null ? "" : " group " + u.getGroup().getName())
                    + " : " + s.getStatusDescription());
            }
        }

        public void groupCleared(StatusEvent e) { add("groupCleared " + e.getGroup().getName()); }

        public void attrChanged(AttributeEvent e)
        {
            // Only the first attribute of the event is recorded. Its value is printed as text only
            // when the actual size is under 100 bytes.
            STExtendedAttribute a = e.getAttributeList()[0];
            add("attrChanged " + e.getWatchedObject().getId().getId() + " " + a.getKey() + " size "
                + a.getActualSize() + " " + (a.getActualSize() < 100 ? new String(a.getValue()) : ""));
        }

        public void attrRemoved(AttributeEvent e)
        {
            add("attrRemoved " + e.getWatchedObject().getId().getId() + " " + e.getAttributeKey());
        }

        public void attrContentQueried(AttributeEvent e)
        {
            add("attrContentQueried " + e.getWatchedObject().getId().getId() + " " + e.getAttribute().getKey()
                + " size " + e.getAttribute().getActualSize());
        }

        /**
         * Failures are recorded as lines too, so an unexpected failure appears as the wrong line
         * in the next expect.
         */
        public void queryAttrContentFailed(AttributeEvent e) { add("queryAttrContentFailed " + e.getReason()); }
        public void myAttrChanged(AttributeEvent e) { add("myAttrChanged " + e.getAttributeKey()); }
        public void changeMyAttrFailed(AttributeEvent e) { add("changeMyAttrFailed " + e.getAttributeKey()); }
        public void myAttrRemoved(AttributeEvent e) { add("myAttrRemoved " + e.getAttributeKey()); }
        public void removeMyAttrFailed(AttributeEvent e) { add("removeMyAttrFailed " + e.getAttributeKey()); }
    }
}
