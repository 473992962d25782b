package COM.pelrara.go.external;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

/**
 *  Substitute for ServletInputStream.
 */

public class IcsServletInputStream extends ServletInputStream {

  /**
   * Used to hold the InputStream argument.
   */
  protected InputStream in;


  /**
   * Wraps the given InputStream.
   */
  public IcsServletInputStream(InputStream i) {

    in = i;

  }


  /**
   * Reads the next byte of data from the input stream. 
   */
  public int read()
    throws IOException {

    return in.read();

  }


  /**
   * Returns the number of bytes that can be read from the input
   * stream without blocking. 
   */
  public int available()
    throws IOException {

    return in.available();

  }


  /**
   * Marks the current position in the input stream.
   */
  public synchronized void mark(int readLimit) {

    // Mark and reset work only if the wrapped stream supports them.
    in.mark(readLimit);

  }


  /**
   * Tests if this input stream supports the mark and reset methods.
   */
  public boolean markSupported() {

    return in.markSupported();

  }


  /**
   * Reads some number of bytes from the input stream and stores
   * them into the buffer array.
   */
  public int read(byte[] buffer)
    throws IOException {

    return in.read(buffer);

  }


  /**
   * Reads up to len bytes of data from the input stream into an 
   * array of bytes.
   */
  public int read(byte[] buffer, int off, int len)
    throws IOException {

    return in.read(buffer, off, len);

  }


  /**
   * Repositions this input stream to the position at the time the
   * mark method was last called on this input stream. 
   */
  public synchronized void reset()
    throws IOException {

    in.reset();

  }


  /**
   * Skips over and discards <code>n</code> bytes of data from 
   * this input stream.
   */
  public long skip(long n)
    throws IOException {

    return in.skip(n);

  }


  /**
   * <p>Read the next line of text from the client.</p>
   *
   * <p>Reading stops after a LF, which is kept in the buffer,
   * or when the maximum number of chars has been read.</p>
   *
   * <p>A thread blocks if no input is currently available.</p>
   *
   * @param bigbuf      the byte array to read into.
   * @param off         the index within bigbuf at which the
   *                    data is to be written.
   * @param len         the maximum number of characters to read.
   * @return            the number of bytes read, 0 if len is not
   *                    positive, or -1 at end of stream.
   **/
  public int readLine(byte[] bigbuf, int off, int len)
    throws IOException {

    int max,  chars;
    int rb;

    max = len;

    // A non-positive len returns 0 without reading anything.
    if (max <= 0)
      return 0;

    chars = 0;

    // Reading one byte at a time never consumes past the LF, so the rest of the stream stays
    // unread. The caller must make sure off+len fits in bigbuf.
    while ((rb = read()) != -1) {
      bigbuf[off++] = (byte) (rb);
      chars++;

      // The length limit is checked before the LF. For input "ab\ncd", len 10 returns 3 ("ab\n"),
      // while len 2 returns 2 ("ab") and leaves the LF for the next call.
      if (chars == max)
        break;

      if (rb == '\n')
        break;

    }

    // -1 is returned only when the stream ends before any byte is read; a final line without an LF
    // still returns its count.
    if (chars > 0)
      return chars;
    else
      return -1;

  }



}
