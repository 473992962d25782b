/*
 * Supplies Traditional Chinese text for the servlet configuration pages as a key-to-string table
 * that java.util.ResourceBundle picks for the zh_TW locale. It uses the same ES_ keys as the zh_CN
 * bundle, so page code fetches text by key without knowing the locale. ListResourceBundle pulls
 * the rows through getContents on the first lookup and serves each later request from its own map.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * The _zh_TW suffix is what lets ResourceBundle.getBundle match this class to a Taiwan Chinese
 * locale, so renaming it breaks that match.
 */
public class SvltCfgTrans_zh_TW extends ListResourceBundle
{
    /**
     * Hands out the shared static array directly; the base class copies its pairs into a map only
     * once, when the first key is requested.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Lookup is by key, not by position, so the swapped order of ES_JAVA_COMPILER and
     * ES_JAVA_CLASS_PATH against the zh_CN table has no effect. Values with <b> tags hold HTML
     * markup. The escaped backslashes in ES_EXMP_PARMS become single backslashes at run time.
     * Every value must be non-null, or the first lookup throws.
     */
    static final Object[][] contents = {
        { "ES_EXTTITLE",        "外部 Java Servlet 架構"},
        { "ES_INTTITLE",        "內部 Java Servlet 架構"},
        { "ES_LIST1_ETEXT1",    "定義外部 Java servlet 支援時，您可以："},
        { "ES_LIST1_ITEXT1",    "定義內部 Java servlet 支援時，您可以："},
        { "ES_LIST1_ITEM1",     "指定啟動 JVM 之 JDK 執行檔所在的目錄"},
        { "ES_LIST1_ITEM2",     "指定 JDK 共用程式庫所在的目錄"},
        { "ES_LIST1_ITEM3",     "指定 servlet JVM 的類別路徑"},
        { "ES_LIST1_ITEM4",     "指定要配置之 Java 緒的最大個數"},
        { "ES_LIST1_ITEM5",     "定義 servlet 訊息日誌" },
        { "ES_LIST1_ITEM6",     "定義 servlet 起始設定參數"},
        { "ES_LIST1_ITEM7",     "定義用來呼叫 servlet 的 URL"},
        { "ES_JVM_CONFIG",      "Java 虛擬機器架構"},
        { "ES_JAVA_EX_DIR",     "Java 執行檔目錄"},
        { "ES_JAVA_SHRD_LIB",   "Java 共用程式庫目錄"},
        { "ES_JAVA_COMPILER",   "Java 編譯器 (JIT)"},
        { "ES_JAVA_CLASS_PATH", "Java 類別路徑目錄"},
        { "ES_SVLT_CONFIG",     "Servlet 架構"},
        { "ES_MAX_THREADS",     "Java 緒的最大個數"},
        { "ES_SVLT_MSG_LOG",    "Servlet 訊息日誌" },
        { "ES_SVLT_INDEX",      "索引"},
        { "ES_SVLT_INIT_PARMS", "現行 Servlet 定義"},
        { "ES_INST_NAME",       "實例名稱"},
        { "ES_CLASS_NAME",      "類別名稱"},
        { "ES_INIT_PARMS",      "參數"},
        { "ES_PARMS",           "參數"},
        { "ES_URLS",            "URL"},
        { "ES_EXAMPLE",         "範例："},
        { "ES_SVLT_ONE",        "ServletOne"},
        { "ES_MY_SVLT",         "MyServlet"},
        { "ES_EXMP_PARMS",      "count=1,list=d:\\w3\\list"},
        { "ES_EXMP_URLS",       "/servlet/ServletOne"},
        { "ES_RADIO_ADD",       "新增"},
        { "ES_RADIO_REMOVE",    "移除"},
        { "ES_SVLT_DEF",        "新的 Servlet 定義"},
        { "ES_CFG_INSTRUCT1E",  "請鍵入新的 servlet <b>實例名稱</b>、<b> 類別名稱</b>，及呼叫<b>參數</b>。"},
        { "ES_CFG_INSTRUCT1I",  "請鍵入新的 servlet <b>實例名稱</b>、<b>類別名稱</b>、<b>參數</b>，及呼叫 <b>URL</b>。"},
        { "ES_CFG_INSTRUCT2",   "請用逗點 (,) 或分行符號來隔開呼叫<b>參數</b>欄位中的多個項目。"},
        { "ES_CFG_INSTRUCT3",   "用逗點分行符號來隔開 <b>URL</b> 欄位中的多個項目。"},
        { "ES_PUSH_APPLY",      "引用"},
        { "ES_PUSH_RESET",      "重設"},
        { "ES_ANCHOR1",         "架構與管理頁面"},
        { "ES_ANCHOR2",         "解說"},
        { "ES_REL_TASKS",       "相關作業："},
        { "ES_ANCHOR3",         "重新啟動 JVM"},
        { "ES_ANCHOR4",         " - 關機並重新啟動外部 JVM 引擎。"},
        { "ES_ANCHOR5",         "內部 Java Servlet 架構"},
        { "ES_ANCHOR5I",        "外部 Java Servlet 架構"},
        { "ES_ANCHOR6",         " - 指定伺服器的內部 java servlet 設定。"},
        { "ES_ANCHOR6I",        " - 指定伺服器的外部 java servlet 設定。"},
    };
}
