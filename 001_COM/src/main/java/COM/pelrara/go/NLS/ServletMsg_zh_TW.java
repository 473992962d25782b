/*
 * Supplies Traditional Chinese text for servlet-engine log messages, configuration-file errors,
 * HTTP status reason phrases and monitor and thread error reports, all as one static key-to-string
 * table. ListResourceBundle obtains that table through getContents and answers every lookup from
 * it; no other logic runs here. Keys are grouped by prefix: the "Internal." entries describe
 * configuration, loading and execution failures, while the "External." entries hold the status
 * texts and the "Init.", "Run." and "JThdApp." groups. Placeholders such as {0} and
 * {0,number,integer} follow java.text.MessageFormat pattern syntax, so arguments are matched by
 * index, and the number-typed slots take a numeric argument.
 */
package COM.pelrara.go.NLS;

/**
 * Traditional Chinese (Taiwan) messages. ResourceBundle.getBundle loads this class for the zh_TW
 * locale when the base name COM.pelrara.go.NLS.ServletMsg is requested. Keys missing here fall back
 * to the parent bundles, so each key must match the base spelling exactly, including its
 * "Internal." or "External." prefix.
 */
public class ServletMsg_zh_TW extends java.util.ListResourceBundle
{
    /**
     * ListResourceBundle calls this lazily, at the first key lookup, and copies the pairs into its
     * own lookup map. Each row must be a {String key, value} pair, and a null key or value would
     * make that load fail with NullPointerException.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself on every call, not a copy. A bundle that has
        // already loaded keeps its own map, so later edits to these rows do not reach it.
        return contents;
    }

    /**
     * For example, getBundle("COM.pelrara.go.NLS.ServletMsg",
     * Locale.TAIWAN).getString("External.SC_NOT_FOUND") returns "找不到". A key not listed here is
     * looked up in the zh bundle and then in the base bundle, and getString throws
     * MissingResourceException only if none of them has it. MessageFormat.format applied to
     * "Internal.SERVLET_LOADING_ERROR_INVALID" with the arguments "Foo" and "x.y" gives "載入
     * Servlet (Foo) 時發生錯誤：x.y 不是有效的類別名稱". An ASCII apostrophe added to a pattern would open a
     * MessageFormat quoted section and hide any placeholders after it.
     */
    static final Object[][] contents =
    {
        {"Internal._NON_NUMERIC_HTTP_RESP", "HTTP_RESPONSE 未含數值--> HTTP_RESPONSE={0}"},

        {"Internal.SSI_ERROR",                 "執行服務程式函數時，SSI Servlet {0} 發生錯誤"},
        {"Internal.SERVLET_INIT_WARNING",      "Servlet 起始設定警告：未給予架構檔案名稱，因此會假設為 {0}"},
        {"Internal.INVALID_CONFIG_FILE_NOT_EXIST",     "{0} 不是有效的架構檔，並無此檔"},
        {"Internal.INVALID_CONFIG_FILE_DIR",   "{0} 不是有效的架構檔，其為目錄"},
        {"Internal.SERVER_CANT_READ",          "伺服器沒有下列架構檔的讀取權：{0}"},
        {"Internal.SERVER_INIT_EXCEPTION_THROWN", "「伺服器起始設定」時發生異常"},

        {"Internal.SERVLET_ERROR",             "執行服務程式函數時，Servlet {0} 發生錯誤"},
        {"Internal.CANT_OPEN_SERVLET_DEBUGLOG","無法開啟 servlet 偵錯日誌"},
        {"Internal.CANT_REDIRECT_ERROR_STREAM","內部 JVM 無法重新導向標準錯誤串流"},
        {"Internal.CANT_REDIRECT_OUTPUT_STREAM","內部 JVM 無法重新導向標準輸出串流"},

        {"Internal.SERVLET_NOT_FOUND",         "Servlet 錯誤：無法找到 Servlet {0}"},
        {"Internal.COULDNT_CREATE_SERVLET",    "Servlet 架構錯誤 - 無法在下列區塊中建立 Servlet：\n {0}"},
        {"Internal.SSI_DIRECTIVE_FAILED",      "Servlet 架構錯誤 - servlet 沒有名稱: 已架構 {0}"},

        {"Internal.MALFORMED_SERVLET_CONFIG",  "Servlet 架構錯誤 - 在架構檔中找到不良的 servlet 架構區塊："},
        {"Internal.SERVLET_CONFIG_ERROR",      "在 servlet 架構檔中找到錯誤："},
        {"Internal.READ_CONFIG_IO_ERROR",      "讀取 servlet 架構檔時發生 I/O 錯誤"},

        {"Internal.INVALID_DIRECTIVE",         "Servlet 架構錯誤 - 無效的 servlet 架構指引：{0}"},
        {"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE","Servlet 架構錯誤 - 在 Servlet 指引沒有引數"},
        {"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE","Servlet 架構錯誤 - 在 Servlet 指引中未找到類別名稱"},
        {"Internal.NO_OPEN_SERVLET_DIRECTIVE", "Servlet 架構錯誤 - 在 Servlet 指引中未找到左大括弧({)"},
        {"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE","Servlet 架構錯誤 - 在參數列示中沒有參數值"},
        {"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE","Servlet 架構錯誤 - 在參數列示中沒有參數名稱"},
        {"Internal.NO_EQUALS_SERVLET_DIRECTIVE","Servlet 架構錯誤 - 在參數列示中沒有等號"},
        {"Internal.NO_ARGUMENTS_DIRECTIVE","Servlet 架構錯誤 - 未提供引數給指引：{0}"},
        {"Internal.SERVLET_DIRECTIVE_NO_BRACE","Servlet 架構錯誤 - 已偵測到檔案的結尾。Servlet 指引沒有以右大括弧作結束："},
        {"Internal.INVALID_SSI_CONFIG",        "Servlet 架構錯誤 - 無效的 SSI 架構： {0}"},
        {"Internal.INTERNAL_SERVLET_ALIAS_FAILED","Servlet 架構錯誤 - {0} 的別名失敗：servlet {0} 沒有存在"},

        {"Internal.SERVLET_LOADING_ERROR",     "載入 Servlet {0} 時發生錯誤"},
        {"Internal.FILE_NOT_FOUND",            "找不到檔案 {0}"},
        {"Internal.SERVLET_LOADING_ERROR_INVALID", "載入 Servlet ({0}) 時發生錯誤：{1} 不是有效的類別名稱"},
        {"Internal.SERVLET_LOADING_ERROR",     "載入 Servlet ({0}) 時發生錯誤"},
        {"Internal.SERVLET_CLASS_NOT_FOUND",   "找不到類別 {0}：請檢查 CLASSPATH"},
        {"Internal.BAD_INSTANCE",              "無法建立一個類別 {0}"},
        {"Internal.CORRUPT_SER_FILE",          "序列檔已損壞"},
        {"Internal.IO_ERROR",                  "載入類別 {0} 時發生 I/O 錯誤"},
        {"Internal.SERVLET_INIT_ERROR",        "起始設定 Servlet {0} 時發生錯誤"},
        {"Internal.INVALID_SERVLET",      "{0} 不是有效的 servlet"},
        {"Internal.SERVLET_EXEC_EXCEPTION",    "執行 Servlet {0} 發生異常"},

        {"External.SC_OK",                          "OK"},
        {"External.SC_CREATED",                     "已建立"},
        {"External.SC_ACCEPTED",                    "已接收"},
        {"External.SC_NO_CONTENT",                  "無內容"},
        {"External.SC_MOVED_PERMANENTLY",           "已永久移動"},
        {"External.SC_MOVED_TEMPORARILY",           "已暫時移動"},
        {"External.SC_NOT_MODIFIED",                "未修改"},
        {"External.SC_BAD_REQUEST",                 "要求不正確"},
        {"External.SC_UNAUTHORIZED",                "未授權"},
        {"External.SC_FORBIDDEN",                   "禁止"},
        {"External.SC_NOT_FOUND",                   "找不到"},
        {"External.SC_INTERNAL_SERVER_ERROR",       "內部伺服器錯誤"},
        {"External.SC_NOT_IMPLEMENTED",             "未執行"},
        {"External.SC_BAD_GATEWAY",                 "閘道不正確"},
        {"External.SC_SERVICE_UNAVAILABLE",         "無法取得服務程式"},
        {"External.ERROR",                          "錯誤"},
	{"External.ERROR_SERVLET_TAG",              "<!--[處理此 servlet 標籤時發生錯誤] {0,number,integer}：{1} -->"},

        {"External.Init.host_not_found",                            "內部錯誤：無法在起始設定 IcsjMonitor 時取得區域主電腦"},
        {"External.Exception",                                      "發生異常："},
        {"External.Init.Redirect_Err_Failed",		                "內部錯誤：嘗試將 System.err 重導到使用埠 {0, number, integer} 的 httpd 錯誤日誌 - 找到 BindException："},
        {"External.Init.Redirect_Out_Failed",		                "內部錯誤：嘗試將 System.out 重導到使用埠 {0, number, integer} 的 httpd 追蹤日誌 - 找到 BindException："},
        {"External.Init.Redirect_Log_Failed",  		                "內部錯誤：嘗試將 log() 方法重導到使用埠 {0, number, integer} 的 httpd 追蹤日誌 - 找到 BindException："},
        {"External.Init.Interrupted_Controller",   		        "內部錯誤：岔斷的控制器緒"},

        {"External.Run.ServerSocket_Error",				"內部錯誤：無法建立伺服器 socket ，正在暫停 IcsjMonitor 緒"},
        {"External.Run.host_not_found",                                 "內部錯誤：無法在設定 IcsjMonitor 時取得區域主電腦"},
        {"External.Run.Request_Error",                                  "內部錯誤：處理要求時發生異常"},
        {"External.Run.Send_Error_IO_Exception",	                "內部錯誤：傳送錯誤回應碼時發生 IO 異常"},
        {"External.Run.Request_Accept_Error",                           "內部錯誤：嘗試接收要求時發生異常"},
        {"External.Run.Interrupt_Join",                                 "內部錯誤：嘗試結合緒時發生岔斷異常"},
        {"External.Run.Servlet_Destroy",			      	"內部錯誤：找到 servlet destroy 所造成的異常"},
        {"External.Run.Thread_Stop",			      		"內部錯誤：嘗試停止緒時發生異常"},
        {"External.Run.Loaded_Servlet_Destroy",			      	"內部錯誤：找到已載入 servlet destroy 所造成的異常"},
        {"External.Run.Cfg_File_Not_Found",                             "內部錯誤：找不到 servlet 架構檔 {0}"},
        {"External.Run.Cfg_IO_Exception",                               "內部錯誤：嘗試讀取 servlet 架構檔 {0} 時發生 IO 異常"},
        {"External.Run.Invalid_Servlet_Arg",                            "內部錯誤：無效的 Servlet 起始參數 - 找到 NoSuchElementException："},
        {"External.Run.Closing_Streams",          			"內部錯誤：關閉資料流時發生異常"},
        {"External.Run.Killthd_Servlet_Destroy",              		"內部錯誤：由 kill 緒中之 servlet destroy 所造成的異常啟動了終止方法"},

        {"External.JThdApp.Noclass",				        "嘗試載入/起始類別時發生 NoClassDefFoundError，{0}"},
        {"External.JThdApp.Class_Cast_Exception",			"嘗試載入/起始類別時發生 ClassCastException，{0}"},
        {"External.JThdApp.Internal_Hashtable_Error",			"內部散列表錯誤"},
        {"External.JThdApp.Instantiation_Exception",			"InstantiationException：{0} "},
    };
}
