package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.LoaderHelpers;
import com.pelrara.sametime.core.util.StaticProps;
import com.pelrara.sametime.core.util.UtilLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** this class is used to establish links through the Sametime Agent
 **/
public abstract class AgentLink
{

    private static final String AGENT_INSTALL_NAME  = "StConnAgent31.exe";
    private static final String AGENT_INSTALL_DIR   = "\\Lotus\\Sametime\\";

    private static RespondThread    m_thread;
    /**
     * Number of live links; the shared respond thread is started by the first and stopped by the
     * last.
     */
    private static int c_runningAgents              = 0;
    
    private boolean                 m_destroyed     = false;
    
    private static int c_counter = 0;

    protected int m_id;


    public static final int CONNECTION_TYPE_COMMUNITY = 0;
    public static final int CONNECTION_TYPE_MEETING = 1;


    /**
     * Loads the native library when the class initializes, before any native method can be called.
     */
    static
    {
		Runnable loadAgent = new Runnable()
			{
				public void run()
				{
					System.loadLibrary("StConnAgent31");
				}
			};
	
		try
		{
	    	UtilLibrary.runWithPermissions("30Capabilities", loadAgent);
		}
		catch (RuntimeException ex)
		{
            // Print the stack trace for NS 
            if( StaticProps.m_bNSVendor )
            {
                ex.printStackTrace();
	    	}
            throw ex;
        }
    }


    /**	Creates an Agent communication object.
     *	@param	appName	The name of this application.
     */
    public AgentLink( String appName,
		String host, int port,
		String mux, int muxPort,
		String proxy, int proxyPort, boolean useIEProxy, String proxyUsername, String proxyPass,
		boolean popupAuthDialog,
		int connectionType )
    {
	Debug.println(5, "AgentLink ctor in");

	// Ids are unique per class load and name this peer in every native call.
	synchronized(AgentLink.class)
	{
	m_id = c_counter++;
	// Only the first live link starts the respond thread.
	if( c_runningAgents++ == 0 )
	    enableResponds();
	}

	Debug.println(4, "initPeer " + m_id);

	initPeer(appName, m_id, host, port, mux, muxPort,
		proxy, proxyPort, useIEProxy, proxyUsername, proxyPass, popupAuthDialog, connectionType);

	Debug.println(5, "AgentLink ctor out");
    }


    /**	Destroys the Agent communication link.
     */
    public void destroy()
    {
    	// The flag makes destroy run once, so finalize after an explicit destroy does not lower
    	// the count twice.
    	synchronized(AgentLink.class)
    	{
    	if(!m_destroyed)
    	{
		    m_destroyed = true;
		    // When the last link goes, the respond thread is stopped before the peer is destroyed.
		    if(--c_runningAgents == 0 )
				stopRespondTread();
		    destroyPeer(m_id);
    	}
    	}
    }


    /**	Garbage Collection Override method,
     *	and a moral surrogate for destroy().
     */
    public void finalize()
    {
    	destroy();
    }


    //
    // Initialization subroutines
    //

    private void enableResponds()
    {
		Debug.println(5, "enableResponds() in");

		m_thread = new RespondThread();
		m_thread.start();

		Debug.println(5, "enableResponds() out");
    }

    /** opens a connection. The constructor only creates a peer; before 
     * sending data, a connection has to be established. Only after the 
     * onConnected callback completes the peer is ready to send data. When 
     * using the AgentLink class directly, look at the AgentConnection class
     * to figure out what are the steps needed
     */
    public void connect()
    {
		Debug.println(5, "AgentLink connect in");
		connect(m_id);
		Debug.println(5, "AgentLink connect out");
    }


    public void sendData( byte[] data )
    {
		sendData(m_id, data);
    }


    /** closes the connection. after the disconnect indication returns through the
     * callback, the connection is closed an no data can be transfered any more. 
     * Use destroy to destroy the peer.
     */

    public void disconnect()
    {
		disconnect(m_id);
    }


    public static void installAgentIfNeeded(String appName) throws IOException
    {
		// Nothing is installed when the native side reports the agent present for this app name.
		if(isAgentInstalled(appName))
	    	return;

		AgentInstaller installer = new AgentInstaller();
		installer.install(appName);

    }

    static void installAndRegisterAgent(String appName) throws IOException
    {
		// Only Windows is accepted; any other OS gets an IOException.
		if(!StaticProps.m_bWindowsOS)
		{
	    	throw new IOException("AgentConnection runs on MS-windows only");
		}
		Debug.println(3, "Installing agent...");
		String commonFilesDir = getCommonFilesDir();
		if(commonFilesDir == null)
		{
            Debug.stAssert(false);
	    	commonFilesDir = "c:\\program files\\Common Files";
		}

		// E.g. "C:\Program Files\Common Files" and app "MyApp" give "C:\Program Files\Common
		// Files\Lotus\Sametime\MyApp\".
		String agentDir = commonFilesDir + AGENT_INSTALL_DIR + appName + "\\";

		File dir = new File(agentDir);
		if(!dir.exists())
	    	dir.mkdirs();

		String agentPath = agentDir + AGENT_INSTALL_NAME;

		Debug.println("Installing agent to " + agentPath);
		Object tmpObj = null;
        
		InputStream agentStream = LoaderHelpers.getResourceAsStream(tmpObj, null, AGENT_INSTALL_NAME);
		FileOutputStream agentFile = null;
		try
		{
		agentFile = new FileOutputStream(agentPath);
		byte[] buf = new byte[1024];
		int n;
		// Copies the bundled agent resource to disk until read returns no more bytes.
		while((n = agentStream.read(buf)) > 0)
	    	agentFile.write(buf, 0, n);

		agentFile.flush();
		}
		finally
		{
			try
			{
				if(agentFile != null)
					agentFile.close();
			}
			finally
			{
				if(agentStream != null)
					agentStream.close();
			}
		}

 		Debug.println(3, "Registering agent...");

		// A failed registration is raised as an IOException, which AgentInstaller passes to its
		// caller.
		if(!registerAgent(appName, agentPath))
		{
	    	Debug.println("Couldn't register agent");
	    	throw new IOException("Couldn't register agent");
		}
    }

    // Native methods

    private native void initPeer( String appName, int id,
				String host, int port,
				String umux, int muxPort,
				String proxy, int proxyPort, boolean useIEProxy, String proxyUsername, String proxyPass,
				boolean popupAuthDialog,
				int connectionType);

    private native void destroyPeer( int id );

    private native void connect( int id );

    private native void sendData( int id, byte[] data );

    private native void disconnect( int id );



    // Native leak-management methods

    // called by RespondThread to pump the message queue
    static native void respondThread();

    // stopRespondTread() is called by AgentLink to destroy RespondThread
    static native void stopRespondTread();


    // static native methods

    static native boolean registerAgent(String appName, String path);
    static native boolean isAgentInstalled(String appName);
    static native String getCommonFilesDir();

    // virtual callbacks

    // invoked from native code when connected

    protected abstract void onConnected();


    // invoked from native code if failed to connect

    protected abstract void onConnectFailed(int reason);


    // invoked from native code if disconnected

    protected abstract void onDisconnected(int reason);

    // invoked from native code data chunck arrived

    protected abstract void onDataReceived( byte[] data );


    // invoked from native code if failed to send data

    protected abstract void onSendDataFailed( int reason );


    protected abstract void onStatusReport( String status );
}
