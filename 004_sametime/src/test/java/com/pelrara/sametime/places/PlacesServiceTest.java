package com.pelrara.sametime.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.util.Vector;

import standin.community.CommunityServer;
import standin.community.UserTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Places through PlacesService: toolkit clients meet in a place of the community server stand-in.
 */
public class PlacesServiceTest
{
    private static final long TIMEOUT = 10000;
    private static final String BASE = "com.pelrara.sametime.community.STBase";
    private static final String PLACES = "com.pelrara.sametime.places.PlacesComp";
    private static final int COLOR = 7;

    private CommunityServer m_server;
    private Vector m_clients = new Vector();

    @Before
    public void startServer() throws Exception
    {
        m_server = new CommunityServer(0, UserTable.load("stubs/community/users.txt"));
        m_server.setVerbose(false);
        m_server.start();
    }

    @After
    public void stop() throws Exception
    {
        for (int i = 0; i < m_clients.size(); i++)
            ((Client) m_clients.elementAt(i)).end();
        m_server.stop();
    }

    @Test
    public void twoClientsMeetTalkAndLeave() throws Exception
    {
        Client alice = login("alice", "alice1");
        Client bob = login("bob", "bob1");

        alice.enter("room1", 2);
        alice.expect("entered Room of alice, section 1");
        alice.expect("usersEntered 1 alice");
        Place bobsRoom = bob.enter("room1", 2);
        bob.expect("entered Room of alice, section 1");     // the place's name is its first one's
        bob.expect("usersEntered 1 alice bob");
        alice.expect("usersEntered 1 bob");

        bobsRoom.sendText("hello all");
        alice.expect("text 3 bob hello all");               // scope 3: sent to the place

        bobsRoom.changeAttribute(new STExtendedAttribute(COLOR, "blue".getBytes("UTF-8")));
        bob.expect("attributeChanged 0 7 blue");
        alice.expect("attributeChanged 0 7 blue");

        bobsRoom.leave(0);
        bob.expect("left");
        alice.expect("userLeft 1 bob");
    }

    @Test
    public void aQueryForAnAttributeNotSetFails() throws Exception
    {
        Client alice = login("alice", "alice1");
        Place room = alice.enter("room1", 2);
        alice.expect("entered");
        alice.expect("usersEntered 1 alice");

        room.queryAttrContent(COLOR);
        alice.expect("queryAttrContentFailed 7 80000002");
        room.changeAttribute(new STExtendedAttribute(COLOR, "red".getBytes("UTF-8")));
        alice.expect("attributeChanged 0 7 red");
        room.queryAttrContent(COLOR);
        alice.expect("attributeChanged 0 7 red");           // the content comes as a change
    }

    /** P1: "room1" type 2 and "room" type 12 are two places. */
    @Test
    public void placesWhoseNameAndTypeRunTogetherStayApart() throws Exception
    {
        Client alice = new Client("alice");
        Place room1 = alice.service.createPlace("room1", "", EncLevel.ENC_LEVEL_NONE, 2);
        Place room = alice.service.createPlace("room", "", EncLevel.ENC_LEVEL_NONE, 12);
        assertNotSame(room1, room);
        assertEquals("room", room.getName());
        assertSame(room1, alice.service.createPlace("room1", "", EncLevel.ENC_LEVEL_NONE, 2));
    }

    private Client login(String user, String password) throws Exception
    {
        Client c = new Client(user);
        c.community.loginByPassword("127.0.0.1", user, password);
        c.expect("loggedIn");
        c.expect("serviceAvailable");
        return c;
    }

