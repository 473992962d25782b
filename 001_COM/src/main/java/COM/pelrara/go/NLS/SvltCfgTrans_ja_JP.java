/*
 * Supplies the Japanese text for the web server's servlet configuration pages as key/value pairs.
 * ResourceBundle.getBundle finds it under the base name SvltCfgTrans for a ja_JP locale.
 * ListResourceBundle calls getContents and indexes the rows by their first element, so each key
 * here should match the key used in the other locale bundles.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * The class name must be the base name plus "_ja_JP" for the locale lookup to find it. A key
 * absent here falls back to the parent bundle in the locale chain.
 */
public class SvltCfgTrans_ja_JP extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // Returns the shared static array itself rather than a copy, so callers must not change
        // its rows.
        return contents;
    }

    /**
     * Values with <b> tags are HTML fragments. The ES_ANCHOR4 and ES_ANCHOR6 texts begin with " -
     * " so they read as a suffix after a link label.
     */
    static final Object[][] contents = {
	{ "ES_EXTTITLE", "WebServer 外部 Servlet の構成" },
         { "ES_INTTITLE", "WebServer 内部 Servlet の構成" },
          { "ES_LIST1_ETEXT1", 
	   "Java 外部 Servlet サポートを定義すると、次のことができます。" },
  
          { "ES_LIST1_ITEXT1", 
	   "Java 内部 Servlet サポートを定義すると、次のことができます。" },
  
          { "ES_LIST1_ITEM1", "JVM を開始するための JDK 実行プログラムがあるディレクトリーの指定" },
     	{ "ES_LIST1_ITEM2", "JDK 共用ライブラリーがあるディレクトリーの指定" },
    	{ "ES_LIST1_ITEM3", "Servlet JVM の classpath の指定" },
	{ "ES_LIST1_ITEM4", "割り振る Java スレッドの最大数の指定" },
	{ "ES_LIST1_ITEM5", "Servlet メッセージ・ログの定義" },
	{ "ES_LIST1_ITEM6", "Servlet 初期化パラメーターの定義" },
	{ "ES_LIST1_ITEM7", "Servlet の起動に使用する URL の定義" },

	{ "ES_JVM_CONFIG", "Java 仮想マシン (JVM) の構成" },
	{ "ES_JAVA_EX_DIR", "Java 実行ファイル・ディレクトリー" },
	{ "ES_JAVA_SHRD_LIB", "Java 共用ライブラリー・ディレクトリー" },
	{ "ES_JAVA_COMPILER", "Java コンパイラー (JIT)" },
	{ "ES_JAVA_CLASS_PATH", "Java classpath" },

	{ "ES_SVLT_CONFIG", "Servlet の構成" },
	{ "ES_MAX_THREADS", "Java スレッドの最大数" },
	{ "ES_SVLT_MSG_LOG", "Servlet メッセージ・ログ" },
	{ "ES_SVLT_INDEX", "インデックス" },
	{ "ES_SVLT_INIT_PARMS", "現在の Servlet の定義" },
	{ "ES_INST_NAME", "インスタンス名" },
	{ "ES_CLASS_NAME", "クラス名" },
	{ "ES_INIT_PARMS", "起動パラメーター" },
	{ "ES_PARMS", "パラメーター" },
	{ "ES_URLS", "URL" },
	{ "ES_EXAMPLE", "例:" },
	{ "ES_SVLT_ONE", "ServletOne" },
	{ "ES_MY_SVLT", "MyServlet" },
	{ "ES_EXMP_PARMS", "count=1,list=d:\\w3\\list" },
	{ "ES_EXMP_URLS", "/servlet/ServletOne" },
	{ "ES_RADIO_ADD", "追加" },
	{ "ES_RADIO_REMOVE", "除去" },
	{ "ES_SVLT_DEF", "新規 Servlet の定義" },
 
	{ "ES_CFG_INSTRUCT1E", "新規 Servlet の<b>インスタンス名</b>、<b>クラス名</b>、および起動<b>パラメーター</b>を入力してください。" },

	{ "ES_CFG_INSTRUCT1I", "新規 Servlet の<b>インスタンス名</b>、<b>クラス名</b>、起動<b>パラメーター</b>、および <b>URL</b> を入力してください。" },

	{ "ES_CFG_INSTRUCT2", "起動<b>パラメーター</b>・フィールド内の複数のエントリーは、コンマ (,) または改行で区切ってください。" },

	{ "ES_CFG_INSTRUCT3", "<b>URL</b> フィールド内の複数のエントリーは改行で区切ってください。" },

	{ "ES_PUSH_APPLY", "適用" },
	{ "ES_PUSH_RESET", "リセット" },
	{ "ES_ANCHOR1", "構成と管理ページ" },
	{ "ES_ANCHOR2", "ヘルプ" },
	{ "ES_REL_TASKS", "関連フォームは以下のとおりです。" },
	{ "ES_ANCHOR3", "JVM の再始動" },
	{ "ES_ANCHOR4", " - 外部 JVM エンジンのシャットダウンと再始動" },
	{ "ES_ANCHOR5", "内部 Java Servlet の構成" },
	{ "ES_ANCHOR5I", "外部 Java Servlet の構成" },
	{ "ES_ANCHOR6", " - サーバー用内部 Java Servlet 設定の指定" },
	{ "ES_ANCHOR6I", " - サーバー用外部 Java Servlet 設定の指定" },
    };
}
