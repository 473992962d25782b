package com.pelrara.sametime.core.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Extension of ByteArrayOutputStream with the ability to overwrite an
  * integer at a given offset of the already written data.
  */
class MarkableByteOutputStream extends ByteArrayOutputStream {

    /** Writes the given integer into the buffer at the specified index,
      * overwriting the bytes already stored there.
      * @param index the place the integer is written at
      * @param val the integer value to write
      */
    public void writeMark(int index, int val) throws IOException {
        // Writes 4 big-endian bytes at index to index+3 without moving count. index+3 must lie
        // inside data already written, or the mark falls outside what toByteArray returns. For
        // example, writeMark(0, 258) sets the first four bytes to 00 00 01 02.
        byte[] bytes = intToByteArray(val);
        for (int i = 0; i < bytes.length; i++) {
            this.buf[index+i] = bytes[i];
        }
    }

    /** Return the internal position of the stream, i.e. the number of bytes
      * used up in the stream.
      */
    public int position() {
        return count;
    }

    /** converts integer to NDR
      **/
    static byte[] intToByteArray(int val) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // DataOutputStream writes the int as 4 bytes, high byte first.
            dos.writeInt(val);
            return baos.toByteArray();
        }
        catch(IOException e) {
            Debug.println("Error convertion int to NDR: " + e);
            return null;
        }
    }
}
