package COM.pelrara.go.internal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ErrorLogOutputStream feeds the lines written to it through
 * Gwapi.log_error().
 */
public class ErrorLogOutputStream
	extends OutputStream
{
	private static String separator = System.getProperty("line.separator");

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	/**
	 * Each line is logged by its own call, and an empty line is logged as "\n". For example,
	 * "a\n\nb" logs "a", "\n", then "b". Text that ends in a newline still logs an empty final
	 * message.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		// Bytes are decoded with the platform default charset.
		String str = new String(b, off, len);

		str = str.replace(separator, "\n");

		// If it is completely the line separator, we have no information 
		// to log.
		if (str.equals("\n")) {
			// A write that is only the separator logs one newline, instead of the two calls the
			// loop would make.
			Gwapi.log_error("\n");
			return;
		}

		// Split on the line separators and write each message to the error log
		int lastIndex = 0;
		int index = str.indexOf('\n');
		while (index != -1 && index < str.length()) {
			String msg = str.substring(lastIndex, index);
			if (lastIndex == index)
				Gwapi.log_error("\n");
			else
				Gwapi.log_error(msg);
			lastIndex = index+1; // Add one to skip the line separator
			index = str.indexOf('\n', lastIndex);
		}

		// Write out the ending string.
		Gwapi.log_error(str.substring(lastIndex));
	}
	
	public void write(int b) throws IOException {
		byte[] arr = new byte[1];
		// Only the low eight bits of b are kept.
		arr[0] = new Integer(b).byteValue();
		this.write(arr, 0, 1);
	}
}
