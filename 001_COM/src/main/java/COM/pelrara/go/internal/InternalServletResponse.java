/*
 * ServletResponse that sets headers and writes output through a GwapiHandle. It exposes the
 * handle's returnCode, which the invoker returns after the servlet runs.
 */
package COM.pelrara.go.internal;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;

public class InternalServletResponse implements ServletResponse {

	public static final String CONTENT_LENGTH = "CONTENT_LENGTH";
	public static final String CONTENT_TYPE = "CONTENT_TYPE"; 

	protected GwapiHandle api;
	protected ServletOutputStream out;

	
	public InternalServletResponse(GwapiHandle api) {
		this.api = api;
		// Resets the shared return code to 0, so each run starts from success unless the servlet
		// or its runner changes it.
		this.api.returnCode = 0;
	}

	public void setContentLength(int len) {
		try {
			// The length is sent as a decimal string, so 1024 becomes "1024".
			api.set(CONTENT_LENGTH, (new Integer(len)).toString());
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
		}
	}
	public void setContentType(String type) {
		try {
			api.set(CONTENT_TYPE, type);
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
		}
	}

	public ServletOutputStream getOutputStream() {
		if (out == null) {
			// Created once; later calls return the same buffered stream, which the invoker flushes
			// after service().
			out = new InternalServletBufferedOutputStream(
					new InternalServletOutputStream(api));
		}
		return out;
	}

	public int getReturnCode() {
		return api.returnCode;
	}
	
	public void setReturnCode(int rc) {
		api.returnCode = rc;
	}

}
