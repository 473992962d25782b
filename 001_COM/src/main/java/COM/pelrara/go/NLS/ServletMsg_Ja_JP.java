/*
 * Supplies Japanese message texts for a servlet engine through Java's resource bundle mechanism,
 * keyed by strings grouped under an "Internal." prefix for engine and configuration faults and an
 * "External." prefix for HTTP status names and runtime errors. ListResourceBundle calls
 * getContents when it first needs a key and answers later lookups from the returned key and value
 * pairs. Callers fetch a text by key and, where it holds placeholders, pass it with arguments to
 * java.text.MessageFormat. No state is changed after class initialization, so lookups need no
 * particular call order.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * Lookups reach this class through ResourceBundle, which treats each row of contents as one key
 * and value pair, with the key in column zero and the value in column one.
 */
public class ServletMsg_Ja_JP extends ListResourceBundle {

	/**
	 * ResourceBundle.getBundle creates bundle classes reflectively through a public no-argument
	 * constructor, so this constructor must stay public and take no parameters; it has no setup of
	 * its own because all data lives in the static table.
	 */
	public ServletMsg_Ja_JP() {
	}

	/**
	 * Returns the table that ListResourceBundle turns into its key map; every value here is a
	 * String, so callers can use getString as well as getObject.
	 */
	public Object[][] getContents()
    {
		// Hands back the static array itself rather than a copy, so every instance shares the same
		// rows.
		return contents;
    }

