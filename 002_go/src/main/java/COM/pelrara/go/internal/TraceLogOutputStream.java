package COM.pelrara.go.internal;

/**
 * A simple output stream which writes messages to the trace log.
 * Each line is written as a separate log entry.
 */
public class TraceLogOutputStream extends java.io.OutputStream
{
   // Line separator for OS (CR LF, etc)
   private static String separator =
      System.getProperty("line.separator");

   /**
    * Writes <code>b.length</code> bytes from the specified byte array
    * to this output stream. The general
    * contract for <code>write(b)</code> is that it should have exactly
    * the same effect as the call
    * <code>write(b, 0, b.length)</code>.
    *
    * @param      b   the data.
    * @exception  IOException  if an I/O error occurs.
    * @see        java.io.OutputStream#write(byte[], int, int)
    */
   public void write(byte b[]) throws java.io.IOException
   {
      write(b, 0, b.length);
   }

   /**
    * Writes <code>len</code> bytes from the specified byte array
    * starting at offset <code>off</code> to this output stream.
    * The general contract for <code>write(b, off, len)</code> is that
    * some of the bytes in the array <code>b</code> are written to the
    * output stream in order; element <code>b[off]</code> is the first
    * byte written and <code>b[off+len-1]</code> is the last byte written
    * by this operation.
    *
    * @param      b     the data.
    * @param      off   the start offset in the data.
    * @param      len   the number of bytes to write.
    * @exception  IOException  if an I/O error occurs.
    */
   public void write(byte b[], int off, int len) throws java.io.IOException
   {
      // Convert the supplied bytes (the log entry) to a string
      String str = new String(b, off, len);

      // Replace the line separator with the newline character
      str = str.replace(separator, "\n");

      // If the string has nothing but a line separator then log
      // a newline
      if (str.equals("\n")) {
         // A write holding only the platform line separator logs a single newline.
         Gwapi.log_trace("\n");
         return;
      }

      // See if there are '\n' characters in the string
      int off1 = 0;
      // Each '\n'-terminated piece becomes its own log entry, and an empty piece logs "\n". For
      // example, "a\n\nb" logs "a", "\n", "b".
      int off2 = str.indexOf('\n');
      // While there are more log entries (lines)
      while (off2 != -1 && off2 < str.length()) {
         // Get the entry
         String val = str.substring(off1, off2);
         // If the entry is a blank line then log a newline
         if (off1==off2) {
            Gwapi.log_trace("\n");
         }
         else {
            // Log the entry
            Gwapi.log_trace(val);
         }
         off1=off2+1;
         off2=str.indexOf('\n',off1);
      }
      // The text after the last '\n' is always logged, even when it is empty.
      Gwapi.log_trace(str.substring(off1));
   }

   /**
    * Writes a single byte to this output stream. The general
    * contract for <code>write</code> is that one byte is written
    * to the output stream. The byte to be written is the eight
    * low-order bits of the argument <code>b</code>. The 24
    * high-order bits of <code>b</code> are ignored.
    *
    * @param b the <code>byte</code>.
    * @exception IOException if an I/O error occurs.
    * @see java.io.DataInput#readByte()
    * @see java.io.DataInput#readUnsignedByte()
    */
   public void write(int b) throws java.io.IOException
   {
      byte ba[] = new byte[1];
      Integer bi = new Integer(b);
      // byteValue keeps the low 8 bits, so 0x141 becomes 0x41. Each single-byte write ends up as
      // its own log entry.
      ba[0] = bi.byteValue();
      write(ba, 0, 1);
   }
}
