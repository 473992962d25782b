/*
 * Wraps a plain InputStream as a ServletInputStream, passing each single-byte read straight
 * through; other reads use the inherited defaults.
 */
package COM.pelrara.go.external;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

public class IcsServletInputStream extends ServletInputStream
{

	protected InputStream in;

	public IcsServletInputStream(InputStream in)
	{
		this.in = in;
	}


	public int read() throws IOException
	{
		return in.read();
	}
}
