/*
 * Supplies Traditional Chinese (Taiwan) text for a servlet engine's error and status messages as a
 * ListResourceBundle. A static table of key/value pairs is handed to the standard ResourceBundle
 * machinery through getContents, the only method the class defines, and that machinery performs
 * every lookup. Keys starting with Internal. cover configuration-file parsing, servlet loading,
 * initialisation and execution failures. Keys starting with External. cover HTTP status phrases,
 * an HTML comment emitted for a failed servlet tag, and errors from monitor threads, stream
 * redirection and class loading. Values are patterns with numbered placeholders such as {0} and
 * {1}, which the caller fills with positional arguments when it formats the text.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means calls such as getString and getObject on this bundle are
 * answered from the array that getContents returns. The class adds no lookup logic of its own and
 * keeps no per-instance state, so every instance behaves identically. A key absent here falls
 * through to any parent bundle the framework has linked. If no parent has it either, the lookup
 * throws MissingResourceException.
 */
public class ServletMsg_Zh_TW extends ListResourceBundle {

  /**
   * ListResourceBundle calls this the first time it needs its lookup table and copies the pairs
   * into its own map. Replacing or adding rows in the array afterwards therefore does not reach a
   * bundle that is already loaded. While copying, it casts element zero of each row to String and
   * throws NullPointerException if a key or value is null, so every row must keep that shape.
   */
  public Object[][] getContents() {
    // Returns the shared static array itself rather than a copy, so all instances of this bundle
    // read one and the same table.
    return contents;
  }

