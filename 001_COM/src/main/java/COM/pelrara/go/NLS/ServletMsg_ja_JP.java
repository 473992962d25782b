/*
 * Supplies the Japanese (ja_JP) texts for a servlet runtime's messages as a
 * java.util.ListResourceBundle, built from one static table of key and text pairs that getContents
 * hands out. ResourceBundle.getBundle finds this class by adding the locale suffix to the base
 * name. The first time a key is looked up, the bundle reads the pairs and builds its own
 * key-to-text map. Keys fall into an Internal group, covering configuration, loading and servlet
 * errors, and an External group, covering status texts and monitor and thread errors. Texts that
 * contain placeholders are patterns whose arguments the caller supplies when formatting.
 */
package COM.pelrara.go.NLS;

/**
 * The class must stay public with a public no-argument constructor, here the implicit one, because
 * ResourceBundle.getBundle creates it by reflection. The package and class name together encode
 * the base name and the ja_JP locale, so renaming either one stops the lookup from finding these
 * texts.
 */
public class ServletMsg_ja_JP extends java.util.ListResourceBundle
{
	/**
	 * Returns the static table itself rather than a copy, so every instance of this bundle reads
	 * the same pairs. ListResourceBundle treats each inner array as a String key followed by its
	 * value, and a null key or value makes building the map throw NullPointerException. Pairs are
	 * put into the map in order, so a key listed twice keeps only its later text. For example, the
	 * second Internal.SERVLET_LOADING_ERROR entry, whose servlet name sits in parentheses,
	 * replaces the first.
	 */
	public Object[][] getContents()
	{
		// The field is filled by the static initializer before any instance can exist, so this
		// never returns null.
		return contents;
	}

