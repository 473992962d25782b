package COM.pelrara.go.internal;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;

/**
 * Internal class that implements the servlet output
 */
public class InternalServletResponse implements ServletResponse
{
	public static final String CONTENT_LENGTH = "CONTENT_LENGTH";
	public static final String CONTENT_TYPE = "CONTENT_TYPE";
	protected GwapiHandle api;
	protected InternalServletOutputStream out;
	public InternalServletResponse(GwapiHandle gwapihandle)
	{
		api = gwapihandle;
		// Creating a response resets the shared handle's return code to 0, so it must exist before
		// anything sets a status for this request.
		api.returnCode = 0;
	}

	/**
	 * Sets the length of the response body.  For an HTTP servlet,
	 * this sets the HTTP header Content-Length.
	 * @param l length of body 
	 */
	public void setContentLength(int l)
	{
		try
		{
			// The Gwapi takes the length as a decimal string, e.g. 1024 becomes "1024".
			api.set(CONTENT_LENGTH, new Integer(l).toString());
		}
		catch (GwapiException gwapiexception)
		{
			gwapiexception.printStackTrace();
		}
	}

	/**
	 * Sets the content type of the response being sent to the client.
	 * The content type may include the type of character encoding
	 * used, for example, text/html; charset=ISO-8859-4.
	 * @param mimeType content type of response
	 */
	public void setContentType(String mimeType)
	{
		try
		{
			api.set(CONTENT_TYPE, mimeType);
		}
		catch (GwapiException gwapiexception)
		{
			gwapiexception.printStackTrace();
		}
	}

	/**
	 * Get the current output stream for the result
	 *
	 * @return current servlet output stream
	 */
	public ServletOutputStream getOutputStream()
	{
		// One output stream per response; later calls return the same object.
		if (out == null)
			out = new InternalServletOutputStream(api);
		return out;
	}
	public int getReturnCode()
	{
		return api.returnCode;
	}
	public void setReturnCode(int returnCode)
	{
		// Written into the shared handle, the same field the servlet thread sets to 500 on
		// failure.
		api.returnCode = returnCode;
	}

	/**
	 * This method closes the output stream.
	 */
	public void close() throws IOException
	{
		if (out != null)
			out.close();
	}
}
