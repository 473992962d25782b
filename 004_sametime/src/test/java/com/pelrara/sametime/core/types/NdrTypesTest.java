/*
 * Round-trips the wire types STId, STUserStatus and STAttribute through NdrOutputStream and
 * NdrInputStream, and checks that a reader of marked blocks skips fields it does not know. Writer
 * and reader must agree on the order of fields. The byte check on the first STId shows a UTF
 * string's two-byte big-endian length followed by its bytes.
 */
package com.pelrara.sametime.core.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

import org.junit.Test;

public class NdrTypesTest
{
    @Test
    public void wireTypesRoundTrip() throws IOException
    {
        NdrOutputStream out = new NdrOutputStream();
        new STId("u1", "comm").dump(out);
        new STUserStatus(STUserStatus.ST_USER_STATUS_AWAY, 77, "lunch").dump(out);
        new STAttribute(9, "value").dump(out);
        // A null byte array is written here, and the reader gets it back as an empty array.
        out.writeBytes((byte[]) null);
        byte[] bytes = out.toByteArray();
        // STId = 2 UTF, big-endian length first
        assertArrayEquals(new byte[] { 0, 2, 'u', '1' }, slice(bytes, 0, 4));

        NdrInputStream in = new NdrInputStream(bytes);
        assertEquals(new STId("u1", "comm"), new STId(in));
        STUserStatus status = new STUserStatus(in);
        assertEquals(STUserStatus.ST_USER_STATUS_AWAY, status.getStatusType());
        assertEquals(77, status.getTime());
        assertEquals("lunch", status.getStatusDescription());
        STAttribute attr = new STAttribute(in);
        assertEquals(9, attr.getKey());
        assertEquals("value", attr.getString());
        // The null array written above comes back with length 0, not as null.
        assertEquals(0, in.readBytes().length);
        try {
            // Reading after the last field must throw IOException instead of returning a value.
            in.readInt();
            fail("read past the end");
        }
        catch (IOException expected) {
        }
    }

    /** A writer that puts more into a marked block than the reader knows of. */
    @Test
    public void readerSkipsUnknownRestOfBlock() throws IOException
    {
        NdrOutputStream out = new NdrOutputStream();
        // A block opened with startMark and closed by dumpMarks can be skipped whole by a reader.
        // The outer block holds a key, a value, a nested block and a long.
        out.startMark();
        out.writeInt(5);
        out.writeBytes(new byte[] { 1, 2 });
        out.startMark();                 // nested block, newer field
        out.writeUTF("newer field");
        out.dumpMarks();
        out.writeLong(1L);
        out.dumpMarks();
        out.writeUTF("after");

        NdrInputStream in = new NdrInputStream(out.toByteArray());
        // STAttribute reads only the key and the value, so the nested block and the long must be
        // skipped for the next read to land on "after".
        STAttribute attr = new STAttribute(in);   // reads key and value, skips the rest
        assertEquals(5, attr.getKey());
        assertArrayEquals(new byte[] { 1, 2 }, attr.getValue());
        assertEquals("after", in.readUTF());
    }

    /**
     * Copies length bytes starting at index from, and throws if that range runs past the end of b.
     */
    private static byte[] slice(byte[] b, int from, int length)
    {
        byte[] r = new byte[length];
        System.arraycopy(b, from, r, 0, length);
        return r;
    }
}
