package COM.pelrara.go.internal;

import java.io.BufferedOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * Buffers writes in front of another servlet stream. Nothing reaches that stream until the buffer
 * fills, or until flush or close is called.
 */
public class InternalServletBufferedOutputStream extends ServletOutputStream {
	BufferedOutputStream buf;
	ServletOutputStream sout;
	boolean isOpen;
	
	public InternalServletBufferedOutputStream(ServletOutputStream sout) {
		this.sout = sout;
		// Uses BufferedOutputStream's default buffer size.
		buf = new BufferedOutputStream(this.sout);
	}
	
	/**
     * Close this output stream, causing any buffered data to be flushed.
     */
	public void close() throws IOException {
		// Flushes buffered bytes and then closes the wrapped stream as well.
		buf.close();
	}
	
    /**
     * Flush this output stream to ensure that all undelivered bytes are
     * delivered to the intended recipient.
     */	
	public void flush() throws IOException {
		buf.flush();
	}
	
    /**
     * Write <code>b.length</code> bytes from the specified byte array to our
     * output stream.
     *
     * @param b The byte array to be written
     *
     * @exception IOException if an input/output error occurs
     */
	public void write(byte[] b) throws IOException {
        // Validate the contents of our argument
        if (b == null)
		    throw new NullPointerException("Cannot write a null pointer");
        buf.write(b);
	}
	
    /**
     * Write <code>len</code> bytes from the specified byte array, starting at
     * the specified offset, to our output stream.
     *
     * @param b The byte array containing the bytes to be written
     * @param off Zero-relative starting offset of the bytes to be written
     * @param len The number of bytes to be written
     *
     * @exception IOException if an input/output error occurs
     */
	public void write(byte[] b, int off, int len) throws java.io.IOException {
        // Validate the contents of our arguments
        if (b == null)
		    throw new NullPointerException("Cannot write a null pointer");
        buf.write(b, off, len);
	}
	
    /**
     * Write the specified byte to our output stream.
     *
     * @param b The byte to be written
     *
     * @exception IOException if an input/output error occurs
     */
	public void write(int b) throws java.io.IOException {
        buf.write(b);
    }
        
	
}
