package com.pelrara.sametime.core.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Stack;

/**
 * Reads values written by NdrOutputStream from a byte array. Reading past the end throws an
 * IOException (EOFException), which lets readers treat trailing fields as optional.
 */
public class NdrInputStream extends DataInputStream
{
    /** End positions of the blocks opened by loadMark, innermost on top. */
    private Stack m_marks = new Stack();

    private int m_length;

    public NdrInputStream(byte[] data)
    {
        super(new ByteArrayInputStream(data));
        m_length = data.length;
    }

    private int position() throws IOException
    {
        return m_length - available();
    }

    /**
     * Reads a byte array written as a 4-byte length and the bytes.
     */
    public byte[] readBytes() throws IOException
    {
        int length = readInt();
        if (length < 0 || length > available())
            throw new IOException("NdrInputStream: bad byte array length " + length);
        byte[] data = new byte[length];
        readFully(data);
        return data;
    }

    /**
     * Reads an IPv4 address written as its 4 address bytes.
     */
    public InetAddress readInetAddress() throws IOException
    {
        byte[] addr = new byte[4];
        readFully(addr);
        return InetAddress.getByAddress(addr);
    }

    /**
     * Enters a block written between NdrOutputStream.startMark and dumpMarks: reads its length.
     */
    public void loadMark() throws IOException
    {
        int length = readInt();
        if (length < 0 || length > available())
            throw new IOException("NdrInputStream: bad mark length " + length);
        m_marks.push(new Integer(position() + length));
    }

    /**
     * Leaves the innermost block entered by loadMark, skipping whatever of it was not read.
     */
    public void skipMarks() throws IOException
    {
        int end = ((Integer) m_marks.pop()).intValue();
        int toSkip = end - position();
        if (toSkip < 0)
            throw new IOException("NdrInputStream: read past the end of a mark");
        skipBytes(toSkip);
    }
}
