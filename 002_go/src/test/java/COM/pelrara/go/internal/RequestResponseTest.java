package COM.pelrara.go.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

import standin.webserver.Exchange;
import standin.webserver.Host;

/** The internal request and response, seen through the host's variables. */
public class RequestResponseTest
{
    private Exchange begin(Hashtable vars, String body)
    {
        return Host.begin(vars, body == null ? null : body.getBytes());
    }

    @After
    public void tearDown()
    {
        Host.end();
    }

    /** readLine stores at off and counts the line feed it stored. */
    @Test
    public void readLineHonoursOffsetAndCountsTheLineFeed() throws IOException
    {
        begin(new Hashtable(), "ab\ncd");
        InternalServletInputStream in = new InternalServletInputStream(new UnThreadedGwapiHandle());
        byte[] b = new byte[10];
        assertEquals(3, in.readLine(b, 4, 6));
        assertEquals("ab\n", new String(b, 4, 3));
        assertEquals(2, in.readLine(b, 0, 10));
        assertEquals("cd", new String(b, 0, 2));
        assertEquals(-1, in.readLine(b, 0, 10));
    }

    /** getProtocol answers CLIENT_PROTOCOL, with or without HTTPS. */
    @Test
    public void protocolIsTheClientProtocol()
    {
        Hashtable vars = new Hashtable();
        vars.put("CLIENT_PROTOCOL", "HTTP/1.1");
        begin(vars, null);
        assertEquals("HTTP/1.1", new InternalServletRequest(new UnThreadedGwapiHandle()).getProtocol());
        Host.end();

        begin(new Hashtable(), null);
        assertNull(new InternalServletRequest(new UnThreadedGwapiHandle()).getProtocol());
    }

    /** A header line with no space after its colon is read, and so are the lines after it. */
    @Test
    public void headerWithoutASpaceAfterTheColon()
    {
        Hashtable vars = new Hashtable();
        vars.put("REQHDR", "Host:h\r\nAccept: a");
        begin(vars, null);
        InternalHttpServletRequest req = new InternalHttpServletRequest(new UnThreadedGwapiHandle());
        assertEquals("h", req.getHeader("Host"));
        assertEquals("a", req.getHeader("Accept"));
    }

    /** setDateHeader sets the header under its own name, with the date alone as value. */
    @Test
    public void dateHeaderKeepsNameOutOfTheValue()
    {
        Exchange ex = begin(new Hashtable(), null);
        new InternalHttpServletResponse(new UnThreadedGwapiHandle()).setDateHeader("Expires", 0L);
        String value = ex.getSet("HTTP_Expires");
        assertTrue(value, value.endsWith("1970 00:00:00 GMT") && value.indexOf("Expires") == -1);
        assertNull(ex.getSet("HTTP_expires"));
    }
}
