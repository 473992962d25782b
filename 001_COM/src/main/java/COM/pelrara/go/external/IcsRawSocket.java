package COM.pelrara.go.external;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Encapsulates an underlying library-based raw socket
 * so SocketInput/OutputStreams can be used.
 */

public class IcsRawSocket extends Socket {

  /**
   * rawfd holds the plain HTTP descriptor and rawSecSocData the SSL handle; the request
   * constructor sets only one of them and leaves the other at 0, which close() reads as nothing to
   * close.
   */
  int rawfd, rawSecSocData;
  boolean isClosed, isSecureSocket;

  /****************************************************************
   *
   * JAVA/NATIVE GLUE
   *
   ****************************************************************/

  // Load the native library on Windows NT/95 systems
  static {
    // look at the operating system name
    String osname = System.getProperty("os.name");
    // The library is loaded only when os.name is exactly one of these two strings; on any other
    // system the native method must already be linked, or calling it throws UnsatisfiedLinkError.
    if ( (osname.equals("Windows NT")) || (osname.equals("Windows 95")) ) {
      // we are running on Windows NT or Windows 95
      System.loadLibrary("servlet");
    }
  }

  private native void icsSocketClose(int rawfd, int secsocfd, boolean isSecureSoc);

  /****************************************************************
   *
   * CONSTRUCTORS
   *
   ****************************************************************/

  public IcsRawSocket(int newrawfd) {

    rawfd = newrawfd;
    rawSecSocData = 0;
    isClosed = false;
    isSecureSocket = false;
  }


  public IcsRawSocket(HttpServletRequest req, HttpServletResponse res)
    throws java.io.IOException {

    // Only the value "ON" selects the SSL handle; a missing HTTPS attribute or any other value
    // falls back to the SDH descriptor as plain HTTP.
    String connID = (String) req.getAttribute("HTTPS");
    String rawfdstr;
    String connType;

    if (connID == null) {
      rawfdstr = (String) req.getAttribute("SDH");
      connType = "HTTP";
    } else {
      if (connID.equals("ON")) {
        rawfdstr = (String) req.getAttribute("SSLHANDLE");
        connType = "HTTPS";
      } else {
        rawfdstr = (String) req.getAttribute("SDH");
        connType = "HTTP";
      }
    }


    if (connType.equals("HTTP") == true) {

      /* This is an HTTP connection, so raw socket descriptor
         should be here...
      */
      if (rawfdstr == null)
        throw new java.io.IOException("Could not locate the raw socket descriptor");

      try {

        // The descriptor must be a decimal integer string; a parse failure is rethrown as
        // IOException so callers handle a single exception type.
        rawfd = Integer.parseInt(rawfdstr);

      } catch (NumberFormatException nfe) {

        throw new java.io.IOException("Invalid raw socket descriptor was detected");

      }

      /* Mark the socket as taken, then send an error response
      */
      res.setHeader("Socket", "Stolen");
      // The header is set before sendError, because once the error is sent the response is
      // committed and later headers are ignored.
      res.sendError(-1, "Socket was stolen");

      isClosed = false;

    } else {

      /* The connection is secure, so we should
         have access to an SSL handle...
      */
      if (rawfdstr == null)
        throw new java.io.IOException("Could not locate SSL Handle");

      try {

        rawSecSocData = Integer.parseInt(rawfdstr);
        isSecureSocket = true;

      } catch (NumberFormatException nfe) {

        throw new java.io.IOException("Invalid SSL Handle was detected");

      }

      /* Mark the handle as taken, then send an error response
      */
      res.setHeader("Handle", "Stolen");
      res.sendError(-1, "Handle was stolen");

      isClosed = false;

    }
  }


  /****************************************************************
   *
   * METHODS
   *
   ****************************************************************/

  public int getFileDescriptor() { return rawfd; }

  public int getSecSocData() { return rawSecSocData; }

  public boolean getIsSecureSocket() { return isSecureSocket; }

  /** Returns an InputStream for the raw socket,
   * created on first use.
   */
  public synchronized InputStream getInputStream()
    throws IOException {

    // Each stream is created once and then shared; the method is synchronized so concurrent first
    // calls get the same instance.
    if (rawIn == null)
       rawIn = new IcsRawInputStream(this);
    return rawIn;
  }

  /** Returns an OutputStream for the raw socket,
   * created on first use.
   */
  public synchronized OutputStream getOutputStream()
    throws IOException {

    if (rawOut == null)
       rawOut = new IcsRawOutputStream(this);
    return rawOut;
  }

  /** Close the socket.
   */
  public void close()
    throws IOException {

    // A value of 0 means no handle. Both are reset to 0 after the native call, so a second close,
    // such as the one from finalize, makes no native call.
    if (rawfd > 0 || rawSecSocData > 0) {
      icsSocketClose(rawfd, rawSecSocData, isSecureSocket);
      rawfd = 0;
      rawSecSocData = 0;
    }

  }


  /** Release resources, closing the descriptor.
   */
  protected void finalize()
    throws IOException {

    if (!isClosed) close();

  }


  /****************************************************************
   *
   * MEMBER VARIABLES
   *
   ****************************************************************/

  IcsRawInputStream rawIn;
  IcsRawOutputStream rawOut;

}
