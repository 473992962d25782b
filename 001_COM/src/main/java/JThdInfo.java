import COM.pelrara.go.NLS.MsgWriter;
import COM.pelrara.go.external.IcsHttpServletRequest;
import COM.pelrara.go.external.IcsHttpServletResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is a java object that is used to contained request-related 
 * information.
 */
class JThdInfo
{
	// Private fields

	// The Java Thread that this object encapsulates.
	private Thread jThd = null;

	// member to determine if thread
	// was ask to die for other reasons
	// than system exit
	private boolean jDie = false;

	// request information for the thread object
	private IcsHttpServletRequest   jRequest = null;
	private IcsHttpServletResponse  jResponse = null;
	private String              jServletName = null;
	private String              jClassName = null;
	private String              jInitParams = null;

	// member used to determine if the
	// the thread is being notified to
	// do some work or not.
	private volatile boolean jBusy = false;
	private boolean jNotified = false;	// work handed over, not yet taken by the thread

	// member that contains the socket
	// connection associated with the
	// assigned work the thread is required
	// to perform.
	private Socket  jSocket = null;
	private IcsjMonitor jMonitor;
	private Servlet jServlet;

	// bad request type
	private static final int BAD_REQTYPE = -1;

	/**
	 * Constructor for the JThdInfo object.
	 */
	public JThdInfo()
	{
		jMonitor = null;
		jServlet = null;
	}

	/**
	 * used by the jMonitor class to assign work to the thread.
	 * Basically, this method allocates memory and assigns values 
	 * to the request and response objects, and get the servlet name, 
	 * servlet classname, and servlet initparams. These values are 
	 * obtain from the socket associated with the server.
	 *
	 * @return the request type read from the socket, or BAD_REQTYPE
	 * if the request information could not be obtained.
	 */
	public int AssignThdReqInfo()
	{
		int reqtype = BAD_REQTYPE;

		try       
		{

			InputStream in = jSocket.getInputStream();
			DataInputStream data = new DataInputStream(in);

			try {
				reqtype = Integer.parseInt(data.readLine());            
			}
			catch (NumberFormatException nfex) {
				MsgWriter.printMessage("External.Exception"); 
				nfex.printStackTrace(MsgWriter.err);
				
				return BAD_REQTYPE;
			}
		
			// user request
			if (reqtype == 1) {

				jServletName = data.readLine();
				jClassName = data.readLine();
				jInitParams = data.readLine();     

				if (jServletName.compareTo("-") == 0) 
					jServletName = "";

				if (jClassName.compareTo("-") == 0) 
					jClassName = "";

				if (jInitParams.compareTo("-") == 0)   
					jInitParams = "";

				if (jServletName.length() > 0 || jClassName.length() > 0) 
				{
				
		        	jRequest = new IcsHttpServletRequest(in);
		        
					jResponse = new IcsHttpServletResponse(jSocket,jMonitor.getIcsVersion(),jRequest.getProtocol(),jRequest.getHeader("Connection"),jRequest);
				}
				else {
					
					jResponse = new IcsHttpServletResponse(jSocket);
					jResponse.sendError(HttpServletResponse.SC_BAD_REQUEST);					
					return BAD_REQTYPE;  
				}
			}

			return reqtype;
		}
		catch (Throwable t)
		{
			MsgWriter.printMessage("External.Run.Send_Error_IO_Exception"); 
        	MsgWriter.printMessage("External.Exception"); 
			t.printStackTrace(MsgWriter.err);
			return BAD_REQTYPE;
		}
	}

	/**
	 * used to set the thread object back to it's initial values. 
	 * Basically, to set request, response and servlet information 
	 * to null.
	 */
	public void ReinitThdInfo()
	{
		// reset request data fields
		jRequest = null;
		jResponse = null;
		jServletName = null;
		jClassName = null;
		jInitParams = null;

		// reset the socket description
		jSocket = null;
		jServlet = null;
	}

