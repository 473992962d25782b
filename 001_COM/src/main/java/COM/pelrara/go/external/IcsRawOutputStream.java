/*
 * Writes bytes unbuffered to an IcsRawSocket through the native icsSocketWrite call, using the
 * file descriptor or the secure-socket data chosen at construction. close closes the whole raw
 * socket.
 */
package COM.pelrara.go.external;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

public class IcsRawOutputStream extends ServletOutputStream
{
  private IcsRawSocket raw;
  private byte [] temp = new byte[1];
  private int     icsfd;
  private int     icsSecSocData;
  private boolean isSecureSocket;

  /**
   * As in IcsRawInputStream, the library is loaded here only on Windows NT and 95.
   */
  static
  {
    String osname = System.getProperty("os.name");

    if (osname.equals("Windows NT") || osname.equals("Windows 95"))
    {
      System.loadLibrary("servlet");
    }
  }


  /** The caller should call the IcsRawSocket.getOutputStream() 
    * instead of calling this constructor
    */
  IcsRawOutputStream(IcsRawSocket raw) 
    throws IOException
  {
    this.raw = raw;
    // A secure socket passes descriptor 0 and its secure data; a plain one passes its descriptor
    // and 0.
    if (raw.getIsSecureSocket())
    {
      icsfd = 0;
      icsSecSocData = raw.getSecSocData();
      isSecureSocket = true;
    }
    else 
    {
      icsfd = raw.getFileDescriptor();
      icsSecSocData = 0;
      isSecureSocket = false;
    }
  }

  public void write(int b) throws IOException
  {
    // Only the low 8 bits of b are written, through a reused one-byte array.
    temp[0] = (byte)b;
    icsSocketWrite( icsfd, icsSecSocData, temp, 0, 1, isSecureSocket );
  }

  public void write(byte [] b) throws IOException
  {
    icsSocketWrite( icsfd, icsSecSocData, b, 0, b.length, isSecureSocket);
  }

  public void write(byte [] b, int off, int len) throws IOException
  {
    icsSocketWrite( icsfd, icsSecSocData, b, off, len, isSecureSocket);
  }

  public void close() throws IOException
  {
    raw.close();
  }

  private native void icsSocketWrite( int icsfd, int icsSecSocData, byte[] buffer, 
                    int off, int len, boolean secure) throws IOException;

  protected  void finalize()
  { 
  }
  
}
