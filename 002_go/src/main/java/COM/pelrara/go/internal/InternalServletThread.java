package COM.pelrara.go.internal;

import javax.servlet.Servlet;

/**
 * Class that implements a thread specifically created for using 
 * with the service function of a servlet.  This allows
 * concurrent executions of the same servlet.
 */
class InternalServletThread extends Thread
{
	String name;
	// Servlet reference
	Servlet serv;
	InternalHttpServletRequest req;
	InternalHttpServletResponse resp;
	GwapiHandle api;

	/**
	 * Construct a new ServletThread instace
	 * @param s servlet name
	 * @param servlet servlet class reference
	 * @param httpservletrequest http servlet request object
	 * @param httpservletresponse http servlet response object
	 * @param gwapihandle Gwapi handle for Servlet
	 */
	public InternalServletThread(String s, Servlet servlet, InternalHttpServletRequest httpservletrequest, InternalHttpServletResponse httpservletresponse, GwapiHandle gwapihandle)
	{
		name = s;
		serv = servlet;
		req = httpservletrequest;
		resp = httpservletresponse;
		api = gwapihandle;
	}

	/**
	 * Execute the servlet
	 */
	public void run()
	{
		try
		{
			serv.service(req, resp);
			// alive is cleared on both the normal and the failure path once service() ends.
			api.alive = false;
		}
		// Report the failure and mark the request as an internal error
		catch (Throwable throwable)
		{
			System.err.println("Exception detected while executing while executing Servlet (" + name + ")");
			throwable.printStackTrace();
			// Any Throwable, Errors included, turns the request into a 500.
			api.returnCode = 500;
			api.alive = false;
			try
			{
				// A reason the servlet already set is kept; only a missing one becomes "Internal
				// Error". If setting it fails, the trace is printed again.
				if (resp.containsHeader(InternalHttpServletResponse.HTTP_REASON) == false)
					api.set("HTTP_REASON", "Internal Error");
				throwable.printStackTrace();
			}catch (GwapiException gwapiexception)
			{
				throwable.printStackTrace();
			}
		}
	}
}
