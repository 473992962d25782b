/*
 * Has toolkit clients meet in places through PlacesService. Each Client owns a session, its
 * community service and its places service, and it is itself the listener for logins, the service,
 * the place, its sections and its own membership. Every callback except sectionAdded adds one text
 * line to the Client's log, and expect takes the next line and checks its prefix, so lines must
 * arrive in exactly the order each test expects. The tests cover entering, text, attributes and
 * leaving; a failed attribute query; and createPlace returning one object for each name and type
 * pair.
 */
package com.pelrara.sametime.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STExtendedAttribute;

import org.junit.Rule;
import org.junit.Test;

/**
 * Places through PlacesService: toolkit clients meet in a place of the community server stand-in.
 */
public class PlacesServiceTest
{
    /**
     * Class name of the places component, used both to load it and as the getCompApi key.
     */
    private static final String PLACES = "com.pelrara.sametime.places.PlacesComp";
    /**
     * Attribute key used for changes and queries; it appears as "7" in the lines.
     */
    private static final int COLOR = 7;

    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();

    @Test
    public void twoClientsMeetTalkAndLeave() throws Exception
    {
        Client alice = login("alice", "alice1");
        Client bob = login("bob", "bob1");

        // Alice enters first, so her section 1 holds only her, and the place takes its display
        // name from her.
        alice.enter("room1", 2);
        alice.expect("entered Room of alice, section 1");
        alice.expect("usersEntered 1 alice");
        Place bobsRoom = bob.enter("room1", 2);
        bob.expect("entered Room of alice, section 1");     // the place's name is its first one's
        // Bob sees both members in section 1, while alice is told only about bob.
        bob.expect("usersEntered 1 alice bob");
        alice.expect("usersEntered 1 bob");

        bobsRoom.sendText("hello all");
        alice.expect("text 3 bob hello all");               // scope 3: sent to the place

        // The change is made on the place as a whole, whose member id reads 0 in the line, and
        // both clients hear it with the value text.
        bobsRoom.changeAttribute(new STExtendedAttribute(COLOR, "blue".getBytes("UTF-8")));
        bob.expect("attributeChanged 0 7 blue");
        alice.expect("attributeChanged 0 7 blue");

        // Bob gets "left" for himself, while alice gets a userLeft line for section 1 that names
        // bob.
        bobsRoom.leave(0);
        bob.expect("left");
        alice.expect("userLeft 1 bob");
    }

    @Test
    public void aQueryForAnAttributeNotSetFails() throws Exception
    {
        Client alice = login("alice", "alice1");
        Place room = alice.enter("room1", 2);
        // Only the prefix is checked, so the display name and section are not pinned here.
        alice.expect("entered");
        alice.expect("usersEntered 1 alice");

        room.queryAttrContent(COLOR);
        // The reason is written in hex without a prefix, as queryAttrContentFailed formats it.
        alice.expect("queryAttrContentFailed 7 80000002");
        room.changeAttribute(new STExtendedAttribute(COLOR, "red".getBytes("UTF-8")));
        alice.expect("attributeChanged 0 7 red");
        room.queryAttrContent(COLOR);
        alice.expect("attributeChanged 0 7 red");           // the content comes as a change
    }

    /** "room1" type 2 and "room" type 12 are two places. */
    @Test
    public void placesWhoseNameAndTypeRunTogetherStayApart() throws Exception
    {
        // A Client made without logging in: createPlace works on the local service alone.
        Client alice = new Client("alice");
        Place room1 = alice.service.createPlace("room1", "", EncLevel.ENC_LEVEL_NONE, 2);
        Place room = alice.service.createPlace("room", "", EncLevel.ENC_LEVEL_NONE, 12);
        assertNotSame(room1, room);
        assertEquals("room", room.getName());
        // Asking again with the same name and type returns the identical Place object.
        assertSame(room1, alice.service.createPlace("room1", "", EncLevel.ENC_LEVEL_NONE, 2));
    }

    /**
     * Waits for loggedIn and then serviceAvailable in that order; expect fails if they arrive the
     * other way round.
     */
    private Client login(String user, String password) throws Exception
    {
        Client c = new Client(user);
        c.community.loginByPassword("127.0.0.1", user, password);
        c.expect("loggedIn");
        c.expect("serviceAvailable");
        return c;
    }

