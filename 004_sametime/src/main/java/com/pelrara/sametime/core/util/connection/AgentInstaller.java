/*
 * Installs and registers the agent through UtilLibrary.runWithPermissions, which runs this object
 * at once. Because run cannot throw checked exceptions, it keeps any IOException in
 * m_exceptionOnInstall, and install rethrows it after the call returns.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.UtilLibrary;

import java.io.IOException;

/** this class is used install the Sametime Agent 
 **/
class AgentInstaller implements Runnable
{
    IOException	m_exceptionOnInstall = null;
    String	m_appName;

    public void install(String appName) throws IOException
    {
	m_appName = appName;
	String permissions[] = { "30Capabilities", "UniversalFileAccess" };

	UtilLibrary.runWithPermissions(permissions, this);	

	if(m_exceptionOnInstall != null)
	{
	    Debug.println("----------install: exception");
	    Debug.printException(4, "Exception on installing agent:", m_exceptionOnInstall);
	    throw m_exceptionOnInstall;
	}
    }

    public void run()
    {
	try
	{
	    AgentLink.installAndRegisterAgent(m_appName);
	}
	catch(IOException ex)
	{
	    m_exceptionOnInstall = ex;
	}
    }

}
