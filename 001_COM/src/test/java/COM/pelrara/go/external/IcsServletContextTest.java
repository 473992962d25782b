/*
 * Checks that IcsServletContext maps file extensions to MIME type strings that begin directly with
 * the type, with no space in front.
 */
package COM.pelrara.go.external;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** MIME types carry no leading space. */
public class IcsServletContextTest
{
    @Test
    public void mimeTypesHaveNoLeadingSpace()
    {
        IcsServletContext ctx = new IcsServletContext();
        assertEquals("application/x-troff", ctx.getMimeType("a.tr"));
        assertEquals("video/x-sgi-movie", ctx.getMimeType("a.movie"));
        assertEquals("multipart/x-ustar", ctx.getMimeType("a.ustar"));
    }
}
