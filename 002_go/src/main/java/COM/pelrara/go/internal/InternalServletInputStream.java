package COM.pelrara.go.internal;

import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * This class provides a way to read from a buffer.
 * @exclude
 */
public class InternalServletInputStream extends ServletInputStream {

   protected String buffer;

   protected int count;

   protected int pos;

   /**
    * Constructor of internal class used to set up the buffer for reading
    * @param g	GwapiHandle object
    */
   public InternalServletInputStream(GwapiHandle g){
      try {
         // The whole request body is read once, here. A null body or a GwapiException leaves an
         // empty buffer, so count is 0 and every read reports end of stream.
         this.buffer = g.read();
         if(this.buffer == null) {
            this.buffer = "";
         }
      }
      catch(GwapiException e) {
         e.toString();
         this.buffer = "";
      }
      this.count = this.buffer.length();
      this.pos = 0;
   }

   /**
    * Reads the next byte of data from the input stream. The value byte is
    * returned as an int in the range 0 to 255. If no byte is available
    * because the end of the stream has been reached, the value -1 is returned.
    * @return   the next byte of data, or -1 if the end of the
    *		stream is reached.
    */
   public synchronized int read() {
      // Each char is masked to its low 8 bits, which keeps the result in 0..255 as InputStream
      // requires. A char above 255 loses its high bits.
      return (this.pos < this.count) ? (this.buffer.charAt(this.pos++) & 0xff) : -1;
   }

   /**
    * Reads up to len bytes of data from the input stream into an array of
    * bytes. The number of bytes actually read is returned as an integer.
    * @param b the buffer into which the data is read.
    * @param off the start offset of the data.
    * @param len the number of bytes to read.
    * @return    the total number of bytes read into the buffer, or -1 if
    *		 there is no more data because the end of
    *		 the stream has been reached.
    */
   public synchronized int read(byte[] b, int off, int len) {

      if (this.pos >= this.count)
         return -1;

      // len is clipped to what remains. With count 10, pos 8 and len 5, only 2 bytes are copied.
      if (this.pos + len > this.count)
         len = this.count - this.pos;

      if (len <= 0) {
         return 0;
      }
      String localBuffer = this.buffer;

      int n = len;
      while (--n >= 0)
         b[off++] = (byte)localBuffer.charAt(this.pos++);
      return len;
   }

   /**
    * Skips n bytes of input from this input stream. Fewer bytes than
    * n are skipped if the end of the buffer is reached.
    *
    * @param    n           the number of bytes to be skipped.
    * @return   the actual number of bytes skipped.
    */
   public synchronized long skip(long n) {
      if (n < 0)
         return 0;
      // The skip is clipped to the remaining bytes, so pos never passes count.
      if (n > this.count - this.pos)
         n = this.count - this.pos;
      this.pos += n;
      return n;
   }

   /**
    * Returns the number of bytes that can be read from this input
    * stream without blocking.
    *
    * @return     the number of bytes that can be read from this input stream
    *             without blocking.
    */
   public synchronized int available() {
      return this.count - this.pos;
   }

   /**
    * Repositions this stream at the start of the buffer.
    */
   public synchronized void reset() {
      // Always rewinds to the start of the buffer; there is no mark position.
      this.pos = 0;
   }

    /**
    * Reads a line as soon as a line feed is detected or
    * len bytes are read.
    * @param len	maximum bytes to be read
    */
   public int readLine(byte b[], int off, int len) throws java.io.IOException {
      int i=0;
      while (i < len && this.pos < this.count) {
         b[off+i] = (byte)buffer.charAt(this.pos++);
         if (b[off+i] == '\n') return i+1;
         i++;
      }
      if (i == 0)
         return -1;
      else
         return i;
   }
}
