/*
 * Supplies the servlet runtime's user-visible and log message texts as a Java resource bundle
 * keyed by dotted strings. ResourceBundle lookup loads this class by its fully qualified name,
 * calls getContents once to obtain the key/text pairs, and then serves getString or getObject
 * requests from them. Keys beginning "Internal." hold diagnostic texts for configuration, loading
 * and execution failures. Keys beginning "External." hold HTTP reason phrases and monitor-thread
 * errors. Texts with numbered placeholders are meant to be filled in through
 * java.text.MessageFormat by whoever fetches them.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * This class defines the String resources that
 * will be used throughout the Go servlet APIs.
 */

public class ServletMsg extends ListResourceBundle {
    /**
     * ListResourceBundle calls this lazily on the first lookup and copies each two-element row
     * into its own key-to-value table, so later changes to the array are not seen by a bundle that
     * has already loaded. The shared static array itself is returned, not a copy. Because this
     * class has no locale suffix in its name, it serves as the base bundle that getBundle falls
     * back to when no closer locale match is found.
     */
    public Object[][] getContents() { return contents; }

    /**
     * Each row must be a two-element array: a String key first, then the message.
     * ListResourceBundle rejects a null key or value. Placeholders follow MessageFormat syntax:
     * {0} and {1} are replaced by the arguments in order, so "File {0} was not found" with
     * argument "a.class" yields "File a.class was not found". A doubled apostrophe, as in
     * doesn''t, is MessageFormat's escape for a single one, so it prints correctly only when the
     * text is passed through MessageFormat; a raw getString shows both quotes. A placeholder such
     * as {0,number,integer} formats a numeric argument as a whole number under the current locale,
     * so 8080.0 becomes "8,080" in an English locale. Within a single placeholder, the same index
     * may appear more than once, as in the alias-failure text, where the one argument fills both
     * places.
     */
    static final Object[][] contents = {

	//   Internal Logger Messages:

        {"Internal._NON_NUMERIC_HTTP_RESP", "HTTP_RESPONSE does not contain a numeric value--> HTTP_RESPONSE={0}"},	// {0} = response passed to web server       

        {"Internal.SSI_ERROR", "Error in SSI Servlet {0} while executing service function"}, // {0} = identification of servlet thread

        {"Internal.SERVLET_INIT_WARNING", "Servlet initialization warning: no configuration filename was given so will assume it is {0}"}, // {0} = servlet config file name
        {"Internal.INVALID_CONFIG_FILE_NOT_EXIST", "{0} is not a valid configuration file, it doesn''t exist"}, // {0} = config_filename
        {"Internal.INVALID_CONFIG_FILE_DIR", "{0} is not a valid configuration file, it''s a directory"}, // {0} = config_filename
        {"Internal.SERVER_CANT_READ", "Server does not have read permissions to configuration file: {0}"}, // {0} = config_filename
        {"Internal.SERVER_INIT_EXCEPTION_THROWN", "Exception was thrown during Server Initialization"},

        {"Internal.SERVLET_ERROR", "Error in Servlet {0} while executing service function"}, // {0} = identification of servlet thread
        {"Internal.CANT_OPEN_SERVLET_DEBUGLOG", "Could not open servlet debug log"},

        {"Internal.CANT_REDIRECT_ERROR_STREAM", "Internal JVM could not redirect the standard error stream"},
        {"Internal.CANT_REDIRECT_OUTPUT_STREAM", "Internal JVM could not redirect the standard output stream"},

        {"Internal.SERVLET_NOT_FOUND", "Servlet Error: couldn''t find Servlet {0}"}, // {0} = dead servlet name

        //   Configuration Messages:

        {"Internal.COULDNT_CREATE_SERVLET", "Servlet configuration error - Could not create a Servlet from the following block:\n {0}"}, //    {0} = config block of servlet

        {"Internal.SSI_DIRECTIVE_FAILED", "Servlet configuration error - No servlet with name: {0} has been configured"}, // {0} = servlet name in SSI directive

        {"Internal.MALFORMED_SERVLET_CONFIG", "Servlet configuration error - Malformed servlet configuration block found in configuration file:"},
        {"Internal.SERVLET_CONFIG_ERROR", "Error found in servlet configuration file:"},
        {"Internal.READ_CONFIG_IO_ERROR", "I/O Error while reading servlet configuration file"},

        {"Internal.INVALID_DIRECTIVE", "Servlet configuration error - Invalid servlet configuration directive: {0}"}, //  {0} = directive
        {"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE", "Servlet configuration error - No arguments were supplied in Servlet directive"},
        {"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE", "Servlet configuration error - No class name was found on Servlet Directive line"},
        {"Internal.NO_OPEN_SERVLET_DIRECTIVE", "Servlet configuration error - No open brace({) was found on Servlet Directive line"},
        {"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE", "Servlet configuration error - No parameter value was supplied in parameter list"},
        {"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE", "Servlet configuration error - No parameter name was supplied in parameter list"},
        {"Internal.NO_EQUALS_SERVLET_DIRECTIVE", "Servlet configuration error - No equals was found in parameter list"},
        {"Internal.NO_ARGUMENTS_DIRECTIVE", "Servlet configuration error - No arguments were supplied for directive: {0}"}, // {0} = directive
        {"Internal.SERVLET_DIRECTIVE_NO_BRACE", "Servlet configuration error - End of file detected early. Servlet directive did not end with a closing brace:"},
        {"Internal.INVALID_SSI_CONFIG", "Servlet configuration error - Invalid SSI configuration: {0}"}, // {0} = detail of bad SSI configuration

        {"Internal.INTERNAL_SERVLET_ALIAS_FAILED", "Servlet configuration error - Alias for {0} failed: servlet {0} does not exist"}, //  {0} = servlet name in alias

        {"Internal.SERVLET_LOADING_ERROR", "Error occurred while loading Servlet {0}"}, // {0} = name of servlet
        {"Internal.FILE_NOT_FOUND", "File {0} was not found"}, // {0} = classname
        {"Internal.SERVLET_LOADING_ERROR_INVALID", "Error loading Servlet ({0}): {1} is not a valid classname"}, // {0} = plug-in class, {1} = class name

	    //   Plug-In Messages:

        {"Internal.SERVLET_LOADING_ERROR", "Error occurred while loading Servlet ({0})"}, //    {0} = servlet class
        {"Internal.SERVLET_CLASS_NOT_FOUND", "Class {0} was not found: check the CLASSPATH"}, //  {0} = servlet class
        {"Internal.BAD_INSTANCE", "Could not create an instance of class {0}"}, //        {0} = servlet class
        {"Internal.CORRUPT_SER_FILE", "The serialization file is corrupt"},
        {"Internal.IO_ERROR", "I/O error while loading class {0}"}, //               {0} = servlet class

        {"Internal.SERVLET_INIT_ERROR", "Error occurred while initializing Servlet {0}"}, //                 {0} = name of servlet
        {"Internal.INVALID_SERVLET", "{0} is not a valid servlet"},    //                                {0} = servlet name or alias

        {"Internal.SERVLET_EXEC_EXCEPTION", "Exception detected while executing Servlet {0}"},    //      {0} = servlet name

	    //   External SC messages:

        {"External.SC_OK","OK"},
        {"External.SC_CREATED","Created"},
        {"External.SC_ACCEPTED","Accepted"},
        {"External.SC_NO_CONTENT","No Content"},
        {"External.SC_MOVED_PERMANENTLY","Moved permanently"},
        {"External.SC_MOVED_TEMPORARILY","Moved temporarily"},
        {"External.SC_NOT_MODIFIED","Not Modified"},
        {"External.SC_BAD_REQUEST","Bad request"}, 
        {"External.SC_UNAUTHORIZED","Unauthorized"},
        {"External.SC_FORBIDDEN","Forbidden"},
        {"External.SC_NOT_FOUND","Not found"},
        {"External.SC_INTERNAL_SERVER_ERROR","Internal server error"},
        {"External.SC_NOT_IMPLEMENTED","Not implemented"},
        {"External.SC_BAD_GATEWAY","Bad gateway"},
        {"External.SC_SERVICE_UNAVAILABLE","Service unavailable"},

	    //   External Messages:

        {"External.ERROR", "Error"},
        {"External.ERROR_SERVLET_TAG", "<!--[an error occurred while processing this servlet tag] {0,number,integer}: {1} -->"}, //     {0} = errocode, {1} = reason phrase
 
        //
        //  JThreadApp Messages:
        //

        {"External.Init.host_not_found", "Internal error: not able to get local host during initialization of IcsjMonitor"},
        {"External.Exception", "Exception occurred:"},
        {"External.Init.Redirect_Err_Failed", "Internal error: Trying to redirect System.err to httpd''s error log using port, {0, number, integer} - caught BindException:"},
        {"External.Init.Redirect_Out_Failed", "Internal error: Trying to redirect System.out to httpd''s trace log using port, {0, number, integer} - caught BindException:"},
        {"External.Init.Redirect_Log_Failed", "Internal error: Trying to redirect log() method to httpd''s trace log using port, {0, number, integer} - caught BindException:"},
        {"External.Init.Interrupted_Controller", "Internal error: Interrupted controller thread"},        
        {"External.Run.ServerSocket_Error", "Internal error: Server socket cannot be created, suspending the IcsjMonitor thread"},
        {"External.Run.host_not_found", "Internal error: not able to get local host during setup of IcsjMonitor"},
        {"External.Run.Request_Error", "Internal error: Exception occurred while processing request"},
        {"External.Run.Send_Error_IO_Exception", "Internal error: IO exception occurred while sending error response code"},
        {"External.Run.Request_Accept_Error", "Internal error: Exception occurred trying to accept request"},
        {"External.Run.Interrupt_Join", "Internal error: Interrupt exception while trying to join the thread"},
        {"External.Run.Servlet_Destroy", "Internal error: caught exception thrown by servlet destroy"},
        {"External.Run.Thread_Stop", "Internal error: Exception trying to stop the thread"},
        {"External.Run.Loaded_Servlet_Destroy", "Internal error: caught exception thrown by loaded servlet destroy"},
        {"External.Run.Cfg_File_Not_Found", "Internal error: servlet configuration file {0} not found"},
        {"External.Run.Cfg_IO_Exception", "Internal error: Caught IO exception trying to read servlet configuration file {0}"},
        {"External.Run.Invalid_Servlet_Arg", "Internal error: Invalid Servlet initial parameter - caught NoSuchElementException:"},
        {"External.Run.Closing_Streams", "Internal error: Exception while closing streams"},
        {"External.Run.Killthd_Servlet_Destroy", "Internal error: caught exception thrown by servlet destroy in kill thread initiated termination method"},
        {"External.JThdApp.Noclass","NoClassDefFoundError while trying to load/instantiate class, {0}"},
        {"External.JThdApp.Class_Cast_Exception","ClassCastException while trying to load/instantiate class, {0}"},
        {"External.JThdApp.Internal_Hashtable_Error","Internal hash table error"},
        {"External.JThdApp.Instantiation_Exception","InstantiationException: {0} "},
    };
}
