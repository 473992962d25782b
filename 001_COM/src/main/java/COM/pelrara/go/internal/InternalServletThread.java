/*
 * Runnable that calls service() on one servlet with one request and response, then marks the
 * shared GwapiHandle as no longer alive. The invoker runs it inline or on its own thread.
 */
package COM.pelrara.go.internal;

import COM.pelrara.go.NLS.MsgWriter;

import javax.servlet.Servlet;

class InternalServletThread implements Runnable {
	String name;
	Servlet serv;
	InternalHttpServletRequest req;
	InternalHttpServletResponse resp;
	GwapiHandle api;
	public InternalServletThread(String name, Servlet serv, InternalHttpServletRequest req, InternalHttpServletResponse resp, GwapiHandle api) {
		this.name = name;
		this.serv = serv;
		this.req = req;
		this.resp = resp;
		this.api = api;
	}
	public void run() {
		try {
		serv.service(req,resp);
		// The handle is marked dead on success too, so an output stream built after this point
		// starts closed.
		api.alive = false;
		}
		catch (Throwable th) {
			MsgWriter.printMessage("Internal.SERVLET_EXEC_EXCEPTION", name);
			th.printStackTrace(System.out);
			//generate a server error
			api.returnCode = 500;
			//mark the handle as no longer alive
			api.alive = false;
			//set the reason string
			try {
				// On failure the return code becomes 500. An HTTP_REASON header the servlet
				// already set is kept; otherwise the default message is set.
				if ( !resp.containsHeader("HTTP_REASON") ) {
					api.set("HTTP_REASON", InternalServletInvoker.INTERNAL_ERROR_MESSAGE);
				}
				th.printStackTrace(System.out);
			} catch (GwapiException e) {
				th.printStackTrace(System.out);
			}
		}
	}
}
