package COM.pelrara.go.external;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

/**
 *  A replacement subclass of ServletOutputStream for use 
 *  by IcsHttpServletResponse.
 */

public class IcsServletOutputStream extends ServletOutputStream {

  /**
   * Used to hold the OutputStream argument.
   */
  protected OutputStream out;


  /**
   * A reference back to IcsHttpServletResponse, used to
   * write the headers before the first output.
   */
  protected IcsHttpServletResponse response;


  /**
   * Have the HTTP headers been written?
   */
  protected boolean headersWritten = false;


  /**
   * Constructor.
   */
  public IcsServletOutputStream(OutputStream o) {

    super();
    out = o;

  }


  /** Set the IcsHttpServletResponse this is connected
   *  to.
   */
  public void setResponse(IcsHttpServletResponse r) {

    response = r;

  }


  /** Write a byte.
   */
  public void write(int b)
    throws java.io.IOException {

    // The first write of any kind writes the headers exactly once. The flag is set before the
    // call, so if it throws, the headers are not retried. setResponse must be called before the
    // first write.
    if (headersWritten == false) {
      headersWritten = true;
      response.internalWriteHeaders();
    }

    out.write(b);
  }


  /** Write an array of bytes.
   */
  public void write(byte[] b)
    throws java.io.IOException {

    if (headersWritten == false) {
      headersWritten = true;
      response.internalWriteHeaders();
    }

    out.write(b);
  }


  /** Write an array of bytes with offset, limit.
   */
  public void write(byte[] b, int off, int len)
    throws java.io.IOException {

    if (headersWritten == false) {
      headersWritten = true;
      response.internalWriteHeaders();
    }

    out.write(b, off, len);
  }


  /** Flush, writing the headers first if nothing has written them yet.
   */
  public void flush()
    throws java.io.IOException {

    if (headersWritten == false) {
      headersWritten = true;
      response.internalWriteHeaders();
    }

    out.flush();
  }


  /** Print a String.
   */
  public void print(String s)
    throws java.io.IOException {

    if (headersWritten == false) {
      headersWritten = true;
      response.internalWriteHeaders();
    }

    int len = s.length();
    byte buf[] = new byte[len];
    // This copies one byte per char and keeps only the low 8 bits. An empty string still triggers
    // the headers but writes no bytes.
    s.getBytes(0, len, buf, 0);
    out.write(buf);
  }


}
