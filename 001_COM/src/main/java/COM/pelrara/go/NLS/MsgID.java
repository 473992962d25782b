/*
 * Holds the fixed key strings under which messages are looked up in the resource bundle catalog,
 * plus the catalog's base name. Callers pass these keys to MsgCatalog.getMessage, directly or
 * through MsgWriter.printMessage, which fetch and format the entry stored under the key. Every
 * field is a compile-time constant string, so Java copies its value into each class that reads it.
 * Changing a value therefore needs those classes recompiled, and the catalog's entries edited to
 * match.
 */
package COM.pelrara.go.NLS;

public class MsgID
{
  /**
   * Same text that MsgWriter's static block passes to MsgCatalog.load; ResourceBundle resolves it
   * as a class or as a .properties file on the class path, trying locale-suffixed names such as
   * ServletMsg_fr before the bare name.
   */
  static public final String MSG_CATALOG_BASENAME =
    "COM.pelrara.go.NLS.ServletMsg" ;
  /**
   * Dots in a key are plain characters to ResourceBundle; the Internal, External, Init, Run and
   * JThdApp segments group keys by name only and create no nesting.
   */
  static public final String INTERNAL_SERVLET_EXEC_EXCEPTION =
    "Internal.SERVLET_EXEC_EXCEPTION" ;
  static public final String EXTERNAL_INIT_HOST_NOT_FOUND =
    "External.Init.host_not_found" ;
  static public final String EXTERNAL_ERROR_SERVLET_TAG =
    "External.ERROR_SERVLET_TAG" ;
  static public final String EXTERNAL_INIT_REDIRECT_ERR_FAILED =
    "External.Init.Redirect_Err_Failed" ;
  /**
   * The value keeps the double underscore, so the catalog entry must be spelled exactly this way;
   * lookups are case-sensitive, and a mismatch makes getMessage throw MissingResourceException.
   */
  static public final String INTERNAL__NON_NUMERIC_HTTP_RESP =
    "Internal._NON_NUMERIC_HTTP_RESP" ;
  static public final String EXTERNAL_RUN_CFG_IO_EXCEPTION =
    "External.Run.Cfg_IO_Exception" ;
  static public final String EXTERNAL_SC_MOVED_TEMPORARILY =
    "External.SC_MOVED_TEMPORARILY" ;
  /**
   * The SC_ keys reuse the names of the status code constants in HttpServletResponse; no status
   * numbers are stored here.
   */
  static public final String EXTERNAL_SC_BAD_REQUEST =
    "External.SC_BAD_REQUEST";
  static public final String EXTERNAL_RUN_HOST_NOT_FOUND =
    "External.Run.host_not_found" ;
  static public final String EXTERNAL_JTHDAPP_NOCLASS =
    "External.JThdApp.Noclass" ;
  static public final String EXTERNAL_SC_ACCEPTED =
    "External.SC_ACCEPTED";
  /**
   * If a key has no entry in the catalog, MsgCatalog.getMessage throws MissingResourceException
   * and MsgWriter.printMessage swallows it, so nothing is printed for that key.
   */
  static public final String INTERNAL_IO_ERROR =
    "Internal.IO_ERROR" ;
  static public final String EXTERNAL_SC_NOT_IMPLEMENTED =
    "External.SC_NOT_IMPLEMENTED";
  static public final String INTERNAL_INVALID_SERVLET =
    "Internal.INVALID_SERVLET";
  static public final String EXTERNAL_RUN_SERVERSOCKET_ERROR =
    "External.Run.ServerSocket_Error";
  static public final String INTERNAL_BAD_INSTANCE =
    "Internal.BAD_INSTANCE";
  static public final String INTERNAL_SERVER_INIT_EXCEPTION_THROWN =
    "Internal.SERVER_INIT_EXCEPTION_THROWN";
  static public final String EXTERNAL_INIT_REDIRECT_LOG_FAILED =
	"External.Init.Redirect_Log_Failed";
  static public final String EXTERNAL_SC_FORBIDDEN =
	"External.SC_FORBIDDEN";
  static public final String INTERNAL_SERVER_CANT_READ = 
  	"Internal.SERVER_CANT_READ";
  static public final String EXTERNAL_RUN_INVALID_SERVLET_ARG =
  	"External.Run.Invalid_Servlet_Arg";
  /**
   * When a key is read with arguments, its text passes through MessageFormat, where a single quote
   * starts quoted text and must be doubled to appear; read without arguments, the same text comes
   * back untouched.
   */
  static public final String EXTERNAL_EXCEPTION =
  	"External.Exception";
  static public final String INTERNAL_COULDNT_CREATE_SERVLET = 
  	"Internal.COULDNT_CREATE_SERVLET";
  static public final String EXTERNAL_SC_OK = 
  	"External.SC_OK";
  static public final String INTERNAL_SSI_DIRECTIVE_FAILED =
  	"Internal.SSI_DIRECTIVE_FAILED";
  static public final String EXTERNAL_RUN_THREAD_STOP =	
  	"External.Run.Thread_Stop";
  static public final String INTERNAL_SERVLET_LOADING_ERROR = 
  	"Internal.SERVLET_LOADING_ERROR";
  static public final String EXTERNAL_INIT_INTERRUPTED_CONTROLLER = 
  	"External.Init.Interrupted_Controller" ;
  static public final String INTERNAL_SERVLET_ERROR = 
  	"Internal.SERVLET_ERROR";
  static public final String INTERNAL_INVALID_CONFIG_FILE_DIR = 
  	"Internal.INVALID_CONFIG_FILE_DIR";
  static public final String INTERNAL_SSI_ERROR = 
  	"Internal.SSI_ERROR";
  static public final String EXTERNAL_SC_BAD_GATEWAY = 
  	"External.SC_BAD_GATEWAY";
  static public final String INTERNAL_CORRUPT_SER_FILE = 
  	"Internal.CORRUPT_SER_FILE";
  static public final String EXTERNAL_ERROR = 
  	"External.ERROR" ;
  static public final String INTERNAL_SERVLET_CONFIG_ERROR = 
  	"Internal.SERVLET_CONFIG_ERROR" ;
  static public final String INTERNAL_SERVLET_INIT_WARNING =
  	"Internal.SERVLET_INIT_WARNING";
  static public final String EXTERNAL_SC_INTERNAL_SERVER_ERROR =
  	"External.SC_INTERNAL_SERVER_ERROR" ;
  static public final String EXTERNAL_JTHDAPP_INTERNAL_HASHTABLE_ERROR =
  	"External.JThdApp.Internal_Hashtable_Error" ;
  static public final String EXTERNAL_SC_NOT_FOUND =
  	"External.SC_NOT_FOUND" ;
  /**
   * The fixed-argument getMessage overloads always pass five slots and fill the unused ones with
   * null, so if a key's text uses {1} but only one argument is given, that placeholder prints as
   * null.
   */
  static public final String EXTERNAL_RUN_INTERRUPT_JOIN =
  	"External.Run.Interrupt_Join" ;
  static public final String EXTERNAL_RUN_REQUEST_ERROR =
  	"External.Run.Request_Error" ;
  static public final String INTERNAL_INVALID_CONFIG_FILE_NOT_EXIST =
  	"Internal.INVALID_CONFIG_FILE_NOT_EXIST" ;
  static public final String EXTERNAL_RUN_LOADED_SERVLET_DESTROY =
   	"External.Run.Loaded_Servlet_Destroy" ;
  static public final String INTERNAL_SERVLET_INIT_ERROR =
   	"Internal.SERVLET_INIT_ERROR" ;
  static public final String EXTERNAL_RUN_SERVLET_DESTROY =
   	"External.Run.Servlet_Destroy" ;
  static public final String INTERNAL_FILE_NOT_FOUND =
  	"Internal.FILE_NOT_FOUND" ;
  static public final String EXTERNAL_SC_UNAUTHORIZED =
  	"External.SC_UNAUTHORIZED" ;
  static public final String EXTERNAL_SC_NO_CONTENT =
	"External.SC_NO_CONTENT";
  static public final String EXTERNAL_SC_SERVICE_UNAVAILABLE =
	"External.SC_SERVICE_UNAVAILABLE";
  static public final String EXTERNAL_RUN_SEND_ERROR_IO_EXCEPTION =
	"External.Run.Send_Error_IO_Exception";
  static public final String EXTERNAL_RUN_REQUEST_ACCEPT_ERROR =
	"External.Run.Request_Accept_Error";
  static public final String EXTERNAL_SC_NOT_MODIFIED =
	"External.SC_NOT_MODIFIED";
  static public final String EXTERNAL_JTHDAPP_CLASS_CAST_EXCEPTION =
	"External.JThdApp.Class_Cast_Exception";
  static public final String EXTERNAL_RUN_CLOSING_STREAMS =
	"External.Run.Closing_Streams";
  static public final String INTERNAL_SERVLET_CLASS_NOT_FOUND =
	"Internal.SERVLET_CLASS_NOT_FOUND";
  static public final String	INTERNAL_MALFORMED_SERVLET_CONFIG =
	"Internal.MALFORMED_SERVLET_CONFIG";
  static public final String INTERNAL_SERVLET_LOADING_ERROR_INVALID =
	"Internal.SERVLET_LOADING_ERROR_INVALID";
  static public final String EXTERNAL_INIT_REDIRECT_OUT_FAILED =
	"External.Init.Redirect_Out_Failed";
  static public final String EXTERNAL_RUN_KILLTHD_SERVLET_DESTROY =
	"External.Run.Killthd_Servlet_Destroy";
  static public final String EXTERNAL_SC_CREATED =
	"External.SC_CREATED";
  static public final String EXTERNAL_RUN_CFG_FILE_NOT_FOUND =
	"External.Run.Cfg_File_Not_Found";
  static public final String EXTERNAL_JTHDAPP_INSTANTIATION_EXCEPTION = 
	"External.JThdApp.Instantiation_Exception";
  static public final String EXTERNAL_SC_MOVED_PERMANENTLY =
	"External.SC_MOVED_PERMANENTLY";
  static public final String INTERNAL_CANT_OPEN_SERVLET_DEBUGLOG =
	"Internal.CANT_OPEN_SERVLET_DEBUGLOG";
  static public final String INTERNAL_CANT_REDIRECT_ERROR_STREAM =
	"Internal.CANT_REDIRECT_ERROR_STREAM";
  static public final String INTERNAL_CANT_REDIRECT_OUTPUT_STREAM =
	"Internal.CANT_REDIRECT_OUTPUT_STREAM";
  static public final String INTERNAL_SERVLET_NOT_FOUND =
  	"Internal.SERVLET_NOT_FOUND";
  static public final String INTERNAL_READ_CONFIG_IO_ERROR =
  	"Internal.READ_CONFIG_IO_ERROR";
  static public final String INTERNAL_INVALID_DIRECTIVE =
  	"Internal.INVALID_DIRECTIVE";
  static public final String INTERNAL_NO_ARGUMENTS_SERVLET_DIRECTIVE =
  	"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE";
  static public final String INTERNAL_NO_CLASSNAME_SERVLET_DIRECTIVE = 
  	"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE";
  static public final String INTERNAL_NO_OPEN_SERVLET_DIRECTIVE = 
  	"Internal.NO_OPEN_SERVLET_DIRECTIVE";
  static public final String INTERNAL_NO_PARAM_VAL_SERVLET_DIRECTIVE = 
  	"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE";
  static public final String INTERNAL_NO_PARAM_NAME_SERVLET_DIRECTIVE = 
  	"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE";
  static public final String INTERNAL_NO_EQUALS_SERVLET_DIRECTIVE = 
  	"Internal.NO_EQUALS_SERVLET_DIRECTIVE";
  static public final String INTERNAL_NO_ARGUMENTS_DIRECTIVE = 
  	"Internal.NO_ARGUMENTS_DIRECTIVE";
  static public final String INTERNAL_SERVLET_DIRECTIVE_NO_BRACE =
  	"Internal.SERVLET_DIRECTIVE_NO_BRACE";
  static public final String INTERNAL_INVALID_SSI_CONFIG =
  	"Internal.INVALID_SSI_CONFIG";
  /**
   * The key text repeats INTERNAL after the Internal. prefix, unlike the field name; the catalog
   * entry must use this exact text.
   */
  static public final String INTERNAL_SERVLET_ALIAS_FAILED =
  	"Internal.INTERNAL_SERVLET_ALIAS_FAILED";	
}
