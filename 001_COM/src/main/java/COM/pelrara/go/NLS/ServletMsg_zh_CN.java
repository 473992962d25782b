/*
 * Supplies the simplified-Chinese (zh_CN) texts for the servlet engine's error and status messages
 * as a ListResourceBundle. ResourceBundle.getBundle selects this class for the zh_CN locale by its
 * name suffix. The first time a key is looked up, ResourceBundle calls getContents to build its
 * key table, then answers getString calls by key. Keys prefixed "Internal." cover
 * configuration-file, loading, initialisation and execution errors. Keys prefixed "External."
 * cover HTTP status phrases, listener-thread errors and class-loading errors. Many values are
 * MessageFormat patterns whose {0} and {1} slots the caller fills, so the table itself stays
 * constant.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * List resource bundle for Messages
 */
public class ServletMsg_zh_CN extends ListResourceBundle
{

    /**
     * Return the list of zh_CN messages
     * @return Object[][]
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy. ListResourceBundle turns each
        // two-element row into one key/value entry of its lookup table. That loading step requires
        // a String key and a non-null value in every row, and throws if either is wrong. Keys
        // missing here are looked up in the bundle's parent chain, as ResourceBundle does for any
        // locale bundle.
        return contents;
    }


  /**
   * Each row is {key, text}; the + joins are of constant strings, so every text is a single
   * compile-time constant. Texts with {n} slots are MessageFormat patterns. For example,
   * External.ERROR_SERVLET_TAG formatted with 500 and "x" gives an HTML comment ending in "500: x
   * -->", and its {0,number,integer} slot needs a numeric argument. Texts without slots can be
   * read with getString as they are. Internal.SERVLET_LOADING_ERROR occurs twice.
   * ListResourceBundle fills its table row by row, so the later row's text is the one a lookup
   * returns.
   */
  static final Object[][] contents = {

  // Internal error messages
    {"Internal._NON_NUMERIC_HTTP_RESP",
        "HTTP_RESPONSE \u4E0D\u5305\u542B\u4E00\u4E2A\u6570\u503C" 
          + "-->"+" HTTP_RESPONSE={0}"},
    {"Internal.SSI_ERROR",
        "\u6267\u884C\u670D\u52A1\u529F\u80FD\u65F6 SSI Servlet {0} \u4E2D\u6709\u9519\u8BEF"},
    {"Internal.SERVLET_INIT_WARNING", 
         "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u521D\u59CB\u5316\u8B66\u544A\uFF1A" 
          + "\u6CA1\u6709\u7ED9\u5B9A\u914D\u7F6E\u6587\u4EF6\u540D\uFF0C" 
          + "\u6240\u4EE5\u5C06\u5047\u5B9A\u5B83\u4E3A {0}" },
    { "Internal.INVALID_CONFIG_FILE_NOT_EXIST", 
         "{0} \u4E0D\u662F\u4E00\u4E2A\u6709\u6548\u7684\u914D\u7F6E\u6587\u4EF6\uFF0C\u5B83\u4E0D\u5B58\u5728" },
    { "Internal.INVALID_CONFIG_FILE_DIR",
         "{0} \u4E0D\u662F\u4E00\u4E2A\u6709\u6548\u7684\u914D\u7F6E\u6587\u4EF6\uFF0C\u5B83\u662F\u4E00\u4E2A\u76EE\u5F55" },
    { "Internal.SERVER_CANT_READ",
         "\u670D\u52A1\u5668\u6CA1\u6709\u914D\u7F6E\u6587\u4EF6\u7684\u9605\u8BFB\u8BB8\u53EF\u6743\uFF1A{0}" },
    { "Internal.SERVER_INIT_EXCEPTION_THROWN",
         "\u670D\u52A1\u5668\u521D\u59CB\u5316\u671F\u95F4\u629B\u51FA\u4E86\u4F8B\u5916" },
    {"Internal.SERVLET_ERROR",
         "\u6267\u884C\u670D\u52A1\u529F\u80FD\u65F6\u5C0F\u670D\u52A1\u7A0B\u5E8F {0} " 
           + "\u4E2D\u6709\u9519\u8BEF" },
    { "Internal.CANT_OPEN_SERVLET_DEBUGLOG",
         "\u65E0\u6CD5\u6253\u5F00\u5C0F\u670D\u52A1\u7A0B\u5E8F\u8C03\u8BD5\u65E5\u5FD7" },
    { "Internal.CANT_REDIRECT_ERROR_STREAM",
         "\u5185\u90E8\u7684 JVM \u65E0\u6CD5\u91CD\u5B9A\u5411\u6807\u51C6\u9519\u8BEF\u6D41" },
    { "Internal.CANT_REDIRECT_OUTPUT_STREAM",
         "\u5185\u90E8\u7684 JVM \u65E0\u6CD5\u91CD\u5B9A\u5411\u6807\u51C6\u8F93\u51FA\u6D41" },
    { "Internal.SERVLET_NOT_FOUND",
         "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u9519\u8BEF\uFF1A" 
           + "\u627E\u4E0D\u5230\u5C0F\u670D\u52A1\u7A0B\u5E8F {0}" },
    { "Internal.COULDNT_CREATE_SERVLET",
          "\u65E0\u6CD5\u4ECE\u4EE5\u4E0B\u5757\u521B\u5EFA\u4E00\u4E2A\u5C0F\u670D\u52A1\u7A0B\u5E8F\uFF1A\n {0}" },
    { "Internal.SSI_DIRECTIVE_FAILED",
          "\u6CA1\u6709\u540D\u79F0\u4E3A" + "{0} \u7684\u5C0F\u670D\u52A1\u7A0B\u5E8F\u5DF2\u88AB\u914D\u7F6E" },
    { "Internal.MALFORMED_SERVLET_CONFIG",
          "\u5728\u914D\u7F6E\u6587\u4EF6\u4E2D\u627E\u5230\u6B8B\u7F3A\u7684\u5C0F" 
           + "\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\uFF1A" },
    { "Internal.SERVLET_CONFIG_ERROR",
          "\u914D\u7F6E\u6587\u4EF6\u7684\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u5757" 
           + "\u4E2D\u627E\u5230\u9519\u8BEF\uFF1A" },
    { "Internal.READ_CONFIG_IO_ERROR",
               "\u8BFB\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u6587\u4EF6\u65F6 I/O \u9519\u8BEF"},
    { "Internal.INVALID_DIRECTIVE",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF - \u65E0\u6548\u7684" 
           + "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u6307\u4EE4\uFF1A{0}" },
    { "Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF - \u4E0D\u652F\u6301" 
             + "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u6307\u4EE4\u4E2D\u7684\u53C2\u91CF" },
    { "Internal.NO_CLASSNAME_SERVLET_DIRECTIVE",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF - \u5728" 
             + "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u6307\u4EE4\u884C\u4E2D\u672A\u627E\u5230" 
             + "\u7C7B\u540D"},
    { "Internal.NO_OPEN_SERVLET_DIRECTIVE",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF - \u5728" 
             + "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u6307\u4EE4\u884C\u4E2D\u672A\u627E\u5230" 
             + "\u5DE6\u82B1\u62EC\u53F7 ("+"{)"},
    { "Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF -" 
             + " \u4E0D\u652F\u6301\u53C2\u6570\u5217\u8868\u4E2D\u7684\u4EFB\u4F55\u53C2\u6570\u503C" },
    { "Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF -" 
             + " \u4E0D\u652F\u6301\u53C2\u6570\u5217\u8868\u4E2D\u7684\u4EFB\u4F55\u53C2\u6570\u540D\u79F0"},
    { "Internal.NO_EQUALS_SERVLET_DIRECTIVE",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF -" 
             + " \u5728\u53C2\u6570\u5217\u8868\u4E2D\u627E\u4E0D\u5230\u7B49\u4EF7\u7269" },
    { "Internal.NO_ARGUMENTS_DIRECTIVE",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF - \u4E0D\u652F\u6301" 
            + "\u6307\u4EE4 {0} \u7684\u4EFB\u4F55\u53C2\u91CF" },
    { "Internal.SERVLET_DIRECTIVE_NO_BRACE",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF -" 
             + " \u8FC7\u65E9\u5730\u68C0\u6D4B\u5230\u6587\u4EF6\u5C3E\u3002" 
             + "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u6307\u4EE4\u4E0D\u4EE5\u53F3\u82B1" 
             + "\u62EC\u53F7\u7ED3\u5C3E\uFF1A"},
    { "Internal.INVALID_SSI_CONFIG",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF - \u65E0\u6548\u7684" 
            + " SSI \u914D\u7F6E\uFF1A{0}"},
    { "Internal.INTERNAL_SERVLET_ALIAS_FAILED",
          "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u9519\u8BEF - {0} \u7684" 
          + "\u522B\u540D\u5931\u8D25\uFF1A" + "\u5C0F\u670D\u52A1\u7A0B\u5E8F {0} " 
           + "\u4E0D\u5B58\u5728"},
    { "Internal.SERVLET_LOADING_ERROR", 
         "\u88C5\u5165\u5C0F\u670D\u52A1\u7A0B\u5E8F {0} \u65F6\u53D1\u751F\u9519\u8BEF" },
    { "Internal.FILE_NOT_FOUND", "File {0} \u627E\u4E0D\u5230" },
    { "Internal.SERVLET_LOADING_ERROR_INVALID",
          "\u88C5\u5165\u5C0F\u670D\u52A1\u7A0B\u5E8F ({0}) \u65F6\u51FA" 
            + "\u9519\uFF1A{1} \u4E0D\u662F\u4E00\u4E2A\u6709\u6548\u7684\u7C7B\u540D" },
    { "Internal.SERVLET_LOADING_ERROR",
            "\u88C5\u5165\u5C0F\u670D\u52A1\u7A0B\u5E8F ({0}) \u65F6\u53D1\u751F\u9519\u8BEF" },
    { "Internal.SERVLET_CLASS_NOT_FOUND",
           "Class {0} \u627E\u4E0D\u5230\uFF1A\u68C0\u67E5 CLASSPATH" },
    { "Internal.BAD_INSTANCE",
           "\u65E0\u6CD5\u521B\u5EFA\u7C7B {0} \u7684\u4E00\u4E2A\u5B9E\u4F8B" },
    { "Internal.CORRUPT_SER_FILE", "\u4E32\u884C\u5316\u6587\u4EF6\u88AB\u7834\u574F" },
    { "Internal.IO_ERROR", "\u88C5\u5165\u7C7B {0} \u65F6\u6709 I/O \u9519\u8BEF" },
    { "Internal.SERVLET_INIT_ERROR", 
          "\u521D\u59CB\u5316\u5C0F\u670D\u52A1\u7A0B\u5E8F {0} \u65F6\u53D1\u751F\u9519\u8BEF" },
    { "Internal.INVALID_SERVLET", "{0} \u4E0D\u662F\u4E00\u4E2A\u6709\u6548\u7684\u5C0F\u670D\u52A1\u7A0B\u5E8F" },

    { "Internal.SERVLET_EXEC_EXCEPTION",
             "\u6267\u884C\u5C0F\u670D\u52A1\u7A0B\u5E8F {0} \u65F6\u68C0\u67E5\u5230\u4F8B\u5916" },

  // External error messages

  // status code messages
      {"External.SC_OK",                  "\u786E\u5B9A" },
      {"External.SC_CREATED",             "\u5DF2\u521B\u5EFA" },
      {"External.SC_ACCEPTED",            "\u5DF2\u63A5\u53D7" },
      {"External.SC_NO_CONTENT", "\u6CA1\u6709\u5185\u5BB9" },
      {"External.SC_MOVED_PERMANENTLY",   "\u6C38\u4E45\u79FB\u52A8"    },
      {"External.SC_MOVED_TEMPORARILY",   "\u4E34\u65F6\u79FB\u52A8" },
      {"External.SC_NOT_MODIFIED",        "\u672A\u88AB\u4FEE\u6539" },
      {"External.SC_BAD_REQUEST",         "\u9519\u8BEF\u8BF7\u6C42"},
      {"External.SC_UNAUTHORIZED",        "\u672A\u88AB\u6388\u6743"},
      {"External.SC_FORBIDDEN",           "\u88AB\u7981\u7528"},
      {"External.SC_NOT_FOUND",           "\u627E\u4E0D\u5230"},
      {"External.SC_INTERNAL_SERVER_ERROR", "\u5185\u90E8\u670D\u52A1\u5668\u9519\u8BEF" },
      {"External.SC_NOT_IMPLEMENTED",     "\u672A\u5B9E\u73B0"    },
      {"External.SC_BAD_GATEWAY",         "\u9519\u8BEF\u7F51\u5173"    },
      {"External.SC_SERVICE_UNAVAILABLE", "\u670D\u52A1\u65E0\u6548"},
      {"External.ERROR", "\u9519\u8BEF"},
      {"External.ERROR_SERVLET_TAG",
          "<!--[\u5904\u7406\u6B64\u5C0F\u670D\u52A1\u7A0B\u5E8F\u6807\u8BB0\u65F6\u53D1\u751F\u4E00\u4E2A\u9519\u8BEF] {0,number,integer}: {1} -->"},


  // TCP Daemon Listener messages

  { "External.Init.host_not_found", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                  + "IcsjMonitor \u521D\u59CB\u5316\u671F\u95F4\u65E0\u6CD5\u83B7\u53D6" 
                  + "\u672C\u5730\u4E3B\u673A" },
  { "External.Exception", "\u5F02\u5E38\u5DF2\u53D1\u751F\uFF1A" },
  { "External.Init.Redirect_Err_Failed", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                  + "\u5C1D\u8BD5\u91CD\u5B9A\u5411 System.err \u81F3 httpd" 
                   + " \u7684\u9519\u8BEF\u8BB0\u5F55\u5E76\u4F7F\u7528\u7AEF\u53E3\uFF0C"
                   + "{0, number, integer} - \u6355\u83B7 BindException \uFF1A" },
  { "External.Init.Redirect_Out_Failed", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                   + "\u5C1D\u8BD5\u91CD\u5B9A\u5411 System.out \u81F3 " 
                   + "httpd \u7684\u8DDF\u8E2A\u8BB0\u5F55\u5E76\u4F7F\u7528\u7AEF\u53E3\uFF0C" 
                   + "{0, number, integer} - \u6355\u83B7 BindException \uFF1A"},
  { "External.Init.Redirect_Log_Failed", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                   + "\u5C1D\u8BD5\u91CD\u5B9A\u5411 log()\u65b9\u5f0f\u81F3 httpd \u7684\u8DDF" 
                   + "\u8E2A\u8BB0\u5F55\u5E76\u4F7F\u7528\u7AEF\u53E3\uFF0C" 
                   + "{0, number, integer} - \u6355\u83B7 BindException \uFF1A" },
  { "External.Init.Interrupted_Controller", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                   + "\u63A7\u5236\u5668\u7EBF\u7A0B\u88AB\u4E2D\u65AD" },
   { "External.Run.ServerSocket_Error", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                  + "\u670D\u52A1\u5668\u5957\u63A5\u5B57\u65E0\u6CD5\u88AB" 
                  + "\u521B\u5EFA\uFF0C\u6B63\u5728\u4E2D\u6B62 IcsjMonitor"
                   + " \u7EBF\u7A0B" },
   { "External.Run.host_not_found", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    +  "IcsjMonitor \u8BBE\u7F6E\u671F\u95F4\u65E0\u6CD5\u83B7\u53D6\u672C" 
                    + "\u5730\u4E3B\u673A" },
   { "External.Run.Request_Error", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u5904\u7406\u8BF7\u6C42\u671F\u95F4\u53D1\u751F\u5F02\u5E38" },
   { "External.Run.Send_Error_IO_Exception", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u53D1\u9001\u9519\u8BEF\u54CD\u5E94\u4EE3\u7801\u65F6\u53D1\u751F IO " 
                    + "\u5F02\u5E38" },
   { "External.Run.Request_Accept_Error", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u5C1D\u8BD5\u63A5\u53D7\u8BF7\u6C42\u65F6\u53D1\u751F\u5F02\u5E38" },
   { "External.Run.Interrupt_Join", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u5C1D\u8BD5\u8FDE\u63A5\u7EBF\u7A0B\u65F6\u6709" 
                    + "\u4E2D\u65AD\u5F02\u5E38" },
   { "External.Run.Servlet_Destroy", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u6355\u83B7\u7531\u5C0F\u670D\u52A1\u7A0B\u5E8F\u9500\u6BC1" 
                    + "\u51FD\u6570\u629B\u51FA\u7684\u5F02\u5E38" },
   { "External.Run.Thread_Stop", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u5C1D\u8BD5\u505C\u6B62\u7EBF\u7A0B\u65F6\u6709" 
                     + "\u5F02\u5E38" },
   { "External.Run.Loaded_Servlet_Destroy", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u6355\u83B7\u7531\u5DF2\u88C5\u5165\u7684\u5C0F\u670D" 
                    + "\u52A1\u7A0B\u5E8F\u9500\u6BC1\u51FD\u6570\u629B\u51FA" 
                    + "\u7684\u5F02\u5E38" },
   { "External.Run.Cfg_File_Not_Found", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u6587\u4EF6" 
                   + " {0} \u627E\u4E0D\u5230" },
   { "External.Run.Cfg_IO_Exception", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u5C1D\u8BD5\u8BFB\u53D6\u5C0F\u670D\u52A1\u7A0B\u5E8F\u914D\u7F6E\u6587\u4EF6 " 
                    + "{0} \u65F6\u6355\u83B7 IO \u5F02\u5E38" },
   { "External.Run.Invalid_Servlet_Arg", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u65E0\u6548\u5C0F\u670D\u52A1\u7A0B\u5E8F\u521D\u59CB\u53C2\u6570 - \u6355" 
                    + "\u83B7 NoSuchElementException \uFF1A" },
    { "External.Run.Closing_Streams", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u5173\u95ED\u6D41\u65F6\u6709\u5F02\u5E38" },
    { "External.Run.Killthd_Servlet_Destroy", "\u5185\u90E8\u9519\u8BEF\uFF1A" 
                    + "\u5728\u6740\u6B7B\u7EBF\u7A0B\u521D\u542F\u7EC8\u6B62" 
                    + "\u65B9\u5F0F\u4E2D\u6355\u83B7\u7531\u5C0F\u670D\u52A1" 
                    + "\u7A0B\u5E8F\u9500\u6BC1\u51FD\u6570\u629B\u51FA\u7684" 
                    + "\u5F02\u5E38" },
   // JThd Application messages
   { "External.JThdApp.Noclass", "\u5C1D\u8BD5\u88C5\u5165/\u5B9E\u4F8B\u5316" 
                    + "\u7C7B {0} \u65F6\u6709 NoClassDefFoundError" },
   { "External.JThdApp.Class_Cast_Exception", "\u5C1D\u8BD5\u88C5\u5165/\u5B9E" 
                    + "\u4F8B\u5316\u7C7B {0} \u65F6\u6709 ClassCastException" },
   { "External.JThdApp.Internal_Hashtable_Error", "\u5185\u90E8\u6563\u5217" 
                    + "\u8868\u9519\u8BEF" },
   { "External.JThdApp.Instantiation_Exception", "InstantiationException \uFF1A" 
                    + "{0} "},
   };

} // class ServletMsg_zh_CN