    /** One toolkit client; every listener call but sectionAdded is written down as a line. */
    private class Client extends EventLog implements PlacesServiceListener, PlaceListener, SectionListener,
        MyselfListener, LoginListener
    {
        /**
         * The user name, used for the session name, the place display name and assertion messages.
         */
        String name;
        STSession session;
        CommunityService community;
        PlacesService service;

        /**
         * Listeners are added before any login or enter, so no early callback is lost.
         */
        Client(String a_name) throws Exception
        {
            name = a_name;
            session = m_support.session("PlacesServiceTest " + name, new String[] { StandInTestSupport.BASE, PLACES });
            community = StandInTestSupport.community(session);
            community.addLoginListener(this);
            service = (PlacesService) session.getCompApi(PLACES);
            service.addPlacesServiceListener(this);
        }

        Place enter(String placeName, int type)
        {
            // The display name passed is "Room of " plus the client's name, but a place that
            // already exists keeps its first member's name.
            Place place = service.createPlace(placeName, "Room of " + name, EncLevel.ENC_LEVEL_NONE, type);
            // Added before enter so the entered or enterFailed callback is recorded.
            place.addPlaceListener(this);
            place.enter();
            return place;
        }

        /** Takes the next line and checks that it starts with the given text. */
        void expect(String start) throws InterruptedException
        {
            // The assertion message shows both the expected prefix and the actual line for this
            // client.
            String line = (String) next();
            assertTrue(name + ": expected " + start + ", told " + line, line.startsWith(start));
        }

        /**
         * Gives the section id followed by the members' ids; for example, section 1 with alice and
         * bob gives "1 alice bob".
         */
        private String users(SectionEvent e)
        {
            String s = "";
            for (int i = 0; i < e.getUsers().length; i++)
                s += " " + e.getUsers()[i].getId().getId();
            return e.getSectionId() + s;
        }

        public void loggedIn(LoginEvent e) { add("loggedIn"); }
        public void loggedOut(LoginEvent e) { }
        public void serviceAvailable(PlacesServiceEvent e) { add("serviceAvailable"); }
        public void serviceUnavailable(PlacesServiceEvent e) { add("serviceUnavailable"); }

        public void entered(PlaceEvent e)
        {
            // Listening to the section and to myself starts only once the place is entered, which
            // is why later usersEntered and text lines appear only after "entered".
            e.getSection().addSectionListener(this);
            e.getPlace().getMyselfInPlace().addMyselfListener(this);
            add("entered " + e.getPlace().getDisplayName() + ", section " + e.getSection().getMemberId());
        }

        public void enterFailed(PlaceEvent e) { add("enterFailed " + Integer.toHexString(e.getReason())); }
        public void left(PlaceEvent e) { add("left"); }
        public void sectionAdded(PlaceEvent e) { }
        public void sectionRemoved(PlaceEvent e) { add("sectionRemoved"); }
        public void activityAdded(PlaceEvent e) { add("activityAdded"); }
        public void activityRemoved(PlaceEvent e) { add("activityRemoved"); }
        public void addActivityFailed(PlaceEvent e) { add("addActivityFailed"); }
        public void invitationDeclined(PlaceEvent e) { add("invitationDeclined"); }
        public void addAllowedUsersFailed(PlaceEvent e) { add("addAllowedUsersFailed"); }
        public void removeAllowedUsersFailed(PlaceEvent e) { add("removeAllowedUsersFailed"); }

        public void usersEntered(SectionEvent e) { add("usersEntered " + users(e)); }
        public void userLeft(SectionEvent e) { add("userLeft " + users(e)); }
        public void addAllowedUsersFailed(SectionEvent e) { add("addAllowedUsersFailed"); }
        public void removeAllowedUsersFailed(SectionEvent e) { add("removeAllowedUsersFailed"); }

        public void textReceived(MyselfEvent e)
        {
            // The sender is cast to UserInPlace for its id; for example, bob's text to the place
            // gives "text 3 bob hello all".
            add("text " + e.getScope() + " " + ((UserInPlace) e.getSender()).getId().getId() + " " + e.getText());
        }

        public void dataReceived(MyselfEvent e) { add("data"); }
        public void sectionChanged(MyselfEvent e) { add("sectionChanged"); }
        public void changeSectionFailed(MyselfEvent e) { add("changeSectionFailed"); }

        public void attributeChanged(PlaceMemberEvent e)
        {
            // Decodes the value with the platform default charset; the ASCII values used here give
            // back the same text.
            add("attributeChanged " + e.getMember().getMemberId() + " " + e.getAttributeKey() + " "
                 + new String(e.getAttribute().getValue()));
        }

        public void attributeRemoved(PlaceMemberEvent e) { add("attributeRemoved " + e.getAttributeKey()); }
        public void sendFailed(PlaceMemberEvent e) { add("sendFailed"); }
        public void changeAttributeFailed(PlaceMemberEvent e) { add("changeAttributeFailed"); }
        public void removeAttributeFailed(PlaceMemberEvent e) { add("removeAttributeFailed"); }

        public void queryAttrContentFailed(PlaceMemberEvent e)
        {
            add("queryAttrContentFailed " + e.getAttributeKey() + " " + Integer.toHexString(e.getReason()));
        }
    }
}
