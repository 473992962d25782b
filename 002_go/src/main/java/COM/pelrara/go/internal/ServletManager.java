/*
 * Routes each server processing step to the servlets named for it in a servlet configuration file.
 * serverInit finds and checks that file, and loadNewConfiguration copies the per-step lists and
 * tables out of a ServletManagerConfig and loads the admin servlets. Each step method then hands
 * its step name to executeInternalServletInvoker, which picks a comma-separated list of servlet
 * names, resolves each through invokerTable and calls the matching invoker method until one
 * returns non-zero. serverInit must therefore run before any other step, since the tables are null
 * until then. servletTable is static and shared by all managers, and serverTerm destroys every
 * servlet in it.
 */
package COM.pelrara.go.internal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.Servlet;

public class ServletManager
{
	private SecurityManager security;

	private ServletManagerConfig config;
	/**
	 * Maps a servlet name to its InternalServletInvoker. Every name in a step list is resolved
	 * here, and a name that is missing makes the step return 500.
	 */
	private Hashtable invokerTable;
	/**
	 * Shared by all instances; serverTerm casts each element to Servlet and calls destroy on it.
	 */
	protected static Hashtable servletTable = new Hashtable();

	// this is the list of servlets to invoke during the serverInit
	private String serverInitList;
	/**
	 * Like serverInitList, each plain String field holds one comma-separated list of servlet names
	 * used for every request of its step, whereas each table picks a list by a value of the
	 * current request.
	 */
	private String preExitList;
	/**
	 * Lookup keys used in executeInternalServletInvoker: authentication by upper-cased AUTH_TYPE,
	 * dataFilter by upper-cased CONTENT_TYPE, the others by URI; service() looks serviceTable up
	 * by SCRIPT_NAME instead.
	 */
	private StringListTable authenticationTable; // this is a table of URI to string lists
	private StringListTable nameTransTable;
	private StringListTable authorizationTable;
	private StringListTable objectTypeTable;
	private StringListTable serviceTable;
	private String picsDBLookupList;
	private StringListTable dataFilterTable;
	private StringListTable logTable;
	private StringListTable errorTable;
	private String postExitList;
	private String serverTermList;

    /**
     * This table stores all the servlets that will be invoked as an SSI
     */
    private Hashtable ssiTable;

	/**
	 * This table stores all the servlets that will be invoked by admin
	 * request
	 */
	private Hashtable adminTable;

	/**
	 * Built in serverInit from the server root and a date stamp; passed to config.initialize and
	 * published to Gwapi as SERVLET_LOG.
	 */
	private String errorLog;
	/**
	 * Resolved in serverInit; serializeConfig writes the configuration back to this path.
	 */
	private String configFilename;

	/*
	 * Load a new Configuration file
	 * if there was already a configuration loaded then unload it first and
	 * then load the new one
	 * 
	 */
	private void loadNewConfiguration(String configFilename, String errorLog)
	{
		// Destroys the invokers of any earlier configuration before their table is replaced; on
		// the first load invokerTable is still null, so nothing is destroyed.
		unloadConfiguration();

		config = new ServletManagerConfig();
		config.initialize(configFilename, errorLog);

		// extract all the tables and lists from the configuration (use get Methods)
		serverInitList = config.getServerInitList();
		preExitList = config.getPreExitList();
		authenticationTable = config.getAuthenticationTable();
		nameTransTable = config.getNameTransTable();
		authorizationTable = config.getAuthorizationTable();
		objectTypeTable = config.getObjectTypeTable();
		serviceTable = config.getServiceTable();
		picsDBLookupList = config.getPicsDBLookupList();
		dataFilterTable = config.getDataFilterTable();
		logTable = config.getLogTable();
		errorTable = config.getErrorTable();
		postExitList = config.getPostExitList();
		serverTermList = config.getServerTermList();
		ssiTable = config.getSSITable();
		adminTable = config.getAdminTable();

		// load the admin servlets and give each of them this manager
		Enumeration e = adminTable.elements();
		while (e.hasMoreElements())
		{
			InternalServletInvoker servlet = (InternalServletInvoker) e.nextElement();																
			servlet.load();
			AdminServlet admin = (AdminServlet) servlet.getServlet();
			admin.setServletManager(this);
		}

		// Assigned only after the admin loop; step dispatch, destroyServlet, loadServlet and
		// destroyServlets all look names up here.
		invokerTable = config.getInvokerTable(); 			
	}

	// so that we can save the configuration
	public void setConfig(ServletManagerConfig config)
	{
		// Only config is replaced and written out; the lists and tables copied in
		// loadNewConfiguration are not refreshed, so running steps keep their current servlet
		// lists.
		this.config = config;
		serializeConfig();
	}


