/*
 * Sends instant messages between two logged-in sessions through InstantMessagingService, with the
 * community server of StandInTestSupport relaying them. Each ImListener callback becomes a line in
 * m_told, prefixed with the side's name. waitFor blocks until a given line appears and returns the
 * ImEvent recorded with it. Bob registers the CHAT type and adds his service listener before alice
 * opens an Im. The second test shows that an open fails when the partner is offline or has not
 * registered the type.
 */
package com.pelrara.sametime.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;

import org.junit.Rule;
import org.junit.Test;

import standin.community.CommunityServer;

/**
 * Instant messages between two toolkit clients (alice and bob) through InstantMessagingService,
 * relayed by the community server stand-in.
 */
public class ImServiceTest
{
    /**
     * Class name of the IM component. It is loaded into each session next to the base components
     * and is also the key passed to getCompApi.
     */
    private static final String IM = "com.pelrara.sametime.im.ImComp";
    /**
     * Im type used by both sides: bob registers it and alice creates her Ims with it.
     */
    private static final int CHAT = 1;

    @Rule
    public StandInTestSupport m_support = new StandInTestSupport();
    /** What the listeners were told, in order, e.g. "A text hi", "B closed 0x11". */
    private final EventLog m_told = new EventLog();

    /**
     * The session name includes the user's name, so alice and bob get separate sessions. The IM
     * API is taken from the session that the support returns after login.
     */
    private InstantMessagingService login(String name, String password) throws Exception
    {
        STSession session = m_support.session("ImServiceTest " + name, new String[] { StandInTestSupport.BASE, IM });
        return (InstantMessagingService) m_support.login(session, name, password).getCompApi(IM);
    }

    /**
     * Returns the object that was logged with the matched line, which is always the ImEvent of the
     * callback that wrote it.
     */
    private ImEvent waitFor(String what) throws InterruptedException
    {
        return (ImEvent) m_told.await(what);
    }

    /** Notes every callback of an Im under the side's name. */
    private ImListener recorder(final String side)
    {
        return new ImListener() {
            public void imOpened(ImEvent e) { told(side + " opened", e); }
            // Reasons are written in hex, so a test can expect text such as "0x11" for a close
            // with reason 0x11.
            public void openImFailed(ImEvent e) { told(side + " failed 0x" + Integer.toHexString(e.getReason()), e); }
            public void imClosed(ImEvent e) { told(side + " closed 0x" + Integer.toHexString(e.getReason()), e); }
            public void textReceived(ImEvent e) { told(side + " text " + e.getText(), e); }
            public void dataReceived(ImEvent e) { told(side + " data " + e.getDataType() + "/" + e.getDataSubType(), e); }
        };
    }

    private void told(String what, ImEvent e)
    {
        m_told.add(what, e);
    }

    private static STUser user(String id)
    {
        return new STUser(new STId(id, ""), id, "");
    }

    @Test
    public void textAndDataBothWaysThenClose() throws Exception
    {
        InstantMessagingService alice = login("alice", "alice1");
        InstantMessagingService bob = login("bob", "bob1");
        // Bob must register CHAT before alice opens; without it her open fails, as the second test
        // checks. The registration is expected to return 0.
        assertEquals(0, bob.registerImType(CHAT));
        bob.addImServiceListener(new ImServiceListener() {
            public void imReceived(ImEvent e) {
                // The B recorder is attached to each incoming Im before "received" is noted, so
                // text that alice sends right after the open is not missed.
                e.getIm().addImListener(recorder("B"));
                told("B received from " + e.getIm().getPartner().getId().getId(), e);
            }
        });

        Im a = alice.createIm(user("bob"), EncLevel.ENC_LEVEL_RC2_40, CHAT);
        a.addImListener(recorder("A"));
        a.open();
        waitFor("A opened");
        // Bob's side of the conversation is the Im carried by the event logged with this line.
        Im b = waitFor("B received from alice").getIm();
        // Alice's Im reports the status of the accepting side, bob, who is logged in and so
        // active.
        STUserStatus bobStatus = a.getAcceptingSideStatus();
        assertEquals(STUserStatus.ST_USER_STATUS_ACTIVE, bobStatus.getStatusType());
        assertEquals(CHAT, b.getType());

        // Each direction is tried with both values of the first argument.
        a.sendText(true, "hello bob");
        waitFor("B text hello bob");
        b.sendText(false, "hello alice");
        waitFor("A text hello alice");
        // Data type 7 and subtype 2 show up in bob's line as "7/2", and the bytes arrive
        // unchanged.
        a.sendData(false, 7, 2, new byte[] { 1, 2, 3 });
        assertArrayEquals(new byte[] { 1, 2, 3 }, waitFor("B data 7/2").getData());
        b.sendData(true, 8, 0, new byte[] { 9 });
        assertArrayEquals(new byte[] { 9 }, waitFor("A data 8/0").getData());

        // Reason 0x11 is carried to bob's imClosed callback; after that, neither side's Im is
        // open.
        a.close(0x11);
        waitFor("B closed 0x11");
        assertFalse(b.isOpen());
        assertFalse(a.isOpen());
    }

    @Test
    public void imFailsWithReasonWhenUserIsOffOrTypeNotRegistered() throws Exception
    {
        InstantMessagingService alice = login("alice", "alice1");
        login("bob", "bob1");

        // Carol never logs in, so the open fails with the server's not-logged-in reason, formatted
        // the same way the recorder formats it.
        Im toCarol = alice.createIm(user("carol"), EncLevel.ENC_LEVEL_NONE, CHAT);
        toCarol.addImListener(recorder("carol"));
        toCarol.open();
        waitFor("carol failed 0x" + Integer.toHexString(CommunityServer.REASON_USER_NOT_LOGGED_IN));

        // bob is logged in but has not registered the type
        Im toBob = alice.createIm(user("bob"), EncLevel.ENC_LEVEL_NONE, CHAT);
        toBob.addImListener(recorder("bob"));
        toBob.open();
        waitFor("bob failed 0x80002005");
        // A failed open leaves the Im closed.
        assertFalse(toBob.isOpen());
    }
}
