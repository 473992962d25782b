/*
 * Supplies the US English texts of the servlet engine's messages as a ListResourceBundle that
 * ResourceBundle.getBundle loads for the en_US locale. The keys follow the same three groups as
 * the German bundle: configuration and loading errors under "Internal.", HTTP status texts under
 * "External.SC_", and monitor, thread and class-loading errors under "External.". Apostrophes are
 * written as '' because MessageFormat treats a single quote as the start of a quoted run. In "it's
 * {0}", for example, the {0} would print literally instead of being replaced. When a caller reads
 * a text with getString alone and never formats it, the doubled quote stays two characters.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/** 
 * The servlet engine messages in US English
 */

public class ServletMsg_en_US extends ListResourceBundle
{

	// The names of the Servlet component resources. These contain locale-dependent
	// information that will be localized for the target language
	static final Object[][] contents =
	{
		//------------------------------------------------------------//
		// Servlet error messages - internal
		//------------------------------------------------------------//
		{ "Internal._NON_NUMERIC_HTTP_RESP", "HTTP_RESPONSE does not contain a numeric value--> HTTP_RESPONSE={0}" },
		{ "Internal.SSI_ERROR", "Error in SSI Servlet {0} while executing service function" },
		{ "Internal.SERVLET_INIT_WARNING", "Servlet initialization warning: no configuration filename was given so will assume it is {0}" },
		{ "Internal.INVALID_CONFIG_FILE_NOT_EXIST", "{0} is not a valid configuration file, it doesn''t exist" },
		{ "Internal.INVALID_CONFIG_FILE_DIR", "{0} is not a valid configuration file, it''s a directory" },
		{ "Internal.SERVER_CANT_READ", "Server does not have read permissions to configuration file: {0}" },
		{ "Internal.SERVER_INIT_EXCEPTION_THROWN", "Exception was thrown during Server Initialization" },
		{ "Internal.SERVLET_ERROR", "Error in Servlet {0} while executing service function" },
		{ "Internal.CANT_OPEN_SERVLET_DEBUGLOG", "Could not open servlet debug log" },
		{ "Internal.CANT_REDIRECT_ERROR_STREAM", "Internal JVM could not redirect the standard error stream" },
		{ "Internal.CANT_REDIRECT_OUTPUT_STREAM", "Internal JVM could not redirect the standard output stream" },
		{ "Internal.SERVLET_NOT_FOUND", "Servlet Error: couldn''t find Servlet {0}" },
		{ "Internal.COULDNT_CREATE_SERVLET",
				"Servlet configuration error - Could not create a Servlet from the following block:\n {0}"
				},
		{ "Internal.SSI_DIRECTIVE_FAILED",
				"Servlet configuration error - No servlet with name: {0} has been configured"
				},
		{ "Internal.MALFORMED_SERVLET_CONFIG",
				"Servlet configuration error -"
				+ " Malformed servlet configuration block found in configuration file:"
				},
		{ "Internal.SERVLET_CONFIG_ERROR", "Error found in servlet configuration file:" },
		{ "Internal.READ_CONFIG_IO_ERROR", "I/O Error while reading servlet configuration file" },
		{ "Internal.INVALID_DIRECTIVE", "Servlet configuration error - Invalid servlet configuration directive: {0}" },
		{ "Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE",
				"Servlet configuration error - No arguments were supplied in Servlet directive"
				},
		{ "Internal.NO_CLASSNAME_SERVLET_DIRECTIVE",
				"Servlet configuration error - No class name was found on Servlet Directive line"
				},
		{ "Internal.NO_OPEN_SERVLET_DIRECTIVE",
				"Servlet configuration error - " 
				+ "No open brace({) was found on Servlet Directive line"
				},
		{ "Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE",
				"Servlet configuration error - No parameter value was supplied in parameter list"
				},
		{ "Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE",
				"Servlet configuration error - No parameter name was supplied in parameter list"
				},
		{ "Internal.NO_EQUALS_SERVLET_DIRECTIVE",
				"Servlet configuration error - No equals was found in parameter list"
				},
		{ "Internal.NO_ARGUMENTS_DIRECTIVE", "Servlet configuration error - No arguments were supplied for directive: {0}" },
		{ "Internal.SERVLET_DIRECTIVE_NO_BRACE",
				"Servlet configuration error -"
				+ " End of file detected early. Servlet directive did not end with a closing brace:"
				},

		{ "Internal.INVALID_SSI_CONFIG", "Servlet configuration error - Invalid SSI configuration: {0}" },
		{ "Internal.INTERNAL_SERVLET_ALIAS_FAILED",
				"Servlet configuration error - Alias for {0} failed: servlet {0} does not exist"
				},
		{ "Internal.SERVLET_LOADING_ERROR", "Error occurred while loading Servlet {0}" },
		{ "Internal.FILE_NOT_FOUND", "File {0} was not found" },
		{ "Internal.SERVLET_LOADING_ERROR_INVALID", "Error loading Servlet ({0}): {1} is not a valid classname" },
		{ "Internal.SERVLET_LOADING_ERROR", "Error occurred while loading Servlet ({0})" },
		{ "Internal.SERVLET_CLASS_NOT_FOUND", "Class {0} was not found: check the CLASSPATH" },
		{ "Internal.BAD_INSTANCE", "Could not create an instance of class {0}" },
		{ "Internal.CORRUPT_SER_FILE", "The serialization file is corrupt" },
		{ "Internal.IO_ERROR", "I/O error while loading class {0}" },
		{ "Internal.SERVLET_INIT_ERROR", "Error occurred while initializing Servlet {0}" },
		{ "Internal.INVALID_SERVLET", "{0} is not a valid servlet" },
		{ "Internal.SERVLET_EXEC_EXCEPTION", "Exception detected while executing Servlet {0}" },

		//------------------------------------------------------------//
		// Servlet error messages -  external
		//------------------------------------------------------------//
		{ "External.SC_OK", "OK" },
		{ "External.SC_CREATED", "Created" },
		{ "External.SC_ACCEPTED", "Accepted" },
		{ "External.SC_NO_CONTENT", "No Content" },
		{ "External.SC_MOVED_PERMANENTLY", "Moved permanently" },
		{ "External.SC_MOVED_TEMPORARILY", "Moved temporarily" },
		{ "External.SC_NOT_MODIFIED", "Not Modified" },
		{ "External.SC_BAD_REQUEST", "Bad request" },
		{ "External.SC_UNAUTHORIZED", "Unauthorized" },
		{ "External.SC_FORBIDDEN", "Forbidden" },
		{ "External.SC_NOT_FOUND", "Not found" },
		{ "External.SC_INTERNAL_SERVER_ERROR", "Internal server error" },
		{ "External.SC_NOT_IMPLEMENTED", "Not implemented" },
		{ "External.SC_BAD_GATEWAY", "Bad gateway" },
		{ "External.SC_SERVICE_UNAVAILABLE", "Service unavailable" },
		{ "External.ERROR", "Error" },
		{ "External.ERROR_SERVLET_TAG",
				"<!--[an error occurred while processing this servlet tag] {0,number,integer}: {1} -->"
				},
		//---------------------------------------------------------------//
		// internal messages
		//---------------------------------------------------------------//
		{ "External.Init.host_not_found",   "Internal error: not able to get local host during initialization of IcsjMonitor" },
		{ "External.Exception",				"Exception occurred:" },
		{ "External.Init.Redirect_Err_Failed",   "Internal error: Trying to redirect System.err to httpd''s error log using port, {0, number, integer} - caught BindException:" },
		{ "External.Init.Redirect_Out_Failed",   "Internal error: Trying to redirect System.out to httpd''s trace log using port, {0, number, integer} - caught BindException:" },
		{ "External.Init.Redirect_Log_Failed",   "Internal error: Trying to redirect log() method to httpd''s trace log using port, {0, number, integer} - caught BindException:" },
		{ "External.Init.Interrupted_Controller",   "Internal error: Interrupted controller thread" },
		{ "External.Run.ServerSocket_Error",   "Internal error: Server socket cannot be created, suspending the IcsjMonitor thread"},
		{ "External.Run.host_not_found",   "Internal error: not able to get local host during setup of IcsjMonitor" },
		{ "External.Run.Request_Error",   "Internal error: Exception occurred while processing request" },
		{ "External.Run.Send_Error_IO_Exception",   "Internal error: IO exception occurred while sending error response code" },
		{ "External.Run.Request_Accept_Error",   "Internal error: Exception occurred trying to accept request" },
		{ "External.Run.Interrupt_Join",   "Internal error: Interrupt exception while trying to join the thread" },
		{ "External.Run.Servlet_Destroy",   "Internal error: caught exception thrown by servlet destroy" },
		{ "External.Run.Thread_Stop",   "Internal error: Exception trying to stop the thread" },

		{ "External.Run.Loaded_Servlet_Destroy",   "Internal error: caught exception thrown by loaded servlet destroy" },
		{ "External.Run.Cfg_File_Not_Found",   "Internal error: servlet configuration file {0} not found" },
		{ "External.Run.Cfg_IO_Exception",   "Internal error: Caught IO exception trying to read servlet configuration file {0}" },
		{ "External.Run.Invalid_Servlet_Arg",   "Internal error: Invalid Servlet initial parameter - caught NoSuchElementException:" },
		{ "External.Run.Closing_Streams",   "Internal error: Exception while closing streams" },
		{ "External.Run.Killthd_Servlet_Destroy",   "Internal error: caught exception thrown by servlet destroy in kill thread initiated termination method" },
		{ "External.JThdApp.Noclass", "NoClassDefFoundError while trying to load/instantiate class, {0}" },
		{ "External.JThdApp.Class_Cast_Exception", "ClassCastException while trying to load/instantiate class, {0}" },
		{ "External.JThdApp.Internal_Hashtable_Error", "Internal hash table error" },
		{ "External.JThdApp.Instantiation_Exception", "InstantiationException: {0} " },
	};

	/**
	 * ServletMsg_en_US constructor.
	 */
	public ServletMsg_en_US()
	{
		// getBundle instantiates this class reflectively through this public no-argument
		// constructor, so its signature must not change. The super() call does no loading. The
		// rows below are read only when the first key is looked up.
		super();
	}

	/**
	  * Returns the resources associated with this locale.
	  * @return java.lang.Object[][]
	  */
	 public Object[][] getContents()
	 {
		 // The shared static array is returned as it is, not a copy, so anything written into its
		 // rows changes the texts for every caller. ListResourceBundle copies the rows into a map
		 // on the first lookup, and a later duplicate key overwrites an earlier one. For the two
		 // Internal.SERVLET_LOADING_ERROR rows, lookups return "Error occurred while loading
		 // Servlet ({0})". A null key or value makes that first lookup throw NullPointerException.
		 // A key missing here is searched in the parent bundle that getBundle set, and failing
		 // that getObject throws MissingResourceException. When formatted with MessageFormat for
		 // Locale.US, {0, number, integer} groups digits, so port 8080 prints as "8,080".
		 return contents;
	 }
}
