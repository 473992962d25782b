package COM.pelrara.go.internal;

import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * Reads the request body from a gateway handle. Gateway errors surface as IOException carrying the
 * gateway's message text.
 */
public class InternalServletInputStream extends ServletInputStream
{

    GwapiHandle api;

    public InternalServletInputStream(GwapiHandle api)
    {
        this.api = api;
    }

    /**
     * Reads the next byte of data from the servlet input stream.
     *
     * @exception IOException if an input or output exception has occurred
     */
    public synchronized int read() throws IOException
    {
        byte[] b = new byte[1];

        int read = read(b, 0, 1);
        if (read == -1)
            return -1;

        // Masking maps the byte to 0..255 so that -1 stays reserved for end of stream; e.g. byte
        // -1 returns 255.
        return b[0] & 0xFF;
    }

    /**
     * Reads some number of bytes from the input stream.
     *
     * @param b the buffer into which the data is read.
     * @param off the start offset of the data.
     * @param len the maximum number of bytes to read.
     *
     * @exception IOException if an input or output exception has occurred.
     */
    public synchronized int read(byte[] b, int off, int len) throws IOException
    {
        try
        {
            return api.read(b, off, len);
        } catch (GwapiException ge)
        {
            throw new IOException(ge.codeToString(ge.getReturnCode()));
        }
    }

    public synchronized void close() throws IOException
    {
        /* Connection must be read to the end.
        */
        byte[] readBuff = new byte[512];

        // Drains all remaining body bytes; the handle itself is not closed here.
        int cntRead = read(readBuff);
        while (cntRead != -1)
        {
            cntRead = read(readBuff);
        }
    }

    /**
     * Reads some number of bytes from the input stream.
     *
     * @param b the buffer into which the data is read.
     *
     * @exception IOException if an input or output exception has occurred.
     */
    public synchronized int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    /** 
     * Reads input until a \n is encountered, or until we've read a maximum of
     * 'len' bytes.  
	 * @param b buffer to read data into
	 * @param off offset in b at which to start storing data
	 * @param len maximum number of bytes to read
     * @returns total number of bytes read into b, or -1 if there is no more data 
     *          because the end of the stream has been reached.
     */
    public int readLine(byte[] b, int off, int len) throws IOException
    {
        // A non-positive len returns 0 without consuming any input.
        if (len <= 0)
        {
            return 0;
        }

        int total = 0;
        int c;

        while ((c = read()) != -1)
        {
            b[off++] = (byte) c;
            total++;

            // The newline is kept in b. For example, with remaining input "ab\ncd" and len 10,
            // this returns 3 and leaves "cd" unread.
            if (total == len || c == '\n')
            {
                break;
            }
        }

        // -1 means EOF of input stream otherwise number of bytes read
        // into byte buffer, including the LF
        if (total > 0)
            return total;
        else
            return -1;
    }

    /**
     * Skips bytes of input by reading them.
     *
     *@param n Number of bytes to skip
     */
    public long skip(long n) throws IOException
    {
        byte[] b = new byte[(int) (n & ~0x10000000L)];
        return read(b);
    }

}
