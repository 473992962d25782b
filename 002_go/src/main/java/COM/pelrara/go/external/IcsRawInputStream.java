package COM.pelrara.go.external;

import java.io.IOException;

import javax.servlet.ServletInputStream;

public class IcsRawInputStream
      extends ServletInputStream
{

   private boolean eof = false;
   private IcsRawSocket raw;
   private int icsfd;   // Ics socket number associated with this stream
   private byte temp[] = new byte[1];           // used to implement read()

   static {
      final String os = System.getProperty ("os.name").toUpperCase ();
      final String archType = System.getProperty ("os.arch").toUpperCase ();

      String lib = "servlet";
      String servlet_suffix = "";
      String servlet_prefix = null;

      if ( os.equals("WINDOWS NT") || os.equals("WINDOWS 95") ) {
         if ( archType.equals("X86") ) {
            servlet_prefix = "n";
         } else if ( archType.equals("ALPHA") ) {
            servlet_prefix = "a";
         }
      } else if ( os.equals("WINDOWS") ) {
         servlet_prefix = "_";
      } else if ( os.equals("AIX") ) {
         servlet_prefix = "";
         servlet_suffix = "_r";
      } else if ( os.equals("SOLARIS") ) {
         servlet_prefix = "";
      } else if ( os.equals ("HPUX") ) {
         servlet_prefix = "";
      } else {
         servlet_prefix = "";
      }

      // load the shared library
      System.loadLibrary(servlet_prefix+lib+servlet_suffix);
   }   // static

   public IcsRawInputStream(IcsRawSocket s) throws IOException
   {
      this.raw = s;
      icsfd = raw.getFileDescriptor();
   }  // constructor 

   private native int icsSocketRead (int fd, byte[] b, int off, int len) throws IOException;
   private native int icsAvailable (int fd);

   public int read (byte[] b) throws IOException
   {
      return read(b, 0, b.length);
   } // read()


    // Reads up to len bytes of data from the input stream into the byte array b.
    // Returns -1 once the socket read returns no data.

   public int read (byte[] b, int off, int len) throws IOException
   {
      int n;

      if (eof)   {  return -1; }

      n = icsSocketRead (icsfd, b, off, len);
      if (n <= 0) {
         eof = true;
         return -1;
      }
      return n;
   } // read(b)

   public int read() throws IOException {
      if (eof)   {  return -1; }
      if (read(temp, 0, 1) <= 0) {
         return -1;
      } else {
         return temp[0] & 255;
      }
   }

    // Skips n bytes of input from this input stream. 

   public long skip (long n) throws IOException
   {
      if (n <= 0) {
         return 0;
      }
      int bufsize = (int) Math.min (1024, n);
      byte[] buf = new byte[bufsize];

      long remaining = n;
      while (remaining > 0) 
      {
         int read = read (buf, 0, (int) Math.min (bufsize, remaining));
         if (read < 0) {
            break;  // end of file, short count will be returned
         }
         remaining -= read;
      }

      return n - remaining;
   } // skip()

   public int available() throws IOException {
        return icsAvailable(icsfd);
    }

   public void close() throws IOException {
      raw.close();
   } // close()

   protected void finalize() {
    // Since the underlying IcsRawSocket will take care of closing
    // the socket, we don't need to do anything here.
   }

} // IcsRawInputStream class
