/*
 * Wraps an OutputStream so the response's headers are written exactly once, just before the first
 * body byte or string.
 */
package COM.pelrara.go.external;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

public class IcsServletOutputStream extends ServletOutputStream
{

    protected OutputStream out;
    protected IcsHttpServletResponse response;
    /**
     * Set on the first write or print, so later output skips internalWriteHeaders.
     */
    protected boolean headersWritten = false;

    public IcsServletOutputStream(OutputStream out)
    {
	this.out = out;
    }

    /**
     * Must be called before the first write or print; otherwise response is null and the header
     * step throws NullPointerException.
     */
    public void setResponse(IcsHttpServletResponse response)
    {
	this.response = response;
    }

    public void write(int i) throws IOException
    {
	if(headersWritten==false) {
	    headersWritten = true;
	    response.internalWriteHeaders();
	}
	out.write(i);
    }
    
    public void print(String s) throws IOException
    {
	if(headersWritten==false) {
	    headersWritten = true;
	    response.internalWriteHeaders();
	}
	int len = s.length();
	byte[] bytes = new byte[len];
	// This getBytes form keeps only the low eight bits of each char.
	s.getBytes(0, len, bytes, 0);
	out.write(bytes);
    }
}
