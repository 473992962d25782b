package COM.ibm.ncf.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletInputStream;

/**
 * This wrapper class wraps an InputStream and its
 * corresponding InputStreamReader. Based on the 
 * Content-type we set, it auto picks the alternative 
 * to read from (ie the method chosen is read() vs 
 * read(...), etc..). You MUST setContentType for 
 * this to work properly.
 */
public class ServletInputStreamReader extends ServletInputStream
{
  private Reader reader_ ;
  private InputStream in_ ;

  /**
   * Starts true, so until setContentType is called every read goes to the raw byte stream.
   */
  boolean isByteStream = true ;
  String mimeType ;

  public ServletInputStreamReader(InputStream in)
  {
    in_ = in ; 
    // Without an encoding the reader decodes with the platform default charset.
    reader_ = new InputStreamReader(in_) ; // default encoding
  }  

  public ServletInputStreamReader(InputStream in, String enc) 
    throws UnsupportedEncodingException  
  {
    in_ = in ; 
    reader_ = new InputStreamReader(in_, enc) ;
  }  

  public void setContentType(String mimeType)
  {
    // mimeType must not be null. It is stored lower-cased, so "Text/HTML" is returned by
    // getContentType as "text/html".
    this.mimeType = mimeType.toLowerCase() ;

    // we need to differentiate between char and byte streams.

    if (this.mimeType.startsWith("text/"))
    {
      isByteStream = false ; // no translation needed
    }
    else if (this.mimeType.equals("application/x-www-form-urlencoded"))
    {
      isByteStream = false ; // no translation needed;
    }
    else
    {
      // if you are not text, then you are binary!			
      isByteStream = true ; // translation needed
    }
  }

  public String getContentType()
  {
    return mimeType ;
  }

  //___________________________________________________________________
  // RE abstract methods  

  public int read() throws IOException
  {
    return  (isByteStream ? in_.read() : reader_.read());
  }

  public int read(byte[] b) throws IOException
  {
    if (isByteStream)
    {
      return in_.read(b) ;
    }
    else
    {
      char buffer[] = new char[b.length] ;
      int i, len ;					
      len = reader_.read(buffer) ;	
      // Each char is narrowed to its low 8 bits, so U+00E9 gives 0xE9 and U+20AC gives 0xAC. The
      // count returned is chars read, or -1 at end of stream, in which case nothing is copied.
      for (i=0; ((i < b.length) & (i < len)); i++)
      {
        b[i] = (byte) buffer[i] ;
      } 

      return len ;
    }
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    if (isByteStream)
    {
      return in_.read(b, off, len) ;
    }
    else
    {
      char buffer[] = new char[b.length] ;
      int i, len2 ;					
      len2 = reader_.read(buffer, off, len) ;	
      for (i = off; 
           ( ( (i < (off + len)) & (i < (off + len2) ) ) & (i < b.length) ); i++) 
      {
        b[i] = (byte) buffer[i] ;
      }

      return len2 ;
    }
  }

  //___________________________________________________________________
  // RO delegated methods:

  public int available() throws IOException
  {
    // available, mark and reset act on the byte stream only. Bytes the reader has already pulled
    // into its own buffer are not seen here.
    return in_.available() ; 
  }

  public void close() throws IOException 
  {
    // Closing the reader also closes in_, which it wraps.
    reader_.close() ;
    in_.close() ;
  }

  public synchronized void mark(int readaheadLimit) 
  {
    // this is byte level, also some readers dont 
    // even support it.

    in_.mark(readaheadLimit) ;
  }

  public synchronized void reset() throws IOException 
  {
    // this is byte level, also some readers dont 
    // even support it.

    in_.reset() ;
  }

  public boolean markSupported() 
  { 
    return in_.markSupported() ;
  }
}
