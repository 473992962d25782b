package COM.pelrara.go.external;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

public class IcsRawOutputStream extends ServletOutputStream {
   private IcsRawSocket raw;
   private byte temp[] = new byte[1];           // used to implement write()
   private int icsfd;

    static {
        final String os = System.getProperty ("os.name");
        String lib = "servlet";

        // load the shared library
        if ( os.equals("Windows NT") || os.equals("Windows 95") ) {
            System.loadLibrary(lib);
        }
    }

   IcsRawOutputStream(IcsRawSocket s) throws IOException
   {                    
      this.raw = s;
      icsfd = raw.getFileDescriptor();
   } // IcsRawOutputStream()

   public void write(int out) throws IOException {
      temp[0] = (byte)out;
      this.icsSocketWrite(icsfd, temp, 0, 1);
   }
 
   public void write(byte[] b) throws IOException {
       this.icsSocketWrite(icsfd, b, 0, b.length);
   }
   
   public void write(byte[] b, int off, int len) throws IOException {
       this.icsSocketWrite(icsfd, b, off, len);
   }
   
   public void close() throws IOException {
      raw.close();
   }     

   native private void icsSocketWrite(int sid, byte b[], int off, int len) throws IOException;

   protected void finalize() {
    // Since the underlying IcsRawSocket will take care of closing
    // the socket, we don't need to do anything here.
   }

}  // class IcsRawOutputStream
