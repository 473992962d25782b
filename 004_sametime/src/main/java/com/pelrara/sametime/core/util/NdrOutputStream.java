package com.pelrara.sametime.core.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;

/**
 * Writes values in the toolkit's wire format (NDR) into a growing byte buffer: ints, shorts and
 * longs big-endian, booleans as one byte, strings as a 2-byte length followed by the encoded
 * characters (writeUTF), byte arrays as a 4-byte length followed by the bytes (writeBytes).
 * startMark and dumpMarks bracket a block whose length is written in front of it, so that a
 * reader that knows fewer fields can skip the rest of the block (NdrInputStream.skipMarks).
 */
public class NdrOutputStream extends DataOutputStream
{
    /** Positions of the length fields of the open marks, innermost on top. */
    private Stack m_marks = new Stack();

    public NdrOutputStream()
    {
        super(new MarkableByteOutputStream());
    }

    private MarkableByteOutputStream buffer()
    {
        return (MarkableByteOutputStream) out;
    }

    /**
     * Writes a byte array as a 4-byte length and the bytes; null is written as an empty array.
     */
    public void writeBytes(byte[] data) throws IOException
    {
        if (data == null) {
            writeInt(0);
            return;
        }
        writeInt(data.length);
        write(data, 0, data.length);
    }

    /**
     * Opens a block: a 4-byte length field is reserved here and filled in by dumpMarks.
     */
    public void startMark() throws IOException
    {
        flush();
        m_marks.push(new Integer(buffer().position()));
        writeInt(0);
    }

    /**
     * Closes the innermost block opened by startMark, writing the number of bytes that
     * follow its length field.
     */
    public void dumpMarks() throws IOException
    {
        flush();
        int lengthPos = ((Integer) m_marks.pop()).intValue();
        buffer().writeMark(lengthPos, buffer().position() - lengthPos - 4);
    }

    /** @return the bytes written so far */
    public byte[] toByteArray()
    {
        return buffer().toByteArray();
    }

    /** Discards the bytes written so far, so the stream can be used again. */
    public void reset()
    {
        buffer().reset();
        m_marks.removeAllElements();
        written = 0;
    }
}
