package COM.pelrara.go.internal;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * Output stream class which sends data back over the
 * gwapi handle object
 * @exclude
 */
public class InternalServletOutputStream extends ServletOutputStream {

   protected GwapiHandle api;
   boolean isOpen;

   /**
    * Constructor of internal class used to set up the stream for writing
    * @param api	GwapiHandle object
    */
   public InternalServletOutputStream(GwapiHandle api) {
      this.api = api;
      // Whether the stream is open is fixed here from api.alive. A handle that is not alive gives
      // a stream whose writes and flush always throw.
      if (this.api.alive)
         isOpen = true;
      else
         isOpen = false;
   }

   /**
    * Marks this output stream as closed.
    * @exception  IOException
    */
   public void close() throws IOException {
      // Close only flips the flag; nothing is sent to the handle. Later writes and flush throw
      // IOException.
      isOpen = false;
   }

   /**
    * Checks that this output stream is still open.
    * @exception     IOException if the stream is closed
    */
   public void flush() throws IOException {
      // Nothing is buffered, so flush sends nothing and only checks that the stream is open.
      if (!isOpen) throw new IOException("ServletOutputStream is closed");
   }

   /**
    * Writes bytes in the byte array to the stream
    * @exception IOException
    */
   public void write(byte[] b) throws IOException {
      write(b, 0, b.length);
   }
   /**
    * Writes len bytes from the specified byte array starting
    * at offset off to this output stream. The general contract for write(b,
    * off, len) is that some of the bytes in the array b are written to the
    * output stream in order; element b[off] is the first byte written and
    * b[off+len-1] is the last byte written by this operation.
    * @exception IOException
    */
   public void write(byte[] b, int off, int len) throws IOException {
      if (!isOpen) throw new IOException("ServletOutputStream is closed");
      try {
         // The handle takes a String, so each byte becomes one char (high byte 0), which
         // Gwapi.write turns back into the same byte; binary content passes unchanged. A
         // GwapiException becomes an IOException with no message.
         api.write(new String(b, 0, off, len));
      }
      catch (GwapiException e) { throw new IOException(); }
   }

   /**
    * Writes the byte to the stream
    * @exception IOException
    */
   public void write(int b) throws IOException {
      byte[] a = new byte[1];
      Integer in = new Integer(b);
      // Only the low 8 bits are kept, so write(300) sends the byte 44.
      a[0] = in.byteValue();
      write(a, 0, 1);
   }
   /**
    * Writes a String
    * @exception IOException
    */
   public void print(String s) throws IOException {
      write(s.getBytes());
   }
   /**
    * Writes a boolean
    * @exception IOException
    */
   public void print(boolean b) throws IOException {
      Boolean boo = new Boolean(b);
      write(boo.toString().getBytes());
   }
   /**
    * Writes a char
    * @exception IOException
    */
   public void print(char c) throws IOException {
      Character ch = new Character(c);
      write(ch.toString().getBytes());
   }
   /**
    * Writes a int
    * @exception IOException
    */
   public void print(int i) throws IOException {
      Integer in = new Integer(i);
      write(in.toString().getBytes());
   }
   /**
    * Writes a long
    * @exception IOException
    */
   public void print(long l) throws IOException {
      Long lo = new Long(l);
      write(lo.toString().getBytes());
   }
   /**
    * Writes a float
    * @exception IOException
    */
   public void print(float f) throws IOException {
      Float fl = new Float(f);
      write(fl.toString().getBytes());
   }
   /**
    * Writes a double
    * @exception IOException
    */
   public void print(double d) throws IOException {
      Double dl = new Double(d);
      write(dl.toString().getBytes());
   }
   /**
    * Writes a line feed
    * @exception IOException
    */
   public void println() throws IOException {
      // Only "\n" is written, never "\r\n".
      String cr = new String("\n");
      write(cr.getBytes());
   }
   /**
    * Writes a String followed by a line feed
    * @exception IOException
    */
   public void println(String s) throws IOException {
      // String concatenation turns a null s into "null", so println(null) writes "null\n".
      String str = new String(s+"\n");
      write(str.getBytes());
   }
   /**
    * Writes a boolean followed by a line feed
    * @exception IOException
    */
   public void println(boolean b) throws IOException {
      Boolean boo = new Boolean(b);
      String str = boo.toString()+"\n";
      write(str.getBytes());
   }
   /**
    * Writes a char followed by a line feed
    * @exception IOException
    */
   public void println(char c) throws IOException {
      Character ch = new Character(c);
      String str = ch.toString()+"\n";
      write(str.getBytes());
   }
   /**
    * Writes a int followed by a line feed
    * @exception IOException
    */
   public void println(int i) throws IOException {
      Integer in = new Integer(i);
      String str = in.toString()+"\n";
      write(str.getBytes());
   }
   /**
    * Writes a long followed by a line feed
    * @exception IOException
    */
   public void println(long l) throws IOException {
      Long lo = new Long(l);
      String str = lo.toString()+"\n";
      write(str.getBytes());
   }
   /**
    * Writes a float followed by a line feed
    * @exception IOException
    */
   public void println(float f) throws IOException {
      Float fl = new Float(f);
      String str = fl.toString()+"\n";
      write(str.getBytes());
   }
   /**
    * Writes a double followed by a line feed
    * @exception IOException
    */
   public void println(double d) throws IOException {
      Double dl = new Double(d);
      String str = dl.toString()+"\n";
      write(str.getBytes());
   }
}