	/**
	 * Checks to see if the thread object is busy or not.
	 * 
	 * @return true = thread object busy doing some work
	 *              false = thread is free to take some work.
	 */
	public boolean CheckThdBusy()
	{
		if (jBusy)
			return true;

		return false;
	}

	/**
	 * Notifies the thread that it should obtain the lock of its
	 * objects and continue processing.
	 */
	public synchronized void NotifyThd()
	{
		jBusy = true;
		jNotified = true;
		notify();
	}

	/**
	 * Puts the thread into wait until it is notified of work.
	 */
	public synchronized void PutThdIntoWait()
	{
		// Work handed over before the thread got here is taken at once, not waited for.
		if (jNotified)
		{
			jNotified = false;
			return;
		}
		jBusy = false;
		try         
		{
			while (!jNotified)
				wait();
			jNotified = false;
		}
		catch (InterruptedException txe)
		{
            MsgWriter.printMessage("External.Exception"); 
			txe.printStackTrace(MsgWriter.err);
		}
	}

	/**
	 * Sets a member variable to true if the thread is suppose to die
	 * for other reason than when the application is
	 * finished executing.
	 */
	public void SetThdDie()
	{
		jDie = true;
	}

	/**
	 * checks to see if the thread was suppose to die for other reason
	 * other than when the application exits.
	 *
	 * @return true = thread suppose to die
	 *              false = thread is suppose to be wait
	 */
	public boolean CheckThdDie()
	{
		if (jDie)
			return true;

		return false;
	}

	// Methods to obtain private fields

	/**
	 * Obtains the request object associate with the thread.
	 *
	 * @return  The request object
	 */
	public IcsHttpServletRequest GetRequestObject()
	{
		return jRequest;
	}

	/**
	 * Obtains the response object associate with the thread.
	 *
	 * @return  The response object
	 */
	public IcsHttpServletResponse GetResponseObject()
	{
		return jResponse;
	}

	/**
	 * Obtains the servlet name associate with the thread.
	 *
	 * @return  The servlet name 
	 */
	public String GetServletname()
	{
		return jServletName;
	}

	/**
	 * Obtains the servlet classname associate with the thread.
	 *
	 * @return  The servlet class name
	 */
	public String GetClassname()
	{
		return jClassName;
	}

	/**
	 * Obtains the servlet initial parameters associated with 
	 * the thread.
	 *
	 * @return  The servlet  parameters
	 */
	public String GetInitparams()
	{
		return jInitParams;
	}

	/**
	 * Assigns the thread object. 
	 */
	public void AssignThd(Thread t)
	{
		jThd = t;
	}

	/**
	 * Obtains the thread object.
	 *
	 * @return  The thread object.
	 */
	public Thread GetThd()
	{
		return jThd;
	}

	/**
	 * Assigns the socket connection with the thread object. 
	 * The request is read from and the response written to 
	 * this socket.
	 *
	 * @param s Socket object of the connection.
	 */
	public void AssignThdSocket(Socket s)
	{
		jSocket = s;
	}

	/**
	 * Obtains the socket associated with this thread.
	 *
	 * @return  The socket object associated with this thread.
	 */
	public Socket GetThdSocket()
	{
		return jSocket;
	}

	/**
	 * Closes the socket associated with this object and releases
	 * the reference to it.
	 */
	public void CloseThdSocket()
	{
		try
		{
			jSocket.close();
		}
		catch (IOException e)  
		{
			MsgWriter.printMessage("External.Exception"); 
			e.printStackTrace(MsgWriter.err);
		}
		jSocket = null;
	}

	public void SetMonitor(IcsjMonitor jMonitor) {
		this.jMonitor = jMonitor;
	}

	public IcsjMonitor GetMonitor() {
		return jMonitor;
	}

	public Servlet SetServlet(Servlet jServlet) {
		this.jServlet = jServlet;
		return this.jServlet;
	}

	public Servlet GetServlet() {
		return jServlet;
	}
}