	static final Object[][] contents =
	{
			{ 
				"Internal._NON_NUMERIC_HTTP_RESP", //$MLS$
				"HTTP_RESPONSE \u306b\u6570\u5024\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u305b\u3093 --> HTTP_RESPONSE=\u007b0\u007d"   //$MLS - {0} HTTP_RESPONSE
			},

			{ 
                                "Internal.SSI_ERROR", //$MLS$
                                "\u30b5\u30fc\u30d3\u30b9\u6a5f\u80fd\u306e\u5b9f\u884c\u4e2d\u306b SSI Servlet \u007b0\u007d \u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002" //$MLS$
			},

			{ 
				"Internal.SERVLET_INIT_WARNING", //$MLS$
				"Servlet \u521d\u671f\u5316\u306e\u8b66\u544a: \u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u540d\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u306a\u3044\u306e\u3067\u3001\u30d5\u30a1\u30a4\u30eb\u540d\u306f \u007b0\u007d \u3068\u307f\u306a\u3055\u308c\u307e\u3059\u3002"									//$MLS$ - {0} filename
			},

		{ 
				"Internal.INVALID_CONFIG_FILE_NOT_EXIST", //$MLS$
				"\u007b0\u007d \u306f\u6709\u52b9\u306a\u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u3067\u306a\u304f\u3001\u5b58\u5728\u3057\u3066\u3044\u307e\u305b\u3093\u3002"									//$MLS$ - {0} filename
			},
					
		{ 
				"Internal.INVALID_CONFIG_FILE_DIR", //$MLS$
				"\u007b0\u007d \u306f\u6709\u52b9\u306a\u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u3067\u306a\u304f\u3001\u30c7\u30a3\u30ec\u30af\u30c8\u30ea\u30fc\u3067\u3059\u3002"									//$MLS$ - {0} filename
			},

		{ 
				"Internal.SERVER_CANT_READ", //$MLS$
				"\u30b5\u30fc\u30d0\u30fc\u306b\u3001\u6b21\u306e\u69cb\u6210\u30d5\u30a1\u30a4\u30eb \u007b0\u007d \u306b\u5bfe\u3059\u308b\u8aad\u53d6\u308a\u8a31\u53ef\u304c\u3042\u308a\u307e\u305b\u3093\u3002"									//$MLS$ - {0} filename
			},

		{ 
				"Internal.SERVER_INIT_EXCEPTION_THROWN", //$MLS$
				"\u30b5\u30fc\u30d0\u30fc\u306e\u521d\u671f\u5316\u4e2d\u306b\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"									//$MLS$
			},

		{ 
				"Internal.SERVLET_ERROR", //$MLS$
				"\u30b5\u30fc\u30d3\u30b9\u6a5f\u80fd\u306e\u5b9f\u884c\u4e2d\u306b Servlet \u007b0\u007d \u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"									//$MLS$ - {0} Servlet name
			},

		{ 
				"Internal.CANT_OPEN_SERVLET_DEBUGLOG", //$MLS$
				"Servlet \u30c7\u30d0\u30c3\u30b0\u30fb\u30ed\u30b0\u3092\u30aa\u30fc\u30d7\u30f3\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f"									//$MLS$
			},

		{ 
				"Internal.CANT_REDIRECT_ERROR_STREAM", //$MLS$
				"\u5185\u90e8 JVM \u306f\u6a19\u6e96\u30a8\u30e9\u30fc\u30fb\u30b9\u30c8\u30ea\u30fc\u30e0\u306b\u30ea\u30c0\u30a4\u30ec\u30af\u30c8\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f"									//$MLS$
			},

		{ 
				"Internal.CANT_REDIRECT_OUTPUT_STREAM", //$MLS$
				"\u5185\u90e8 JVM \u306f\u6a19\u6e96\u51fa\u529b\u30b9\u30c8\u30ea\u30fc\u30e0\u306b\u30ea\u30c0\u30a4\u30ec\u30af\u30c8\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f"//$MLS$
									//$MLS$
			},


		{ 
				"Internal.SERVLET_NOT_FOUND", //$MLS$
				"Servlet \u30a8\u30e9\u30fc: Servlet \u3092\u898b\u3064\u3051\u3089\u308c\u307e\u305b\u3093\u3067\u3057\u305f \u007b0\u007d"									//$MLS$ - {0} servlet name
			},

		{ 
				"Internal.COULDNT_CREATE_SERVLET", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - \u6b21\u306e\u30d6\u30ed\u30c3\u30af\u304b\u3089 Servlet \u3092\u4f5c\u6210\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f:\n \u007b0\u007d"									//$MLS$ - {0} servlet configuration block
			},

		{ 
				"Internal.SSI_DIRECTIVE_FAILED", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - \u540d\u524d\u306e\u6307\u5b9a\u3055\u308c\u305f Servlet \u304c\u3042\u308a\u307e\u305b\u3093" +
				"\u007b0\u007d has been configured",
			},
			
		{ 
				"Internal.MALFORMED_SERVLET_CONFIG", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - \u5f62\u5f0f\u306b\u8aa4\u308a\u306e\u3042\u308b Servlet \u69cb\u6210\u30d6\u30ed\u30c3\u30af\u304c\u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u5185\u3067\u898b\u3064\u304b\u308a\u307e\u3057\u305f\u3002"//$MLS$
									//$MLS$
			},

		{ 
				"Internal.SERVLET_CONFIG_ERROR", //$MLS$
				"Servlet \u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u3067\u30a8\u30e9\u30fc\u304c\u898b\u3064\u304b\u308a\u307e\u3057\u305f\u3002"//$MLS$
									//$MLS$
			},

		{ 
				"Internal.READ_CONFIG_IO_ERROR", //$MLS$
				"Servlet \u69cb\u6210\u30d5\u30a1\u30a4\u30eb\u306e\u8aad\u53d6\u308a\u4e2d\u306b\u5165\u51fa\u529b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f"//$MLS$
				//$MLS$
			},

		{ 
				"Internal.INVALID_DIRECTIVE", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - Servlet \u69cb\u6210\u30c7\u30a3\u30ec\u30af\u30c6\u30a3\u30d6\u304c\u7121\u52b9\u3067\u3059\u3002 \u007b0\u007d"									//$MLS$ - {0} directive
			},

		{ 
				"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - Servlet \u30c7\u30a3\u30ec\u30af\u30c6\u30a3\u30d6\u306b\u5f15\u6570\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093"//$MLS$
									//$MLS$
			},

		{ 
				"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - Servlet \u30c7\u30a3\u30ec\u30af\u30c6\u30a3\u30d6\u884c\u306b\u30af\u30e9\u30b9\u540d\u304c\u3042\u308a\u307e\u305b\u3093"//$MLS$
									//$MLS$
			},

		{ 
				"Internal.NO_OPEN_SERVLET_DIRECTIVE", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - Servlet \u30c7\u30a3\u30ec\u30af\u30c6\u30a3\u30d6\u884c\u306b\u5de6\u4e2d\u62ec\u5f27\u304c\u3042\u308a\u307e\u305b\u3093"//$MLS$
									//$MLS$
			},

		{ 
				"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - \u30d1\u30e9\u30e1\u30fc\u30bf\u30fc\u30fb\u30ea\u30b9\u30c8\u306b\u30d1\u30e9\u30e1\u30fc\u30bf\u30fc\u306e\u5024\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093"//$MLS$
									//$MLS$
			},

		{ 
				"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - \u30d1\u30e9\u30e1\u30fc\u30bf\u30fc\u30fb\u30ea\u30b9\u30c8\u306b\u30d1\u30e9\u30e1\u30fc\u30bf\u30fc\u306e\u540d\u524d\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093"//$MLS$
									//$MLS$
			},

		{ 
				"Internal.NO_EQUALS_SERVLET_DIRECTIVE", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - \u30d1\u30e9\u30e1\u30fc\u30bf\u30fc\u30fb\u30ea\u30b9\u30c8\u306b\u7b49\u53f7\u304c\u3042\u308a\u307e\u305b\u3093"//$MLS$
									//$MLS$
			},

		{ 
				"Internal.NO_ARGUMENTS_DIRECTIVE", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - \u30c7\u30a3\u30ec\u30af\u30c6\u30a3\u30d6\u306b\u5f15\u6570\u304c\u6307\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002 \u007b0\u007d"									//$MLS$ - {0} directive
			},

		{ 
				"Internal.SERVLET_DIRECTIVE_NO_BRACE", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - \u30d5\u30a1\u30a4\u30eb\u306e\u7d42\u308f\u308a\u306e\u3042\u308b\u4f4d\u7f6e\u304c\u65e9\u3059\u304e\u307e\u3059\u3002Servlet \u30c7\u30a3\u30ec\u30af\u30c6\u30a3\u30d6\u306e\u7d42\u308f\u308a\u306f\u53f3\u4e2d\u62ec\u5f27\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002"//$MLS$
									//$MLS$
			},

		{ 
				"Internal.INVALID_SSI_CONFIG", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - SSI \u69cb\u6210\u304c\u7121\u52b9\u3067\u3059\u3002 \u007b0\u007d"									//$MLS$ - {0} line
			},

		{ 
				"Internal.INTERNAL_SERVLET_ALIAS_FAILED", //$MLS$
				"Servlet \u69cb\u6210\u30a8\u30e9\u30fc - \u007b0\u007d \u306e\u5225\u540d\u4fdd\u7ba1\u304c\u5931\u6557\u3057\u307e\u3057\u305f\u3002Servlet \u007b0\u007d \u306f\u5b58\u5728\u3057\u307e\u305b\u3093"									//$MLS$ - {0} servlet
			},

		{ 
				"Internal.SERVLET_LOADING_ERROR", //$MLS$
				"Servlet \u007b0\u007d \u306e\u30ed\u30fc\u30c9\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"									//$MLS$
			},

		{ 
				"Internal.FILE_NOT_FOUND", //$MLS$
				"\u30d5\u30a1\u30a4\u30eb \u007b0\u007d \u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002"																	//$MLS$ - {0} filename
			},

		{ 
				"Internal.SERVLET_LOADING_ERROR_INVALID", //$MLS$
				"Servlet (\u007b0\u007d) \u306e\u30ed\u30fc\u30c9\u4e2d\u306b\u30a8\u30e9\u30fc: \u007b1\u007d \u306f\u6709\u52b9\u306a\u30af\u30e9\u30b9\u540d\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002"									//$MLS$ - {0} - servlet name, {1} - classname
			},

		{ 
				"Internal.SERVLET_LOADING_ERROR", //$MLS$
				"Servlet (\u007b0\u007d) \u306e\u30ed\u30fc\u30c9\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"									//$MLS$ - {0} servlet name
			},

		{ 
				"Internal.SERVLET_CLASS_NOT_FOUND", //$MLS$
				"\u30af\u30e9\u30b9 \u007b0\u007d \u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002CLASSPATH \u3092\u691c\u67fb\u3057\u3066\u304f\u3060\u3055\u3044\u3002"																	//$MLS$ - {0} servlet class name
			},

		{ 
				"Internal.BAD_INSTANCE", //$MLS$
				"\u30af\u30e9\u30b9 \u007b0\u007d \u306e\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u3092\u4f5c\u6210\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002"																	//$MLS$ - {0} servlet class name
			},

		{ 
				"Internal.CORRUPT_SER_FILE", //$MLS$
				"\u9010\u6b21\u5316\u30d5\u30a1\u30a4\u30eb\u304c\u58ca\u308c\u3066\u3044\u307e\u3059\u3002"																	//$MLS$
			},

		{ 
				"Internal.IO_ERROR", //$MLS$
				"\u30af\u30e9\u30b9 \u007b0\u007d \u306e\u30ed\u30fc\u30c9\u4e2d\u306b\u5165\u51fa\u529b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"																	//$MLS$ - {0} servlet class name
			},

		{ 
				"Internal.SERVLET_INIT_ERROR", //$MLS$
				"Servlet \u007b0\u007d \u306e\u521d\u671f\u5316\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"																	//$MLS$ - {0} servlet class name
			},

		{ 
				"Internal.INVALID_SERVLET", //$MLS$
				"\u007b0\u007d \u306f\u6709\u52b9\u306a Servlet \u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002"																	//$MLS$ - {0} servlet class name
			},

		{ 
				"Internal.SERVLET_EXEC_EXCEPTION", //$MLS$
				"Servlet \u007b0\u007d \u306e\u5b9f\u884c\u4e2d\u306b\u4f8b\u5916\u304c\u691c\u51fa\u3055\u308c\u307e\u3057\u305f\u3002"																	//$MLS$ - {0} servlet class name
					//$MLS$
			},





		{"External.SC_OK","OK"}, //$MLS$
		{"External.SC_CREATED","\u4f5c\u6210\u6e08\u307f"}, //$MLS$
		{"External.SC_ACCEPTED","\u53d7\u8afe\u6e08\u307f" }, //$MLS$
		{"External.SC_NO_CONTENT","\u30b3\u30f3\u30c6\u30f3\u30c4\u306a\u3057"}, //$MLS$
		{"External.SC_MOVED_PERMANENTLY","\u6c38\u4e45\u306b\u79fb\u52d5\u3055\u308c\u307e\u3057\u305f\u3002"}, //$MLS$
		{"External.SC_MOVED_TEMPORARILY","\u4e00\u6642\u7684\u306b\u79fb\u52d5\u3055\u308c\u307e\u3057\u305f\u3002"}, //$MLS$
		{"External.SC_NOT_MODIFIED","\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002"}, //$MLS$
		{"External.SC_BAD_REQUEST","\u7121\u52b9\u306a\u8981\u6c42"}, //$MLS$
		{"External.SC_UNAUTHORIZED","\u8a31\u53ef\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002"}, //$MLS$
		{"External.SC_FORBIDDEN","\u7981\u6b62\u3055\u308c\u3066\u307e\u3059"}, //$MLS$
		{"External.SC_NOT_FOUND","\u898b\u3064\u304b\u308a\u307e\u305b\u3093"}, //$MLS$
		{"External.SC_INTERNAL_SERVER_ERROR","\u5185\u90e8\u30b5\u30fc\u30d0\u30fc\u30fb\u30a8\u30e9\u30fc"}, //$MLS$
		{"External.SC_NOT_IMPLEMENTED","\u63a1\u7528\u3055\u308c\u3066\u3044\u307e\u305b\u3093"}, //$MLS$
		{"External.SC_BAD_GATEWAY","\u8aa4\u3063\u305f\u30b2\u30fc\u30c8\u30a6\u30a7\u30a4"}, //$MLS$
		{"External.SC_SERVICE_UNAVAILABLE","\u30b5\u30fc\u30d3\u30b9\u4f7f\u7528\u4e0d\u53ef"}, //$MLS$


		{ 
				"External.ERROR", //$MLS$
				"\u30a8\u30e9\u30fc"								//$MLS$ 
			},
		{ 
				"External.ERROR_SERVLET_TAG", //$MLS$
				"<!--[\u3053\u306e Servlet \u30bf\u30b0\u51e6\u7406\u4e2d\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f] \u007b0,number,integer\u007d: \u007b1\u007d -->"						//$MLS$
			},
		{ 
				"External.Init.host_not_found", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: IcsjMonitor \u306e\u521d\u671f\u5316\u6642\u306b\u3001\u30ed\u30fc\u30ab\u30eb\u30fb\u30db\u30b9\u30c8\u304c\u7372\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f "								//$MLS$		
			},
		{ 
				"External.Exception", //$MLS$
			"\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"								//$MLS$ 
			},
		{ 
				"External.Init.Redirect_Err_Failed", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30dd\u30fc\u30c8 \u007b0, number, integer\u007d \u3092\u4f7f\u7528\u3057\u3066 System.err \u3092 httpd \u306e\u30a8\u30e9\u30fc\u30fb\u30ed\u30b0\u306b\u30ea\u30c0\u30a4\u30ec\u30af\u30c8\u3057\u3088\u3046\u3068\u3057\u3066\u3044\u307e\u3059\u304c  BindException \u304c\u691c\u51fa\u3055\u308c\u307e\u3057\u305f\u3002"								//$MLS$ - {0} - port
			},
		{ 
				"External.Init.Redirect_Out_Failed", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30dd\u30fc\u30c8 \u007b0, number, integer\u007d \u3092\u4f7f\u7528\u3057\u3066 System.out \u3092 httpd \u306e\u30c8\u30ec\u30fc\u30b9\u30fb\u30ed\u30b0\u306b\u30ea\u30c0\u30a4\u30ec\u30af\u30c8\u3057\u3088\u3046\u3068\u3057\u3066\u3044\u307e\u3059\u304c\u3001BindException \u304c\u691c\u51fa\u3055\u308c\u307e\u3057\u305f\u3002"								//$MLS$ - {0} - port
			},
		{ 
				"External.Init.Redirect_Log_Failed", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30dd\u30fc\u30c8 \u007b0, number, integer\u007d \u3092\u4f7f\u7528\u3057\u3066 log() \u30e1\u30bd\u30c3\u30c9\u3092 httpd\u306e\u30c8\u30ec\u30fc\u30b9\u30fb\u30ed\u30b0\u306b\u30ea\u30c0\u30a4\u30ec\u30af\u30c8\u3057\u3088\u3046\u3068\u3057\u307e\u3057\u305f\u304c\u3001BindException  \u304c\u691c\u51fa\u3055\u308c\u307e\u3057\u305f\u3002"								//$MLS$ - {0} - port
			},
			{ 
				"External.Init.Interrupted_Controller", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30b3\u30f3\u30c8\u30ed\u30fc\u30e9\u30fc\u30fb\u30b9\u30ec\u30c3\u30c9\u304c\u4e2d\u65ad\u3055\u308c\u307e\u3057\u305f\u3002"								//$MLS$ 
			},
			{ 
				"External.Run.ServerSocket_Error", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30b5\u30fc\u30d0\u30fc\u30fb\u30bd\u30b1\u30c3\u30c8\u3092\u4f5c\u6210\u3067\u304d\u307e\u305b\u3093\u3002IcsjMonitor \u30b9\u30ec\u30c3\u30c9\u306f\u4e2d\u65ad\u3055\u308c\u307e\u3057\u305f\u3002"								//$MLS$ 
			},
			{ 
				"External.Run.host_not_found", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: IcsjMonitor \u306e\u30bb\u30c3\u30c8\u30a2\u30c3\u30d7\u4e2d\u306b\u30ed\u30fc\u30ab\u30eb\u30fb\u30db\u30b9\u30c8\u3092\u7372\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002"								//$MLS$ 
			},
			{ 
				"External.Run.Request_Error", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u8981\u6c42\u306e\u51e6\u7406\u4e2d\u306b\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"								//$MLS$ 
			},
			{ 
				"External.Run.Send_Error_IO_Exception", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30a8\u30e9\u30fc\u5fdc\u7b54\u30b3\u30fc\u30c9\u306e\u9001\u4fe1\u4e2d\u306b\u5165\u51fa\u529b\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"								//$MLS$ 
			},
			{ 
				"External.Run.Request_Accept_Error", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u8981\u6c42\u3092\u53d7\u3051\u5165\u308c\u3088\u3046\u3068\u3057\u3066\u3044\u308b\u3068\u304d\u306b\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"								//$MLS$ 
			},
			{ 
				"External.Run.Interrupt_Join", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30b9\u30ec\u30c3\u30c9\u3092\u7d50\u5408\u3057\u3088\u3046\u3068\u3057\u3066\u3044\u308b\u3068\u304d\u306b\u5272\u8fbc\u307f\u4f8b\u5916\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002"								//$MLS$ 
			},
			{ 
				"External.Run.Servlet_Destroy", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: Servlet \u306e\u7834\u68c4\u306b\u3088\u308a\u51fa\u3055\u308c\u305f\u4f8b\u5916\u304c\u691c\u51fa\u3055\u308c\u307e\u3057\u305f\u3002"								//$MLS$ 
			},
			{ 
				"External.Run.Thread_Stop", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30b9\u30ec\u30c3\u30c9\u3092\u505c\u6b62\u3057\u3088\u3046\u3068\u3057\u305f\u969b\u306e\u4f8b\u5916"								//$MLS$ 
			},
			{ 
				"External.Run.Loaded_Servlet_Destroy", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30ed\u30fc\u30c9\u3055\u308c\u305f Servlet \u306e\u7834\u68c4\u306b\u3088\u308a\u51fa\u3055\u308c\u305f\u4f8b\u5916\u304c\u691c\u51fa\u3055\u308c\u307e\u3057\u305f\u3002"								//$MLS$ 
			},
			{ 
				"External.Run.Cfg_File_Not_Found", //$MLS$
			"Servlet \u69cb\u6210\u30d5\u30a1\u30a4\u30eb \u007b0\u007d \u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093 "								//$MLS$ - {0} - Servlet config file
			},
			{ 
				"External.Run.Cfg_IO_Exception", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: Servlet \u69cb\u6210\u30d5\u30a1\u30a4\u30eb \u007b0\u007d \u3092\u8aad\u307f\u53d6\u308d\u3046\u3068\u3057\u3066\u3044\u308b\u3068\u304d\u306b\u5165\u51fa\u529b\u4f8b\u5916\u691c\u51fa\u3055\u308c\u307e\u3057\u305f\u3002" //$MLS$ - {0} - Servlet config file
							//$MLS$
			},
			{ 
				"External.Run.Invalid_Servlet_Arg", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u7121\u52b9\u306a Servlet \u521d\u671f\u30d1\u30e9\u30e1\u30fc\u30bf\u30fc - NoSuchElementException \u304c\u691c\u51fa\u3055\u308c\u307e\u3057\u305f\u3002" //$MLS$
							//$MLS$
			},
			{ 
				"External.Run.Closing_Streams", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: \u30b9\u30c8\u30ea\u30fc\u30e0\u306e\u30af\u30ed\u30fc\u30ba\u4e2d\u306e\u4f8b\u5916" //$MLS$
							//$MLS$
			},
			{ 
				"External.Run.Killthd_Servlet_Destroy", //$MLS$
			"\u5185\u90e8\u30a8\u30e9\u30fc: kill \u30b9\u30ec\u30c3\u30c9\u304b\u3089\u958b\u59cb\u3055\u308c\u305f\u7d42\u4e86\u30e1\u30bd\u30c3\u30c9\u306e\u4e2d\u3067\u3001 Servlet \u7834\u68c4\u306b\u3088\u308a\u51fa\u3055\u308c\u305f\u4f8b\u5916\u304c\u691c\u51fa\u3055\u308c\u307e\u3057\u305f\u3002" //$MLS$
							//$MLS$
			},
			{ 
				"External.JThdApp.Noclass", //$MLS$
			"\u30af\u30e9\u30b9 \u007b0\u007d \u3092\u30ed\u30fc\u30c9/\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u5316\u3057\u3088\u3046\u3068\u3057\u305f\u969b\u306e NoClassDefFoundError" //$MLS$
							//$MLS$
			},
			{ 
				"External.JThdApp.Class_Cast_Exception", //$MLS$
			"\u30af\u30e9\u30b9 \u007b0\u007d \u3092\u30ed\u30fc\u30c9/\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u5316\u3057\u3088\u3046\u3068\u3057\u305f\u969b\u306e ClassCastException" //$MLS$
							//$MLS$
			},
			{ 
				"External.JThdApp.Internal_Hashtable_Error", //$MLS$
			"\u5185\u90e8\u30cf\u30c3\u30b7\u30e5\u30fb\u30c6\u30fc\u30d6\u30eb\u30fb\u30a8\u30e9\u30fc" //$MLS$
							//$MLS$
			},
			{ 
				"External.JThdApp.Instantiation_Exception", //$MLS$
			"InstantiationException: \u007b0\u007d " //$MLS$
							//$MLS$
			}
			

	};

};
