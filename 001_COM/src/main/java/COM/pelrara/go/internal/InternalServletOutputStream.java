/*
 * Servlet output stream that forwards written bytes straight to a GwapiHandle without buffering.
 * It is open only if the handle was alive when the stream was built; close() clears that flag and
 * flush() only checks it.
 */
package COM.pelrara.go.internal;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

public class InternalServletOutputStream extends ServletOutputStream {

	protected GwapiHandle api = null;
	boolean isOpen;

	public InternalServletOutputStream(GwapiHandle api) {
		this.api = api;
		if (this.api.alive) {
			isOpen = true;
		}
		else isOpen = false;	
	}

	public void close() throws IOException {
		isOpen = false;
	}

	/**
	 * Nothing is held here, so flush only reports whether the stream is closed.
	 */
	public void flush() throws IOException {
		if (!isOpen) {
			throw new IOException("ServletOutputStream is closed");
		}
	}

	public void write(byte[] b) throws IOException {
		if (b == null) {
			throw new NullPointerException("Cannot write a null pointer");
		}
		write(b,0,b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			throw new NullPointerException("Cannot write a null pointer");
		}
		if (!isOpen) {
			throw new IOException("ServletOutputStream is closed");
		}
		try {
			api.write(b, off, len);
		} catch (GwapiException e) {
			// A GwapiException from the handle reaches servlet code as an IOException.
			throw new IOException();
		}
	}

	public void write(int b) throws IOException {
		byte[] bytes = new byte[1];
		// Only the low 8 bits are written: 0x141 becomes 0x41.
		bytes[0] = (new Integer(b)).byteValue();
		write(bytes, 0, 1);
	}
}
