/*
 * Reads bytes from an IcsRawSocket through native calls, passing the file descriptor or the
 * secure-socket data depending on how the socket was set up. Once a native read returns zero or
 * less, eof latches, and later reads return -1 without calling native code.
 */
package COM.pelrara.go.external;

import java.io.IOException;

import javax.servlet.ServletInputStream;

public class IcsRawInputStream extends ServletInputStream
{
  private boolean        eof = false;
  private IcsRawSocket   raw;
  private int            icsfd;
  private int            icsSecSocData;
  private byte []        temp = new byte[1];
  private boolean        isSecureSocket;

  /**
   * Loads the "servlet" library only on Windows NT and 95; elsewhere this class doesn't load it.
   */
  static
  {
    String osname = System.getProperty("os.name");

    if (osname.equals("Windows NT") || osname.equals("Windows 95"))
    {
      System.loadLibrary("servlet");
    }
  }

  private native int icsSocketRead( int socketDescriptor, int secSocData, byte[] b, 
                        int off, int len, boolean secure ) throws IOException;
  private native int icsAvailable( int socketDescriptor, int secSocData, boolean secure );

  public IcsRawInputStream(IcsRawSocket raw) throws IOException
  {
    this.raw = raw;
    // The native call always gets both values plus the flag; the unused one is 0.
    if (raw.getIsSecureSocket())
    {
      isSecureSocket = true;
      icsSecSocData = raw.getSecSocData();
      icsfd = 0;
    }
    else
    {
      isSecureSocket = false;
      icsSecSocData = 0;
      icsfd = raw.getFileDescriptor();
    }

  }

  public int read(byte [] b) throws IOException
  {
    return read(b, 0, b.length);
  }

  public int read(byte [] b, int off, int len) throws IOException
  {
    int amount;
    if (eof)
      return -1;

    amount = icsSocketRead( icsfd, icsSecSocData, b, off, len, isSecureSocket);
    // Zero counts as end of stream, the same as a negative result.
    if (amount <= 0)
    {
      eof = true;
      return -1;
    }
    else
    {
      return amount;
    }
  }


  public int read() throws IOException
  {
    if (eof)
      return -1;

    // Masking returns byte 0xFF as 255, so it isn't confused with -1.
    if (read(temp, 0, 1) <= 0)
      return (-1);
    else
      return (temp[0] & 0xff);
  }


  public long skip(long n) throws IOException
  {
    long n_orig = n;

    if (n <= 0)
      return 0;

    // Skips by reading chunks of up to 1024 bytes: n=2500 reads 1024, 1024, then 452. It returns
    // fewer if the stream ends first.
    int csize = (int)Math.min(1024L, n);
    byte buffer[] = new byte[csize];

    while (n > 0)
    {
      int readnow = (int)Math.min((long)csize, n);
      int amtread = read(buffer, 0, readnow);
      if (amtread < 0)
        break;
      n -= amtread;
    }

    return n_orig - n;
  }

  public int available() throws IOException
  {
    return (icsAvailable(icsfd, icsSecSocData, isSecureSocket));
  }

  public void close() throws IOException
  {
    raw.close();
  }

  protected  void finalize() 
  {
  }

}