  static final Object[][] contents = {
/* Internal Error Strings */
    {"Internal._NON_NUMERIC_HTTP_RESP",
     "HTTP_RESPONSE \u672a\u542b\u6578\u503c--> HTTP_RESPONSE={0}"},

    {"Internal.SSI_ERROR",
     "\u57f7\u884c\u670d\u52d9\u7a0b\u5f0f\u51fd\u6578\u6642\uff0cSSI Servlet {0} \u767c\u751f\u932f\u8aa4"},

    {"Internal.SERVLET_INIT_WARNING",
     "Servlet \u8d77\u59cb\u8a2d\u5b9a\u8b66\u544a\uff1a\u672a\u7d66\u4e88\u67b6\u69cb\u6a94\u6848\u540d\u7a31\uff0c\u56e0\u6b64\u6703\u5047\u8a2d\u70ba {0}"},

    {"Internal.INVALID_CONFIG_FILE_NOT_EXIST",
     "{0} \u4e0d\u662f\u6709\u6548\u7684\u67b6\u69cb\u6a94\uff0c\u4e26\u7121\u6b64\u6a94"},

    {"Internal.INVALID_CONFIG_FILE_DIR",
     "{0} \u4e0d\u662f\u6709\u6548\u7684\u67b6\u69cb\u6a94\uff0c\u5176\u70ba\u76ee\u9304"},

    {"Internal.SERVER_CANT_READ",
     "\u4f3a\u670d\u5668\u6c92\u6709\u4e0b\u5217\u67b6\u69cb\u6a94\u7684\u8b80\u53d6\u6b0a\uff1a{0}"},

    {"Internal.SERVER_INIT_EXCEPTION_THROWN",
     "\u300c\u4f3a\u670d\u5668\u8d77\u59cb\u8a2d\u5b9a\u300d\u6642\u767c\u751f\u7570\u5e38"},

    {"Internal.SERVLET_ERROR",
     "\u57f7\u884c\u670d\u52d9\u7a0b\u5f0f\u51fd\u6578\u6642\uff0cServlet {0} \u767c\u751f\u932f\u8aa4"},

    {"Internal.CANT_OPEN_SERVLET_DEBUGLOG",
     "\u7121\u6cd5\u958b\u555f servlet \u5075\u932f\u65e5\u8a8c"},

    {"Internal.CANT_REDIRECT_ERROR_STREAM",
     "\u5167\u90e8 JVM \u7121\u6cd5\u91cd\u65b0\u5c0e\u5411\u6a19\u6e96\u932f\u8aa4\u4e32\u6d41"},

    {"Internal.CANT_REDIRECT_OUTPUT_STREAM",
     "\u5167\u90e8 JVM \u7121\u6cd5\u91cd\u65b0\u5c0e\u5411\u6a19\u6e96\u8f38\u51fa\u4e32\u6d41"},

    {"Internal.SERVLET_NOT_FOUND",
     "Servlet \u932f\u8aa4\uff1a\u7121\u6cd5\u627e\u5230 Servlet {0}"},

    {"Internal.COULDNT_CREATE_SERVLET",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u7121\u6cd5\u5728\u4e0b\u5217\u5340\u584a\u4e2d\u5efa\u7acb Servlet\uff1a\n {0}"},

    {"Internal.SSI_DIRECTIVE_FAILED",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - servlet \u6c92\u6709\u540d\u7a31: \u5df2\u67b6\u69cb {0}"},

    {"Internal.MALFORMED_SERVLET_CONFIG",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u5728\u67b6\u69cb\u6a94\u4e2d\u627e\u5230\u4e0d\u826f\u7684 servlet \u67b6\u69cb\u5340\u584a\uff1a"},

    {"Internal.SERVLET_CONFIG_ERROR",
     "\u5728 servlet \u67b6\u69cb\u6a94\u4e2d\u627e\u5230\u932f\u8aa4\uff1a"},

    {"Internal.READ_CONFIG_IO_ERROR",
     "\u8b80\u53d6 servlet \u67b6\u69cb\u6a94\u6642\u767c\u751f I/O \u932f\u8aa4"},

    {"Internal.INVALID_DIRECTIVE",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u7121\u6548\u7684 servlet \u67b6\u69cb\u6307\u5f15\uff1a{0}"},

    {"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u5728 Servlet \u6307\u5f15\u6c92\u6709\u5f15\u6578"},

    {"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u5728 Servlet \u6307\u5f15\u4e2d\u672a\u627e\u5230\u985e\u5225\u540d\u7a31"},

    {"Internal.NO_OPEN_SERVLET_DIRECTIVE",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u5728 Servlet \u6307\u5f15\u4e2d\u672a\u627e\u5230\u5de6\u5927\u62ec\u5f27({)"},

    {"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u5728\u53c3\u6578\u5217\u793a\u4e2d\u6c92\u6709\u53c3\u6578\u503c"},

    {"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u5728\u53c3\u6578\u5217\u793a\u4e2d\u6c92\u6709\u53c3\u6578\u540d\u7a31"},

    {"Internal.NO_EQUALS_SERVLET_DIRECTIVE",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u5728\u53c3\u6578\u5217\u793a\u4e2d\u6c92\u6709\u7b49\u865f"},

    {"Internal.NO_ARGUMENTS_DIRECTIVE",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u672a\u63d0\u4f9b\u5f15\u6578\u7d66\u6307\u5f15\uff1a{0}"},

    {"Internal.SERVLET_DIRECTIVE_NO_BRACE",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u5df2\u5075\u6e2c\u5230\u6a94\u6848\u7684\u7d50\u5c3e\u3002Servlet \u6307\u5f15\u6c92\u6709\u4ee5\u53f3\u5927\u62ec\u5f27\u4f5c\u7d50\u675f\uff1a"},

    {"Internal.INVALID_SSI_CONFIG",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - \u7121\u6548\u7684 SSI \u67b6\u69cb\uff1a {0}"},

    {"Internal.INTERNAL_SERVLET_ALIAS_FAILED",
     "Servlet \u67b6\u69cb\u932f\u8aa4 - {0} \u7684\u5225\u540d\u5931\u6557\uff1aservlet {0} \u6c92\u6709\u5b58\u5728"},

    {"Internal.SERVLET_LOADING_ERROR",
     "\u8f09\u5165 Servlet {0} \u6642\u767c\u751f\u932f\u8aa4"},

    {"Internal.FILE_NOT_FOUND", "\u627e\u4e0d\u5230\u6a94\u6848 {0}"},

    {"Internal.SERVLET_LOADING_ERROR_INVALID",
     "\u8f09\u5165 Servlet ({0}) \u6642\u767c\u751f\u932f\u8aa4\uff1a{1} \u4e0d\u662f\u6709\u6548\u7684\u985e\u5225\u540d\u7a31"},

    {"Internal.SERVLET_LOADING_ERROR",
     "\u8f09\u5165 Servlet ({0}) \u6642\u767c\u751f\u932f\u8aa4"},

    {"Internal.SERVLET_CLASS_NOT_FOUND",
     "\u627e\u4e0d\u5230\u985e\u5225 {0}\uff1a\u8acb\u6aa2\u67e5 CLASSPATH"},

    {"Internal.BAD_INSTANCE", "\u7121\u6cd5\u5efa\u7acb\u4e00\u500b\u985e\u5225 {0}"},

    {"Internal.CORRUPT_SER_FILE", "\u5e8f\u5217\u6a94\u5df2\u640d\u58de"},

    {"Internal.IO_ERROR",
     "\u8f09\u5165\u985e\u5225 {0} \u6642\u767c\u751f I/O \u932f\u8aa4"},

    {"Internal.SERVLET_INIT_ERROR",
     "\u8d77\u59cb\u8a2d\u5b9a Servlet {0} \u6642\u767c\u751f\u932f\u8aa4"},

    {"Internal.INVALID_SERVLET", "{0} \u4e0d\u662f\u6709\u6548\u7684 servlet"},

    {"Internal.SERVLET_EXEC_EXCEPTION",
     "\u57f7\u884c Servlet {0} \u767c\u751f\u7570\u5e38"},

    /*
     * External strings used by servlets
     */
    {"External.SC_OK", "OK"},
    {"External.SC_CREATED", "\u5df2\u5efa\u7acb"},
    {"External.SC_ACCEPTED", "\u5df2\u63a5\u6536"},
    {"External.SC_NO_CONTENT", "\u7121\u5167\u5bb9"},
    {"External.SC_MOVED_PERMANENTLY", "\u5df2\u6c38\u4e45\u79fb\u52d5"},
    {"External.SC_MOVED_TEMPORARILY", "\u5df2\u66ab\u6642\u79fb\u52d5"},
    {"External.SC_NOT_MODIFIED", "\u672a\u4fee\u6539"},
    {"External.SC_BAD_REQUEST", "\u8981\u6c42\u4e0d\u6b63\u78ba"},
    {"External.SC_UNAUTHORIZED", "\u672a\u6388\u6b0a"},
    {"External.SC_FORBIDDEN", "\u7981\u6b62"},
    {"External.SC_NOT_FOUND", "\u627e\u4e0d\u5230"},
    {"External.SC_INTERNAL_SERVER_ERROR", "\u5167\u90e8\u4f3a\u670d\u5668\u932f\u8aa4"},
    {"External.SC_NOT_IMPLEMENTED", "\u672a\u57f7\u884c"},
    {"External.SC_BAD_GATEWAY", "\u9598\u9053\u4e0d\u6b63\u78ba"},
    {"External.SC_SERVICE_UNAVAILABLE", "\u7121\u6cd5\u53d6\u5f97\u670d\u52d9\u7a0b\u5f0f"},
    {"External.ERROR", "\u932f\u8aa4"},

    {"External.ERROR_SERVLET_TAG",
     "<!--[\u8655\u7406\u6b64 servlet \u6a19\u7c64\u6642\u767c\u751f\u932f\u8aa4] {0,number,integer}\uff1a{1} -->"},

    {"External.Init.host_not_found",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u7121\u6cd5\u5728\u8d77\u59cb\u8a2d\u5b9a IcsjMonitor \u6642\u53d6\u5f97\u5340\u57df\u4e3b\u96fb\u8166"},

    {"External.Exception", "\u767c\u751f\u7570\u5e38\uff1a"},

    {"External.Init.Redirect_Err_Failed",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u5617\u8a66\u5c07 System.err \u91cd\u5c0e\u5230\u4f7f\u7528\u57e0 {0, number, integer} \u7684 httpd \u932f\u8aa4\u65e5\u8a8c - \u627e\u5230 BindException\uff1a"},

    {"External.Init.Redirect_Out_Failed",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u5617\u8a66\u5c07 System.out \u91cd\u5c0e\u5230\u4f7f\u7528\u57e0 {0, number, integer} \u7684 httpd \u8ffd\u8e64\u65e5\u8a8c - \u627e\u5230 BindException\uff1a"},

    {"External.Init.Redirect_Log_Failed",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u5617\u8a66\u5c07 log() \u65b9\u6cd5\u91cd\u5c0e\u5230\u4f7f\u7528\u57e0 {0, number, integer} \u7684 httpd \u8ffd\u8e64\u65e5\u8a8c - \u627e\u5230 BindException\uff1a"},

    {"External.Init.Interrupted_Controller",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u5c94\u65b7\u7684\u63a7\u5236\u5668\u7dd2"},

    {"External.Run.ServerSocket_Error",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u7121\u6cd5\u5efa\u7acb\u4f3a\u670d\u5668 socket \uff0c\u6b63\u5728\u66ab\u505c IcsjMonitor \u7dd2"},

    {"External.Run.host_not_found",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u7121\u6cd5\u5728\u8a2d\u5b9a IcsjMonitor \u6642\u53d6\u5f97\u5340\u57df\u4e3b\u96fb\u8166"},

    {"External.Run.Request_Error",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u8655\u7406\u8981\u6c42\u6642\u767c\u751f\u7570\u5e38"},

    {"External.Run.Send_Error_IO_Exception",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u50b3\u9001\u932f\u8aa4\u56de\u61c9\u78bc\u6642\u767c\u751f IO \u7570\u5e38"},

    {"External.Run.Request_Accept_Error",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u5617\u8a66\u63a5\u6536\u8981\u6c42\u6642\u767c\u751f\u7570\u5e38"},

    {"External.Run.Interrupt_Join",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u5617\u8a66\u7d50\u5408\u7dd2\u6642\u767c\u751f\u5c94\u65b7\u7570\u5e38"},

    {"External.Run.Servlet_Destroy",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u627e\u5230 servlet destroy \u6240\u9020\u6210\u7684\u7570\u5e38"},

    {"External.Run.Thread_Stop",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u5617\u8a66\u505c\u6b62\u7dd2\u6642\u767c\u751f\u7570\u5e38"},

    {"External.Run.Loaded_Servlet_Destroy",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u627e\u5230\u5df2\u8f09\u5165 servlet destroy \u6240\u9020\u6210\u7684\u7570\u5e38"},

    {"External.Run.Cfg_File_Not_Found",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u627e\u4e0d\u5230 servlet \u67b6\u69cb\u6a94 {0}"},

    {"External.Run.Cfg_IO_Exception",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u5617\u8a66\u8b80\u53d6 servlet \u67b6\u69cb\u6a94 {0} \u6642\u767c\u751f IO \u7570\u5e38"},

    {"External.Run.Invalid_Servlet_Arg",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u7121\u6548\u7684 Servlet \u8d77\u59cb\u53c3\u6578 - \u627e\u5230 NoSuchElementException\uff1a"},

    {"External.Run.Closing_Streams",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u95dc\u9589\u8cc7\u6599\u6d41\u6642\u767c\u751f\u7570\u5e38"},

    {"External.Run.Killthd_Servlet_Destroy",
     "\u5167\u90e8\u932f\u8aa4\uff1a\u7531 kill \u7dd2\u4e2d\u4e4b servlet destroy \u6240\u9020\u6210\u7684\u7570\u5e38\u555f\u52d5\u4e86\u7d42\u6b62\u65b9\u6cd5"},

    {"External.JThdApp.Noclass",
     "\u5617\u8a66\u8f09\u5165/\u8d77\u59cb\u985e\u5225\u6642\u767c\u751f NoClassDefFoundError\uff0c{0}"},

    {"External.JThdApp.Class_Cast_Exception",
     "\u5617\u8a66\u8f09\u5165/\u8d77\u59cb\u985e\u5225\u6642\u767c\u751f ClassCastException\uff0c{0}"},

    {"External.JThdApp.Internal_Hashtable_Error", "\u5167\u90e8\u6563\u5217\u8868\u932f\u8aa4"},

    {"External.JThdApp.Instantiation_Exception", "InstantiationException\uff1a{0} "},

  };

}
