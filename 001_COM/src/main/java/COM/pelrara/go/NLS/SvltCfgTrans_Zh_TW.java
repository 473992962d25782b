package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese text for the Java servlet configuration pages. It must use the same key set
 * as the other language classes, because lookups go by key. A key missing here falls back to the
 * parent bundle, and to MissingResourceException if none has it.
 */
public class SvltCfgTrans_Zh_TW extends ListResourceBundle {
    /**
     * ListResourceBundle reads this table once to fill its lookup map. A null key or value throws
     * NullPointerException then, and a repeated key keeps only its last value.
     */
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = {
        // Specify external Java servlet configuration
        {"ES_EXTTITLE", "外部 Java Servlet 架構"},


        // Specify internal Java servlet configuration
        {"ES_INTTITLE", "內部 Java Servlet 架構"},


        // Intro paragraph for external Java servlet configuration
        {"ES_LIST1_ETEXT1", "定義外部 Java servlet 支援時，您可以："},


        // Intro paragraph for internal Java servlet configuration
        {"ES_LIST1_ITEXT1", "定義內部 Java servlet 支援時，您可以："},


        // First list item
        {"ES_LIST1_ITEM1", "指定啟動 JVM 之 JDK 執行檔所在的目錄"},


        // Second list item
        {"ES_LIST1_ITEM2", "指定 JDK 共用程式庫所在的目錄"},


        // Third list item
        {"ES_LIST1_ITEM3", "指定 servlet JVM 的類別路徑"},


        // Fourth list item
        {"ES_LIST1_ITEM4", "指定要配置之 Java 緒的最大個數"},


        // Fifth list item
        {"ES_LIST1_ITEM5", "定義 servlet 訊息日誌"},


        // Sixth list item
        {"ES_LIST1_ITEM6", "定義 servlet 起始設定參數"},


        // Seventh list item
        {"ES_LIST1_ITEM7", "定義用來呼叫 servlet 的 URL"},


        // JVM Configuration header
        {"ES_JVM_CONFIG", "Java 虛擬機器架構"},


        // Java bin dir label
        {"ES_JAVA_EX_DIR", "Java 執行檔目錄"},


        // Java shrd lib label
        {"ES_JAVA_SHRD_LIB", "Java 共用程式庫目錄"},


        // Java compiler label
        {"ES_JAVA_COMPILER", "Java 編譯器 (JIT)"},


        // Java class path label
        {"ES_JAVA_CLASS_PATH", "Java 類別路徑目錄"},


        // Servlet configuration header
        {"ES_SVLT_CONFIG", "Servlet 架構"},


        // Max Java threads label
        {"ES_MAX_THREADS", "Java 緒的最大個數"},


        // Servlet message log label
        {"ES_SVLT_MSG_LOG", "Servlet 訊息日誌"},


        // Servlet index table label
        {"ES_SVLT_INDEX", "索引"},


        // Current servlet definitions header
        {"ES_SVLT_INIT_PARMS", "現行 Servlet 定義"},


        // Servlet index table instance column heading
        {"ES_INST_NAME", "實例名稱"},


        // Servlet index table class column heading
        {"ES_CLASS_NAME", "類別名稱"},


        // Servlet index table parms column heading
        {"ES_INIT_PARMS", "參數"},


        // Following gets used at table top for additional init parms url column as well
        {"ES_PARMS", "參數"},


        // Following gets used at table top for servlet URLs column
        {"ES_URLS", "URL"},


        // Following gets used at table top for sample servlet def
        {"ES_EXAMPLE", "範例："},


        // Following gets used at table top for sample servlet def
        {"ES_SVLT_ONE", "ServletOne"},


        // Following gets used at table top for sample servlet def
        {"ES_MY_SVLT", "MyServlet"},


        // Following gets used at table top for sample servlet def
        {"ES_EXMP_PARMS", "count=1,list=d:\\w3\\list"},


        // Following gets used at table top for sample servlet def
        {"ES_EXMP_URLS", "/servlet/ServletOne"},


        // Add radio label
        {"ES_RADIO_ADD", "新增"},


        // Remove radio label
        {"ES_RADIO_REMOVE", "移除"},


        // New servlet definition header
        {"ES_SVLT_DEF", "新的 Servlet 定義"},


        // Configuration instructions 1
        {"ES_CFG_INSTRUCT1E", "請鍵入新的 servlet <b>實例名稱</b>、<b> 類別名稱</b>，及呼叫<b>參數</b>。"},


        // Configuration instructions 1
        {"ES_CFG_INSTRUCT1I", "請鍵入新的 servlet <b>實例名稱</b>、<b>類別名稱</b>、<b>參數</b>，及呼叫 <b>URL</b>。"},


        // Configuration instructions 2
        {"ES_CFG_INSTRUCT2", "請用逗點 (,) 或分行符號來隔開呼叫<b>參數</b>欄位中的多個項目。"},


        // Configuration instructions 3
        {"ES_CFG_INSTRUCT3", "用逗點分行符號來隔開 <b>URL</b> 欄位中的多個項目。"},


        // Apply button label
        {"ES_PUSH_APPLY", "引用"},


        // Reset button label
        {"ES_PUSH_RESET", "重設"},


        // Anchor for Configuration and Administration Pages
        {"ES_ANCHOR1", "架構與管理頁面"},


        // Anchor for Help description
        {"ES_ANCHOR2", "解說"},


        // Text preceding a list of Related Tasks for an administrative task.
        {"ES_REL_TASKS", "相關作業："},


        // Anchor for Restart JVM task
        {"ES_ANCHOR3", "重新啟動 JVM"},


        // Text for Restart JVM task
        {"ES_ANCHOR4", " - 關機並重新啟動外部 JVM 引擎。"},


        // Anchor for Configure Internal Java Servlets task
        {"ES_ANCHOR5", "內部 Java Servlet 架構"},


        // Anchor for Configure External Java Servlets task
        {"ES_ANCHOR5I", "外部 Java Servlet 架構"},


        // Text for Configure Java Servlets task
        {"ES_ANCHOR6", " - 指定伺服器的內部 java servlet 設定。"},


        // Text for Configure Java Servlets task
        {"ES_ANCHOR6I", " - 指定伺服器的外部 java servlet 設定。"}
    };
}
