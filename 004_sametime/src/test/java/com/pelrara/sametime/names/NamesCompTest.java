/*
 * Stores a user's name in the names component of a bare STSession, with no server and no login. A
 * listener records each event as a line in a Vector. The test sets the delimiter, stores a name,
 * and then looks the user up with a different STUser that has the same id. It checks that the
 * lookup returns the stored object, with its display name cut at the delimiter.
 */
package com.pelrara.sametime.names;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import java.util.Vector;

import org.junit.Test;

public class NamesCompTest
{
    @Test
    public void storesANameAndCutsItAtTheDelimiter() throws Exception
    {
        // A plain session loaded with only the names component. unloadSession runs in finally
        // whatever the outcome.
        STSession session = new STSession("NamesCompTest");
        try {
            session.loadComponents(new String[] { "com.pelrara.sametime.names.NamesComp" });
            NamesService names = (NamesService) session.getCompApi("com.pelrara.sametime.names.NamesComp");
            // Final so the anonymous listener can add to it; its toString gives the "[a, b]" form
            // that is compared below.
            final Vector told = new Vector();
            names.addNamesServiceListener(new NamesServiceListener() {
                public void nameChanged(NamesEvent event) {
                    told.addElement("name " + event.getUser().getName() + " " + event.getNameDelimiter());
                }
                public void nameDelimiterChanged(NamesEvent event) {
                    told.addElement("delimiter " + event.getNameDelimiter());
                }
            });

            names.setNameDelimiter("/");
            STUser bob = new STUser(new STId("bob", ""), "Bob Baker/Sales/Acme", "", "");
            names.setUserName(bob);
            // The delimiter event comes first, and the name event then reports the delimiter that
            // is already set.
            assertEquals("[delimiter /, name Bob Baker/Sales/Acme /]", told.toString());

            // The lookup object shares only the id "bob" with the stored user, yet the same
            // instance comes back, so the lookup goes by id.
            STUser read = names.getUser(new STUser(new STId("bob", ""), "bob", ""));
            assertSame(bob, read);
            // "Bob Baker/Sales/Acme" cut at the first "/" gives "Bob Baker".
            assertEquals("Bob Baker", read.getDisplayName());
            assertEquals("/", names.getNameDelimiter());
        }
        finally {
            session.unloadSession();
        }
    }
}
