package COM.pelrara.go.internal;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

/** <code>BufferedServletInputStream</code> supports buffered input. ServletInputStream provides an InputStream for Servlet request processing */
public class BufferedServletInputStream extends ServletInputStream
{
	/**
	 * All reads go through this buffer, so single-byte reads in readLine stay cheap and mark/reset
	 * follow BufferedInputStream rules.
	 */
	InputStream in;

	/** Constructor. Calls BufferedInputStream constructor internally.
	 * @param in the underlying input stream.	*/
	BufferedServletInputStream(InputStream in)
        {
                this.in = new BufferedInputStream(in);
        }

	/** Constructor. Calls BufferedInputStream constructor internally.
	 * @param in the underlying input stream.
	 * @param size the buffer size. */
	BufferedServletInputStream(InputStream in, int size)
        {
                this.in = new BufferedInputStream(in, size);
        }

	/** Read a byte from the InputStream.
	 * @returns the next byte of data, or -1 to indicate the end of the stream.
 	 * @exception IOException If an I/O error occurs. */
	public int read() throws java.io.IOException
	{
		return in.read();
	}

	/** Read the specified number of bytes into the given array.
	 * @param b the buffer into which data is read.
	 * @returns the total number of bytes read into the buffer, or -1 if there is no more data because the end of the stream has been reached.
	 * @exception IOException If an I/O errors occurs */
	public int read(byte[] b) throws java.io.IOException
	{
		// Passes the whole array as the range; a zero-length array returns 0, not -1.
		return in.read(b, 0, b.length);
	}

	/** Read the specified number of bytes into the given array starting at the offset.
	 * @returns the total number of bytes read into the buffer, or -1 if there is no more data because the end of the stream has been reached.
	 * @exception IOException If I/O error occurs */
	public int read(byte[] b, int offset, int len) throws java.io.IOException
	{
		return in.read(b, offset, len);
	}

	/** Skip a number of bytes for predefined buffer size.
	 * @param n the number of bytes to be skipped.
	 * @returns the actual number of bytes skipped.
	 * @exception IOException If an I/O error occurs. */
	public long skip(long n) throws java.io.IOException
	{
		return in.skip(n);
	}

	/** Determine the number of bytes which can be read without blocking.
	 * @returns the number of bytes which can be read without blocking.
	 * @exception IOException If an I/O error occurs. */
	public int available() throws java.io.IOException
	{
		return in.available();
	}

	/** Close the buffered servlet input stream and its underlying stream.
	 * @exception IOException If an i/o error occurs. */
	public void close() throws java.io.IOException
	{
		in.close();
	}

	/** Mark the current position in the stream.
	 * @param readlimit the maximum limit of bytes that can be read before the mark position becomes invalid. */
	synchronized public void mark(int readlimit)
	{
		in.mark(readlimit);
	}

	/** Reposition the stream to the position at the last mark.
	 * @exception IOException If an I/O errors occurs. */
	synchronized public void reset() throws java.io.IOException
	{
		in.reset();
	}

	/** Tests if mark supported by input stream.
	 * @returns true if mark supported. */
	public boolean markSupported()
	{
		return in.markSupported();
	}

	/** Read input into the byte array starting at the specified offset for the given length.
	 * @returns the number of bytes actually read or -1 if the end of the stream is encountered.
 	 * @exception IOException If an I/O error occurs. */
	public int readLine(byte[] b, int off, int len) throws IOException
	{
		// A non-positive len returns 0 without touching the stream, so 0 never means end of stream
		// here.
		if (len <= 0)
		{
			return 0;
		}
		int count = 0, c;
		// Reads one byte at a time so nothing past the newline is consumed; the rest stays for the
		// next call.
		while ((c = read()) != -1)
		{
			// b is not range-checked; off + len must fit in b, or the write throws after the byte
			// is already consumed.
			b[off++] = (byte)c;
			count++;
			// The '\n' is copied and counted. For input "ab\ncd", len 10 returns 3; len 2 returns
			// 2 and leaves "\n" for the next call.
			if (count == len || c == '\n')
			{
				break;
			}
		}
		// Returns -1 only when the stream ends before any byte; a last line without '\n' returns
		// its length.
		return count > 0 ? count : -1;
	}
}