    /**
     * Values are MessageFormat patterns in which {0} and {1} stand for the first and second
     * arguments, while {0,number,integer} formats the first argument as a whole number; for
     * example, a port argument of 8080 is shown as "8,080" in a Japanese locale, because the
     * integer format adds grouping separators. A single quote would act as a MessageFormat escape,
     * so none of the texts use one. The first value is written with Unicode escapes, which the
     * compiler turns into ordinary characters, so at run time it behaves exactly like the literal
     * strings below it. Adding a row means appending one key and text pair whose placeholders
     * match the arguments the caller supplies.
     */
    static final Object[][] contents = {
        {"Internal._NON_NUMERIC_HTTP_RESP", "HTTP_RESPONSE \u306b\u6570\u5024\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u305b\u3093 --> HTTP_RESPONSE={0}"},
        {"Internal.SSI_ERROR", "サービス機能の実行中に SSI Servlet {0} にエラーが発生しました。"},
        {"Internal.SERVLET_INIT_WARNING", "Servlet 初期化の警告: 構成ファイル名が指定されていないので、ファイル名は {0} とみなされます。"},
        {"Internal.INVALID_CONFIG_FILE_NOT_EXIST", "{0} は有効な構成ファイルでなく、存在していません。"},
        {"Internal.INVALID_CONFIG_FILE_DIR", "{0} は有効な構成ファイルでなく、ディレクトリーです。"},
        {"Internal.SERVER_CANT_READ", "サーバーに、次の構成ファイル {0} に対する読取り許可がありません。"},
        {"Internal.SERVER_INIT_EXCEPTION_THROWN", "サーバーの初期化中に例外が発生しました。"},
        {"Internal.SERVLET_ERROR", "サービス機能の実行中に Servlet {0} にエラーが発生しました。"},
        {"Internal.CANT_OPEN_SERVLET_DEBUGLOG", "Servlet デバッグ・ログをオープンできませんでした" } ,
        {"Internal.CANT_REDIRECT_ERROR_STREAM", "内部 JVM は標準エラー・ストリームにリダイレクトできませんでした" } ,
        {"Internal.CANT_REDIRECT_OUTPUT_STREAM", "内部 JVM は標準出力ストリームにリダイレクトできませんでした" } ,
        {"Internal.SERVLET_NOT_FOUND", "Servlet エラー: Servlet を見つけられませんでした {0}"},
        {"Internal.COULDNT_CREATE_SERVLET", "Servlet 構成エラー - 次のブロックから Servlet を作成できませんでした:\n {0}"},
        {"Internal.SSI_DIRECTIVE_FAILED", "Servlet 構成エラー - 名前の指定された Servlet がありません: {0}"},
        {"Internal.MALFORMED_SERVLET_CONFIG", "Servlet 構成エラー - 形式に誤りのある Servlet 構成ブロックが構成ファイル内で見つかりました。"},
        {"Internal.SERVLET_CONFIG_ERROR", "Servlet 構成ファイルでエラーが見つかりました。"},
        {"Internal.READ_CONFIG_IO_ERROR", "Servlet 構成ファイルの読取り中に入出力エラーが発生しました"},
        {"Internal.INVALID_DIRECTIVE", "Servlet 構成エラー - Servlet 構成ディレクティブが無効です。 {0}"},
        {"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE", "Servlet 構成エラー - Servlet ディレクティブに引数が指定されていません"},
        {"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE", "Servlet 構成エラー - Servlet ディレクティブ行にクラス名がありません"},
        {"Internal.NO_OPEN_SERVLET_DIRECTIVE", "Servlet 構成エラー - Servlet ディレクティブ行に左中括弧がありません"},
        {"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE", "Servlet 構成エラー - パラメーター・リストにパラメーターの値が指定されていません"},
        {"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE", "Servlet 構成エラー - パラメーター・リストにパラメーターの名前が指定されていません"},
        {"Internal.NO_EQUALS_SERVLET_DIRECTIVE", "Servlet 構成エラー - パラメーター・リストに等号がありません"},
        {"Internal.NO_ARGUMENTS_DIRECTIVE", "Servlet 構成エラー - ディレクティブに引数が指定されていません。 {0}"},
        {"Internal.SERVLET_DIRECTIVE_NO_BRACE", "Servlet 構成エラー - ファイルの終わりのある位置が早すぎます。Servlet ディレクティブの終わりは右中括弧ではありません。"},
        {"Internal.INVALID_SSI_CONFIG", "Servlet 構成エラー - SSI 構成が無効です。 {0}"},
        {"Internal.INTERNAL_SERVLET_ALIAS_FAILED", "Servlet 構成エラー - {0} の別名保管が失敗しました。Servlet {0} は存在しません"},
        {"Internal.SERVLET_LOADING_ERROR", "Servlet {0} のロード中にエラーが発生しました。"},
        {"Internal.FILE_NOT_FOUND", "ファイル {0} は見つかりませんでした。" },
        {"Internal.SERVLET_LOADING_ERROR_INVALID", "Servlet ({0}) のロード中にエラー: {1} は有効なクラス名ではありません。"},
        { "Internal.SERVLET_LOADING_ERROR", "Servlet ({0}) のロード中にエラーが発生しました。" } ,
        { "Internal.SERVLET_CLASS_NOT_FOUND", "クラス {0} が見つかりませんでした。CLASSPATH を検査してください。" } ,
        { "Internal.BAD_INSTANCE", "クラス {0} のインスタンスを作成できませんでした。" } ,
        { "Internal.CORRUPT_SER_FILE", "逐次化ファイルが壊れています。" } ,
        { "Internal.IO_ERROR", "クラス {0} のロード中に入出力エラーが発生しました。" } ,
        { "Internal.SERVLET_INIT_ERROR", "Servlet {0} の初期化中にエラーが発生しました。" } ,
        { "Internal.INVALID_SERVLET", "{0} は有効な Servlet ではありません。" } ,
        { "Internal.SERVLET_EXEC_EXCEPTION", "Servlet {0} の実行中に例外が検出されました。" } ,

		{"External.SC_OK", "OK" },
		{"External.SC_CREATED", "作成済み"},
		{"External.SC_ACCEPTED", "受諾済み"},
		{"External.SC_NO_CONTENT", "コンテンツなし"},
		{"External.SC_MOVED_PERMANENTLY", "永久に移動されました。"},
		{"External.SC_MOVED_TEMPORARILY", "一時的に移動されました。"},
		{"External.SC_NOT_MODIFIED", "変更されていません。"},
		{"External.SC_BAD_REQUEST", "無効な要求" },
		{"External.SC_UNAUTHORIZED", "許可されていません。" },
		{"External.SC_FORBIDDEN", "禁止されてます" },
		{"External.SC_NOT_FOUND", "見つかりません"},
		{"External.SC_INTERNAL_SERVER_ERROR", "内部サーバー・エラー"},
		{"External.SC_NOT_IMPLEMENTED", "採用されていません"},
		{"External.SC_BAD_GATEWAY", "誤ったゲートウェイ"},
		{"External.SC_SERVICE_UNAVAILABLE", "サービス使用不可"},
		{"External.ERROR", "エラー"},
		{"External.ERROR_SERVLET_TAG", "<!--[この Servlet タグ処理中にエラーが発生しました] {0,number,integer}: {1} -->" },
		{"External.Init.host_not_found", "内部エラー: IcsjMonitor の初期化時に、ローカル・ホストが獲得できませんでした "},
		{"External.Exception", "例外が発生しました。"},
		{"External.Init.Redirect_Err_Failed", "内部エラー: ポート {0, number, integer} を使用して System.err を httpd のエラー・ログにリダイレクトしようとしていますが  BindException が検出されました。"},
		{"External.Init.Redirect_Out_Failed", "内部エラー: ポート {0, number, integer} を使用して System.out を httpd のトレース・ログにリダイレクトしようとしていますが、BindException が検出されました。"},
		{"External.Init.Redirect_Log_Failed", "内部エラー: ポート {0, number, integer} を使用して log() メソッドを httpdのトレース・ログにリダイレクトしようとしましたが、BindException  が検出されました。"},
		{"External.Init.Interrupted_Controller", "内部エラー: コントローラー・スレッドが中断されました。"},
		{"External.Run.ServerSocket_Error", "内部エラー: サーバー・ソケットを作成できません。IcsjMonitor スレッドは中断されました。"},
		{"External.Run.host_not_found", "内部エラー: IcsjMonitor のセットアップ中にローカル・ホストを獲得できませんでした。"},
		{"External.Run.Request_Error", "内部エラー: 要求の処理中に例外が発生しました。"},
		{"External.Run.Send_Error_IO_Exception", "内部エラー: エラー応答コードの送信中に入出力例外が発生しました。"},
		{"External.Run.Request_Accept_Error", "内部エラー: 要求を受け入れようとしているときに例外が発生しました。"},
		{"External.Run.Interrupt_Join", "内部エラー: スレッドを結合しようとしているときに割込み例外が発生しました。"},
		{"External.Run.Servlet_Destroy", "内部エラー: Servlet の破棄により出された例外が検出されました。"},
		{"External.Run.Thread_Stop", "内部エラー: スレッドを停止しようとした際の例外"},
		{"External.Run.Loaded_Servlet_Destroy", "内部エラー: ロードされた Servlet の破棄により出された例外が検出されました。" },
		{"External.Run.Cfg_File_Not_Found", "Servlet 構成ファイル {0} が見つかりません "},
		{"External.Run.Cfg_IO_Exception", "内部エラー: Servlet 構成ファイル {0} を読み取ろうとしているときに入出力例外検出されました。"},
		{"External.Run.Invalid_Servlet_Arg", "内部エラー: 無効な Servlet 初期パラメーター - NoSuchElementException が検出されました。"},
		{"External.Run.Closing_Streams", "内部エラー: ストリームのクローズ中の例外"},
		{"External.Run.Killthd_Servlet_Destroy", "内部エラー: kill スレッドから開始された終了メソッドの中で、 Servlet 破棄により出された例外が検出されました。"},
		{"External.JThdApp.Noclass", "クラス {0} をロード/インスタンス化しようとした際の NoClassDefFoundError"},
		{"External.JThdApp.Class_Cast_Exception", "クラス {0} をロード/インスタンス化しようとした際の ClassCastException" },
		{"External.JThdApp.Internal_Hashtable_Error", "内部ハッシュ・テーブル・エラー" },
		{"External.JThdApp.Instantiation_Exception", "InstantiationException: {0} "}
    };
}
