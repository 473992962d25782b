package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * Japanese text for the Java servlet configuration pages. ResourceBundle finds each entry by its
 * key, so every key here must match the key used in the other language classes exactly. A key left
 * out is looked up in the parent bundle instead, and fails with MissingResourceException if no
 * bundle holds it.
 */
public class SvltCfgTrans_Ja_JP extends ListResourceBundle {
    /**
     * ListResourceBundle calls this to build its lookup table, so the whole table is handed back
     * at once. A null key or value raises NullPointerException at that point, and if a key appears
     * twice the later pair wins.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is a key, then its text. Values are HTML fragments, so the <b> tags stay in the
     * text. In source, "\\" gives one backslash, so ES_EXMP_PARMS reads count=1,list=d:\w3\list at
     * run time: two parameters split at the comma, as ES_CFG_INSTRUCT2 describes. Text meant to
     * follow a link starts with " - " so it reads on from the anchor text.
     */
    static final Object[][] contents = {
        // Specify external Java servlet configuration
        {"ES_EXTTITLE", "WebServer 外部 Servlet の構成"},

        // Specify internal Java servlet configuration
        {"ES_INTTITLE", "WebServer 内部 Servlet の構成"},

        // Intro paragraph for external Java servlet configuration
        {"ES_LIST1_ETEXT1", "Java 外部 Servlet サポートを定義すると、次のことができます。"},

        // Intro paragraph for internal Java servlet configuration
        {"ES_LIST1_ITEXT1", "Java 内部 Servlet サポートを定義すると、次のことができます。"},

        // First list item
        {"ES_LIST1_ITEM1", "JVM を開始するための JDK 実行プログラムがあるディレクトリーの指定"},

        // Second list item
        {"ES_LIST1_ITEM2", "JDK 共用ライブラリーがあるディレクトリーの指定"},

        // Third list item
        {"ES_LIST1_ITEM3", "Servlet JVM の classpath の指定"},

        // Fourth list item
        {"ES_LIST1_ITEM4", "割り振る Java スレッドの最大数の指定"},

        // Fifth list item
        {"ES_LIST1_ITEM5", "Servlet メッセージ・ログの定義"},

        // Sixth list item
        {"ES_LIST1_ITEM6", "Servlet 初期化パラメーターの定義"},

        // Seventh list item
        {"ES_LIST1_ITEM7", "Servlet の起動に使用する URL の定義"},

        // JVM Configuration header
        {"ES_JVM_CONFIG", "Java 仮想マシン (JVM) の構成"},

        // Java bin dir label
        {"ES_JAVA_EX_DIR", "Java 実行ファイル・ディレクトリー"},

        // Java shrd lib label
        {"ES_JAVA_SHRD_LIB", "Java 共用ライブラリー・ディレクトリー"},

        // Java compiler label
        {"ES_JAVA_COMPILER", "Java コンパイラー (JIT)"},

        // Java class path label
        {"ES_JAVA_CLASS_PATH", "Java classpath"},

        // Servlet configuration header
        {"ES_SVLT_CONFIG", "Servlet の構成"},

        // Max Java threads label
        {"ES_MAX_THREADS", "Java スレッドの最大数"},

        // Servlet message log label
        {"ES_SVLT_MSG_LOG", "Servlet メッセージ・ログ"},

        // Servlet index table label
        {"ES_SVLT_INDEX", "インデックス"},

        // Current servlet definitions header
        {"ES_SVLT_INIT_PARMS", "現在の Servlet の定義"},

        // Servlet index table instance column heading
        {"ES_INST_NAME", "インスタンス名"},

        // Servlet index table class column heading
        {"ES_CLASS_NAME", "クラス名"},

        // Servlet index table parms column heading
        {"ES_INIT_PARMS", "起動パラメーター"},

        // Following gets used at table top for additional init parms url column as well
        {"ES_PARMS", "パラメーター"},

        // Following gets used at table top for servlet URLs column
        {"ES_URLS", "URL"},

        // Following gets used at table top for sample servlet def
        {"ES_EXAMPLE", "例:"},

        // Following gets used at table top for sample servlet def
        {"ES_SVLT_ONE", "ServletOne"},

        // Following gets used at table top for sample servlet def
        {"ES_MY_SVLT", "MyServlet"},

        // Following gets used at table top for sample servlet def
        {"ES_EXMP_PARMS", "count=1,list=d:\\w3\\list"},

        // Following gets used at table top for sample servlet def
        {"ES_EXMP_URLS", "/servlet/ServletOne"},

        // Add radio label
        {"ES_RADIO_ADD", "追加"},

        // Remove radio label
        {"ES_RADIO_REMOVE", "除去"},

        // New servlet definition header
        {"ES_SVLT_DEF", "新規 Servlet の定義"},

        // Configuration instructions 1
        {"ES_CFG_INSTRUCT1E", "新規 Servlet の<b>インスタンス名</b>、<b>クラス名</b>、および起動<b>パラメーター</b>を入力してください。"},

        // Configuration instructions 1
        {"ES_CFG_INSTRUCT1I", "新規 Servlet の<b>インスタンス名</b>、<b>クラス名</b>、起動<b>パラメーター</b>、および <b>URL</b> を入力してください。"},

        // Configuration instructions 2
        {"ES_CFG_INSTRUCT2", "起動<b>パラメーター</b>・フィールド内の複数のエントリーは、コンマ (,) または改行で区切ってください。"},

        // Configuration instructions 3
        {"ES_CFG_INSTRUCT3", "<b>URL</b> フィールド内の複数のエントリーは改行で区切ってください。"},

        // Apply button label
        {"ES_PUSH_APPLY", "適用"},

        // Reset button label
        {"ES_PUSH_RESET", "リセット"},

        // Anchor for Configuration and Administration Pages
        {"ES_ANCHOR1", "構成と管理ページ"},

        // Anchor for Help description
        {"ES_ANCHOR2", "ヘルプ"},

        // Text preceding a list of Related Tasks for an administrative task.
        {"ES_REL_TASKS", "関連フォームは以下のとおりです。"},

        // Anchor for Restart JVM task
        {"ES_ANCHOR3", "JVM の再始動"},

        // Text for Restart JVM task
        {"ES_ANCHOR4", " - 外部 JVM エンジンのシャットダウンと再始動"},

        // Anchor for Configure Internal Java Servlets task
        {"ES_ANCHOR5", "内部 Java Servlet の構成"},

        // Anchor for Configure External Java Servlets task
        {"ES_ANCHOR5I", "外部 Java Servlet の構成"},

        // Text for Configure Java Servlets task
        {"ES_ANCHOR6", " - サーバー用内部 Java Servlet 設定の指定"},

        // Text for Configure Java Servlets task
        {"ES_ANCHOR6I", " - サーバー用外部 Java Servlet 設定の指定"}
    };
}