    /** One toolkit client; every listener call but sectionAdded is written down as a line. */
    private class Client implements PlacesServiceListener, PlaceListener, SectionListener, MyselfListener,
        LoginListener
    {
        String name;
        STSession session;
        CommunityService community;
        PlacesService service;
        private Vector m_told = new Vector();

        Client(String a_name) throws Exception
        {
            name = a_name;
            m_clients.addElement(this);
            session = new STSession("PlacesServiceTest " + name + " " + m_clients.size());
            session.loadComponents(new String[] { BASE, PLACES });
            session.start();
            community = (CommunityService) session.getCompApi(BASE);
            community.addLoginListener(this);
            community.setConnectivity(new Connection[] { new SocketConnection(m_server.getPort(), (int) TIMEOUT) });
            service = (PlacesService) session.getCompApi(PLACES);
            service.addPlacesServiceListener(this);
        }

        Place enter(String placeName, int type)
        {
            Place place = service.createPlace(placeName, "Room of " + name, EncLevel.ENC_LEVEL_NONE, type);
            place.addPlaceListener(this);
            place.enter();
            return place;
        }

        void end()
        {
            if (community.isLoggedIn())
                community.logout();
            session.stop();
            session.unloadSession();
        }

        /** Waits for the next line and checks that it starts with the given text. */
        synchronized void expect(String start) throws InterruptedException
        {
            long end = System.currentTimeMillis() + TIMEOUT;
            while (m_told.isEmpty() && System.currentTimeMillis() < end)
                wait(end - System.currentTimeMillis());
            assertTrue(name + ": nothing told, expected " + start, !m_told.isEmpty());
            String line = (String) m_told.elementAt(0);
            m_told.removeElementAt(0);
            assertTrue(name + ": expected " + start + ", told " + line, line.startsWith(start));
        }

        private synchronized void tell(String line)
        {
            m_told.addElement(line);
            notifyAll();
        }

        private String users(SectionEvent e)
        {
            String s = "";
            for (int i = 0; i < e.getUsers().length; i++)
                s += " " + e.getUsers()[i].getId().getId();
            return e.getSectionId() + s;
        }

        public void loggedIn(LoginEvent e) { tell("loggedIn"); }
        public void loggedOut(LoginEvent e) { }
        public void serviceAvailable(PlacesServiceEvent e) { tell("serviceAvailable"); }
        public void serviceUnavailable(PlacesServiceEvent e) { tell("serviceUnavailable"); }

        public void entered(PlaceEvent e)
        {
            e.getSection().addSectionListener(this);
            e.getPlace().getMyselfInPlace().addMyselfListener(this);
            tell("entered " + e.getPlace().getDisplayName() + ", section " + e.getSection().getMemberId());
        }

        public void enterFailed(PlaceEvent e) { tell("enterFailed " + Integer.toHexString(e.getReason())); }
        public void left(PlaceEvent e) { tell("left"); }
        public void sectionAdded(PlaceEvent e) { }
        public void sectionRemoved(PlaceEvent e) { tell("sectionRemoved"); }
        public void activityAdded(PlaceEvent e) { tell("activityAdded"); }
        public void activityRemoved(PlaceEvent e) { tell("activityRemoved"); }
        public void addActivityFailed(PlaceEvent e) { tell("addActivityFailed"); }
        public void invitationDeclined(PlaceEvent e) { tell("invitationDeclined"); }
        public void addAllowedUsersFailed(PlaceEvent e) { tell("addAllowedUsersFailed"); }
        public void removeAllowedUsersFailed(PlaceEvent e) { tell("removeAllowedUsersFailed"); }

        public void usersEntered(SectionEvent e) { tell("usersEntered " + users(e)); }
        public void userLeft(SectionEvent e) { tell("userLeft " + users(e)); }
        public void addAllowedUsersFailed(SectionEvent e) { tell("addAllowedUsersFailed"); }
        public void removeAllowedUsersFailed(SectionEvent e) { tell("removeAllowedUsersFailed"); }

        public void textReceived(MyselfEvent e)
        {
            tell("text " + e.getScope() + " " + ((UserInPlace) e.getSender()).getId().getId() + " " + e.getText());
        }

        public void dataReceived(MyselfEvent e) { tell("data"); }
        public void sectionChanged(MyselfEvent e) { tell("sectionChanged"); }
        public void changeSectionFailed(MyselfEvent e) { tell("changeSectionFailed"); }

        public void attributeChanged(PlaceMemberEvent e)
        {
            tell("attributeChanged " + e.getMember().getMemberId() + " " + e.getAttributeKey() + " "
                 + new String(e.getAttribute().getValue()));
        }

        public void attributeRemoved(PlaceMemberEvent e) { tell("attributeRemoved " + e.getAttributeKey()); }
        public void sendFailed(PlaceMemberEvent e) { tell("sendFailed"); }
        public void changeAttributeFailed(PlaceMemberEvent e) { tell("changeAttributeFailed"); }
        public void removeAttributeFailed(PlaceMemberEvent e) { tell("removeAttributeFailed"); }

        public void queryAttrContentFailed(PlaceMemberEvent e)
        {
            tell("queryAttrContentFailed " + e.getAttributeKey() + " " + Integer.toHexString(e.getReason()));
        }
    }
}
