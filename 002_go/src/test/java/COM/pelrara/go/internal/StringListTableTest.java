/*
 * Checks that a StringListTable key with a star matches a lookup only when the text after the star
 * is matched too, so a lookup that stops inside the pattern gives null.
 */
package COM.pelrara.go.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A wildcard alias matches only when the whole pattern is used up. */
public class StringListTableTest
{
    @Test
    public void patternTextLeftAfterTheKeyDoesNotMatch()
    {
        StringListTable table = new StringListTable();
        table.put("/cgi/*.cgi", "cgi");
        table.put("/a*b", "ab");
        table.put("/svc/*", "svc");
        // '/cgi/' fills the star with nothing but leaves '.cgi' unmatched, and '/a' stops before
        // the 'b'. '/svc/' below matches because nothing follows its star.
        assertNull(table.get("/cgi/"));
        assertNull(table.get("/a"));
        assertEquals("cgi", table.get("/cgi/x.cgi"));
        assertEquals("ab", table.get("/axb"));
        assertEquals("svc", table.get("/svc/"));
    }
}