	public ServletManagerConfig getConfig()
	{
		return config;
	}

	private void unloadConfiguration()
	{
		// just destroy all servlets
		destroyServlets();

	}

	private void serializeConfig()
	{
		try{
			// FileWriter replaces the file's contents; configFilename must already have been set
			// by serverInit. An IOException is logged and swallowed, so the caller is not told
			// that saving failed.
			FileWriter out = new FileWriter(configFilename);
			config.serialize(out);            
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);														
			Gwapi.log_error("Servlet error: failed to save configuration the in configuration file");
		}
	}

	public void destroyServlet(String servletName)
	{
		// An unknown name is ignored; the lookup needs a loaded configuration, since invokerTable
		// is null before then.
		InternalServletInvoker invoker = (InternalServletInvoker) invokerTable.get(servletName);
		if (invoker != null)
		{
			invoker.destroy();
		}        
	}

	public void loadServlet(String servletName)
	{
		InternalServletInvoker invoker = (InternalServletInvoker) invokerTable.get(servletName);
		if (invoker != null)
		{
			invoker.load();
		}
	}

	/**
	 * Destroying first means the old instance is finished before a new one is loaded; an unknown
	 * name does nothing in both calls.
	 */
	public void reloadServlet(String servletName)
	{
		destroyServlet(servletName);
		loadServlet(servletName);
	}

	/*
	 * Get the servlet table that was provisioned
	 */
	public static Hashtable getServletTable()
	{
		return servletTable;
	}


	/*
	 * Destroy the servlets in your hastables 
	 */
	private void destroyServlets()
	{
		// invokerTable is null before the first configuration load, and the loop is skipped then.
		if (invokerTable != null)
		{
			Enumeration e = invokerTable.elements();
			while (e.hasMoreElements())
			{
				InternalServletInvoker invoker = (InternalServletInvoker) e.nextElement();
				invoker.destroy();
			}
		}

	}

	/**
	 * Returns 500 when SERVLET_NAME is absent, 0 when no SSI servlet has that name, and otherwise
	 * the invoker's own result; any Throwable also gives 500.
	 */
	public int invokeSSI()
	{
		try
		{
			String servletName = null;
			servletName = Gwapi.extract("SERVLET_NAME");
			if (servletName == null)
			{
				return 500;
			}

			InternalServletInvoker invoker = (InternalServletInvoker) ssiTable.get(servletName);
			if (invoker == null)
			{
				return 0;
			}

			return invoker.invokeSSI();
		}
		catch (Throwable t)
		{
			t.printStackTrace(System.err);
			return 500;
		}
	}


	/**
	 * Resolves the configuration file, checks that it exists, is a regular file and is readable,
	 * each failure logging and returning 500, then loads the configuration and runs the ServerInit
	 * list.
	 */
	public int serverInit()
	{
		try
		{
		
			String osType = System.getProperty("os.name");
			// Month abbreviation, two-digit day and four-digit year, so a new log file name is
			// produced each day.
			String today = new SimpleDateFormat("MMMddyyyy").format(new Date());
			String file_separator = System.getProperty("file.separator");
			String directory = Gwapi.extract("SERVER_ROOT") + file_separator;
			configFilename = Gwapi.extract("INIT_STRING");

			if (configFilename == null || configFilename.equals(""))
			{			
				// Only these exact os.name values get the .cnf name; every other system defaults
				// to servlet.conf.
				if ((osType.equals("Windows 95")) == true || (osType.equals("Windows NT")) == true || (osType.equals("OS2")) == true)
				{
					configFilename = "servlet.cnf";
				}
				else
				{
					configFilename = "servlet.conf";
				}
				
				System.err.println("Servlet initialization warning: no configuration filename was given so will assume it is " + configFilename);
			}


			// A bare name such as servlet.conf becomes CONFIG_PATH + "servlet.conf", with no
			// separator added, so CONFIG_PATH must end with one; a name holding any slash or
			// backslash is used as given.
			if ((configFilename.indexOf("/") == -1) && (configFilename.indexOf("\\") == -1))
			{
				configFilename = Gwapi.extract("CONFIG_PATH") + configFilename;
			}

			errorLog = directory + file_separator + "servlet-log." + today;
			Gwapi.set("SERVLET_LOG", errorLog);

			// Check to see if the Servlet Configuration File is a valid filename
			File configFile = new File(configFilename);
			if (configFile.exists() == false)
			{			    
				Gwapi.log_error("Servlet Initialization error: servlet configuration file (" + configFilename + ") does not exist");
				System.err.println(configFilename + " is not a valid configuration file, it doesn't exist");				
				return 500;
			}

			if (configFile.isFile() == false)
			{			    			    
				Gwapi.log_error("Servlet Initialization error: " + configFilename + "is not a valid configuration file");				
				System.err.println(configFilename + " is not a valid configuration file, it's a directory");
				return 500;
			}

			if (configFile.canRead() == false)
			{			    			    
				Gwapi.log_error("Servlet Initialization error: " + configFilename + "is not readable, check permissions");				
				System.err.println("Server does not have read permissions to configuration file: " + configFilename);
				return 500;
			}		

			loadNewConfiguration(configFilename, errorLog);

			return executeInternalServletInvoker("ServerInit");
		}
		catch (Throwable t)
		{
			System.err.println("Exception was thrown during Server Initialization:");
			t.printStackTrace(System.err);
			return 500;
		}
	}

	public int preExit()
	{
		return executeInternalServletInvoker("PreExit");
	}


	public int authentication()
	{
		return executeInternalServletInvoker("Authentication");
	}

	public int nameTrans()
	{
		return executeInternalServletInvoker("NameTrans");
	}

	public int authorization()
	{
		return executeInternalServletInvoker("Authorization");
	}


	public int objectType()
	{
		return executeInternalServletInvoker("ObjectType");
	}

	/**
	 * Chooses servlets by SCRIPT_NAME and defaults the response content type to text/html before
	 * any of them runs, so a servlet may still override it. With no list for the script, 0 is
	 * returned and the content type is left alone. For the list "a,b", if a returns 302 then b
	 * never runs and 302 is returned; if a returns 0 and b returns 0, the result is 200.
	 */
	public int service()
	{
		int invReturn = 0;
		String servletName = null;
		InternalServletInvoker invoker = null;

		try
		{
			String scriptName = Gwapi.extract("SCRIPT_NAME");
			String invokerList = serviceTable.get(scriptName);
			if (invokerList == null) return 0;


			Gwapi.set("CONTENT_TYPE", "text/html");

			// StringTokenizer skips empty tokens, so "a,,b" runs a then b.
			StringTokenizer tokenizer = new StringTokenizer(invokerList, ",");
			while (tokenizer.hasMoreTokens() && invReturn == 0)
			{
				servletName = tokenizer.nextToken();
				invoker = (InternalServletInvoker) invokerTable.get(servletName);
				if (invoker == null)
				{
					Gwapi.log_error("Servlet Error: couldn't find Servlet " + servletName);
					return 500;
				}

				invReturn = invoker.service();					
			}

		}
		catch (Throwable t)
		{
			Gwapi.log_error(t.toString());
			System.err.println("Error in Servlet " + servletName + " while executing service function");
			t.printStackTrace(System.err);
			return 500;
		}

		if (invReturn == 0)
		{
			return 200;
		}
		else
		{
			return invReturn;
		}
	}


	public int picsDBLookup()
	{
		return executeInternalServletInvoker("PicsDBLookup");
	}

	public int dataFilterOpen()
	{
		// nothing to prepare when the data filter opens
		return 200;
	}

	public int dataFilterWrite()
	{
		return executeInternalServletInvoker("DataFilter");
	}

	public int dataFilterClose()
	{
		// nothing to clean up when the data filter closes
		return 200;
	}

	public int log()
	{
		return executeInternalServletInvoker("Log");
	}

	public int error()
	{
		return executeInternalServletInvoker("Error");
	}

	public int postExit()
	{
		return executeInternalServletInvoker("PostExit");
	}

	/**
	 * Runs the ServerTerm servlets first, then destroys every servlet in the shared servletTable;
	 * the list's result is returned whatever destruction does, and an exception from destroy is
	 * not caught here.
	 */
	public int serverTerm()
	{
		// we must destroy the servlets here

		int result = executeInternalServletInvoker("ServerTerm");
		Enumeration e = servletTable.elements();
		while (e.hasMoreElements())
		{
			Servlet servlet = (Servlet) e.nextElement();
			servlet.destroy();
		}        
		return result;
	}


	/**
	 * Runs the servlets configured for the given step, one after another,
	 * until one of them returns a non-zero code.  Returns 0 when no
	 * servlets are configured, 200 when all of them returned 0, and 500
	 * on errors.
	 */
	private int executeInternalServletInvoker(String step)
	{
		String servletName = null;
		InternalServletInvoker invoker = null;
		String invokerList = null;
		int invReturn = 0;

		try
		{
			// first let's find the list of servlet invokers from the particular table
			if (step.equals("ServerInit"))
			{
				invokerList = serverInitList;
			}
			else if (step.equals("PreExit"))
			{
				invokerList = preExitList;
			}
			else if (step.equals("Authentication"))
			{
				// Table keys must be upper-case to match; a null AUTH_TYPE makes toUpperCase
				// throw, and the catch below turns that into 500.
				String authType = Gwapi.extract("AUTH_TYPE");
				authType = authType.toUpperCase();
				invokerList = authenticationTable.get(authType);
			}
			else if (step.equals("NameTrans"))
			{
				String uri = Gwapi.extract("URI");
				invokerList = nameTransTable.get(uri);
			}
			else if (step.equals("Authorization"))
			{
				String uri = Gwapi.extract("URI");
				invokerList = authorizationTable.get(uri);
			}
			else if (step.equals("ObjectType"))
			{
				String uri = Gwapi.extract("URI");
				invokerList = objectTypeTable.get(uri);
			}

			else if (step.equals("Service"))
			{
				String uri = Gwapi.extract("URI");
				invokerList = serviceTable.get(uri);
			}
			else if (step.equals("PicsDBLookup"))
			{
				invokerList = picsDBLookupList;
			}
			else if (step.equals("DataFilter"))
			{
				// Upper-cased like AUTH_TYPE, so for a content type of text/html the table is
				// queried with TEXT/HTML.
				String contentType = Gwapi.extract("CONTENT_TYPE");
				contentType = contentType.toUpperCase();
				invokerList = dataFilterTable.get(contentType);
			}
			else if (step.equals("Log"))
			{
				String uri = Gwapi.extract("URI");
				invokerList = logTable.get(uri);
			}
			else if (step.equals("Error"))
			{
				String uri = Gwapi.extract("URI");
				invokerList = errorTable.get(uri);
			}
			else if (step.equals("PostExit"))
			{
				invokerList = postExitList;
			}
			else if (step.equals("ServerTerm"))
			{
				invokerList = serverTermList;
			}
			else
			{
				// An unrecognised step name is logged and answered with 500 before any servlet
				// runs.
				Gwapi.log_error("Invalid Step was specified");
				return 500;
			}

			// 0 here means nothing is configured for this step and request, distinct from the 200
			// returned once servlets ran.
			if (invokerList == null)
			{
				return 0;
			}

			StringTokenizer tokenizer = new StringTokenizer(invokerList, ",");
			while (tokenizer.hasMoreTokens() && invReturn == 0)
			{
				servletName = tokenizer.nextToken();
				invoker = (InternalServletInvoker) invokerTable.get(servletName);
				if (invoker == null)
				{
					Gwapi.log_error("Servlet Error: couldn't find Servlet " + servletName);
					return 500;
				}

				// The step is compared again for each servlet, and each branch ends with continue
				// so the loop test re-checks invReturn before the next name.
				if (step.equals("ServerInit"))
				{
					invReturn = invoker.serverInit();
					continue;
				}
				else if (step.equals("PreExit"))
				{
					invReturn = invoker.preExit();
					continue;
				}
				else if (step.equals("Authentication"))
				{
					invReturn = invoker.authentication();
					continue;
				}
				else if (step.equals("NameTrans"))
				{
					invReturn = invoker.nameTrans();
					continue;
				}
				else if (step.equals("Authorization"))
				{
					invReturn = invoker.authorization();
					continue;
				}
				else if (step.equals("ObjectType"))
				{
					invReturn = invoker.objectType();
					continue;
				}
				else if (step.equals("Service"))
				{
					invReturn = invoker.service();
					continue;
				}
				else if (step.equals("PicsDBLookup"))
				{
					invReturn = invoker.picsDBLookup();
					continue;
				}
				else if (step.equals("DataFilter"))
				{
					invReturn = invoker.dataFilter();
					continue;
				}
				else if (step.equals("Log"))
				{
					invReturn = invoker.log();
					continue;
				}
				else if (step.equals("Error"))
				{
					invReturn = invoker.error();
					continue;
				}
				else if (step.equals("PostExit"))
				{
					invReturn = invoker.postExit();
					continue;
				}
				else if (step.equals("ServerTerm"))
				{
					invReturn = invoker.serverTerm();
					continue;
				}
			}
		}
		catch (Throwable t)
		{
			Gwapi.log_error(t.toString());
			System.err.println("Error in Servlet " + servletName + " while executing service function");
			t.printStackTrace(System.err);
			return 500;
		}

		// For the list "a,b" with a returning 0 and b returning 403, the step returns 403; had
		// both returned 0, it would return 200.
		if (invReturn == 0)
		{
			return 200;
		}
		else
		{
			return invReturn;
		}
	}
}
