/*
 * Builds a sample list with two groups: an open private group holding a community user and an
 * AimUser, and a closed public group. It checks that the static methods of STSerializableBL and
 * the BLComp service both write that list as TEXT and read TEXT back to the same content. It also
 * sends an empty list through Java object serialization and checks that the copy read back still
 * accepts a group.
 */
package com.pelrara.dwa.stbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.buddylist.AimUser;
import com.pelrara.sametime.buddylist.BL;
import com.pelrara.sametime.buddylist.BLComp;
import com.pelrara.sametime.buddylist.BLUser;
import com.pelrara.sametime.buddylist.PrivateGroup;
import com.pelrara.sametime.buddylist.PublicGroup;
import com.pelrara.sametime.buddylist.STBLUser;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * The buddy list's text form: STSerializableBL writes it and reads it back, and the toolkit's
 * buddy list service (which keeps the list in storage) writes and reads the same text.
 */
public class STSerializableBLTest
{
    /**
     * The exact text expected for sample(): a version line, then one CRLF-ended line per group,
     * each followed by lines for its users. Any change to the format changes this constant.
     */
    static final String TEXT = "Version=3.1.3\r\n"
        + "G My;Friends2 My;Friends O\r\n"
        + "U jdoe1::Acme Jane;Doe,JD\r\n"
        + "U buddy12::AOL;Instant;Messenger Bud,B\r\n"
        + "G CN=Sales/O=Acme3 Sales C\r\n";

    static BL sample()
    {
        Vector users = new Vector();
        // A user with both an id and a community name, which the text must keep so that
        // assertSample can read the community name back.
        users.addElement(new STBLUser(new STId("jdoe", "Acme"), "Jane Doe", "", "JD"));
        users.addElement(new AimUser("buddy1", "Bud", "", "B"));
        Vector groups = new Vector();
        groups.addElement(new PrivateGroup("My Friends", "My Friends", "", true, users));
        // The public group has an empty community and is closed, and the text must keep the closed
        // state.
        groups.addElement(new PublicGroup(new STId("CN=Sales/O=Acme", ""), "Sales", "", false));
        return new BL(groups);
    }

    static void assertSample(BL bl)
    {
        // assertSample checks names, ids, the open flags, the community and the nickname. For the
        // second user it checks only the class.
        Vector groups = bl.getblGroups();
        assertEquals(2, groups.size());
        PrivateGroup friends = (PrivateGroup) groups.elementAt(0);
        assertEquals("My Friends", friends.getName());
        assertTrue(friends.getGroupOpenStatus());
        BLUser jane = (BLUser) friends.getUsersInGroup().elementAt(0);
        assertEquals("jdoe", jane.getBLId());
        assertEquals("Acme", ((STBLUser) jane).getId().getCommunityName());
        assertEquals("Jane Doe", jane.getName());
        assertEquals("JD", jane.getNickName());
        assertTrue(friends.getUsersInGroup().elementAt(1) instanceof AimUser);
        PublicGroup sales = (PublicGroup) groups.elementAt(1);
        assertEquals("CN=Sales/O=Acme", sales.getBLId());
        assertFalse(sales.getGroupOpenStatus());
    }

    @Test
    public void textFormAndBackInBothWriters() throws Exception
    {
        assertEquals(TEXT, STSerializableBL.BLToString(sample()));
        assertSample(STSerializableBL.stringToBL(TEXT));

        // BLComp needs a session. unloadSession is reached only when every assertion before it
        // passes.
        STSession session = new STSession("STSerializableBLTest");
        BLComp blService = new BLComp(session);
        assertEquals(TEXT, blService.buddyListToString(sample()));
        assertSample(blService.stringToBuddyList(TEXT));
        session.unloadSession();
    }

    @Test
    public void emptyListSerializedAndReadBackTakesAGroup() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // An empty list is wrapped and written with standard object serialization.
        out.writeObject(new STSerializableBL(new BL(new Vector())));
        out.close();
        STSerializableBL read = (STSerializableBL) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The copy read back must take a new group, and afterwards it holds exactly one.
        read.addGroup(new PublicGroup(new STId("CN=Sales/O=Acme", ""), "Sales", "", false));
        assertEquals(1, read.getBL().getblGroups().size());
    }
}
