/*
 * Supplies Korean-locale message texts for a servlet engine as a Java resource bundle of fixed
 * key/value pairs. ResourceBundle.getBundle selects this class when the requested locale is ko_KR,
 * because of the _ko_KR suffix on the class name. The bundle is then searched by key. Keys
 * starting with "Internal." cover configuration loading, servlet loading and running errors. Keys
 * starting with "External." cover HTTP status phrases and monitor/thread runtime errors. Texts
 * containing {n} markers are java.text.MessageFormat patterns, so the caller must format them with
 * the matching arguments rather than print them raw.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle turns the rows from getContents into a key-to-value lookup table the first
 * time the bundle is queried, and getString or getObject then answer from that table. A key not
 * found here is looked up in the parent bundle that getBundle attached, and throws
 * MissingResourceException if no bundle in the chain has it. Because lookup is by exact key
 * string, a renamed key silently stops matching callers that still use the old name.
 */
public class ServletMsg_ko_KR extends ListResourceBundle
{

	/**
	 * Hands the static table itself to ListResourceBundle, which reads it when building its lookup
	 * map. No copy is made here, so every instance of this bundle shares the same rows. Any caller
	 * that writes into the returned array changes the texts seen by all of them.
	 */
	public Object[][] getContents()
	{
		// The same array object is returned on every call. Nothing is built per call, so the cost
		// is constant however often the bundle is loaded.
		return contents;
	}

	static final Object contents[][] = {
		{"Internal._NON_NUMERIC_HTTP_RESP",
		 		"HTTP_RESPONSE\uc5d0 \uc22b\uc790\uac12\uc774 \ub4e4\uc5b4\uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4--> " +
				"HTTP_RESPONSE={0}"},
		{"Internal.SSI_ERROR",
				"\uC11C\uBE44\uC2A4 \uAE30\uB2A5\uC744 \uC2E4\uD589\uD558\uB294 \uC911\uC5D0 " +
				"SSI Servlet {0}\uC5D0 \uC624\uB958"},
		{"Internal.SERVLET_INIT_WARNING",
				"Servlet \uCD08\uAE30\uC124\uC815 \uC624\uB958: " +
			 	"\uAD6C\uC131 \uD30C\uC77C \uC774\uB984\uC774 \uC81C\uACF5\uB418\uC9C0 \uC54A\uC544\uC11C " +
			 	"{0}\uC73C\uB85C \uAC04\uC8FC\uB429\uB2C8\uB514."},

		{"Internal.INVALID_CONFIG_FILE_NOT_EXIST",
				"{0}\uC774 \uC720\uD6A8\uD55C \uAD6C\uC131 \uD30C\uC77C\uC774 \uC544\uB2D9\uB2C8\uB2E4. " +
				"\uC774\uAC83\uC774 \uC874\uC7AC\uD558\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4."},

		{"Internal.INVALID_CONFIG_FILE_DIR",
				"{0}\uC774 \uC720\uD6A8\uD55C \uAD6C\uC131 \uD30C\uC77C\uC774 " +
			 	"\uC544\uB2D9\uB2C8\uB2E4. \uC774\uAC83\uC740 \uB514\uB809\uD1A0\uB9AC\uC785\uB2C8\uB2E4."},

		{"Internal.SERVER_CANT_READ",
				"\uc11c\ubc84\uc5d0 \uad6c\uc131 \ud30c\uc77c\uc5d0 \ub300\ud55c "
				+ "\uc77d\uae30\uac00 \ud5c8\uc6a9\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4: {0}"},
		{"Internal.SERVER_INIT_EXCEPTION_THROWN",
				"\uc11c\ubc84 \ucd08\uae30\uc124\uc815\uc2dc "
				+ "\uc608\uc678\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4"},

		{"Internal.SERVLET_ERROR",
				"\uC11C\uBE44\uC2A4 \uAE30\uB2A5\uC744 \uC2E4\uD589\uD558\uB294 \uC911\uC5D0 " +
			 	"Servlet {0}\uC5D0 \uC624\uB958"},

		{"Internal.CANT_OPEN_SERVLET_DEBUGLOG",
				"servlet \uB514\uBC84\uADF8 \uB85C\uADF8\uB97C \uC5F4 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
		{"Internal.CANT_REDIRECT_ERROR_STREAM",
				"\uB0B4\uBD80 JVM\uC774 \uD45C\uC900 \uC624\uB958 \uC2A4\uD2B8\uB9BC\uC758 \uBC29\uD5A5\uC744 \uC7AC\uC9C0\uC815\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},
		{"Internal.CANT_REDIRECT_OUTPUT_STREAM",
				"\uB0B4\uBD80 JVM\uC774 \uD45C\uC900 \uCD9C\uB825 \uC2A4\uD2B8\uB9BC\uC758 \uBC29\uD5A5\uC744 \uC7AC\uC9C0\uC815\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},

		{"Internal.SERVLET_NOT_FOUND",
				"Servlet \uC624\uB958: Servlet {0}\uC744 "
				+ "\ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4."},

		{"Internal.COULDNT_CREATE_SERVLET",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
				"\ub2e4\uc74c \ube14\ub85d\uc73c\ub85c\ubd80\ud130 " +
			 	"Servlet\uc744 \uc791\uc131\ud560 \uc218 \uc5c6\uc74c:\n {0}"},
		{"Internal.SSI_DIRECTIVE_FAILED",
				"Servlet \uad6c\uc131 \uc624\ub958 - \uc774\ub984\uc758 servlet\uc774 \uc5c6\uc2b5\ub2c8\ub2e4 " +
				"{0}\uc774 \uad6c\uc131\ub418\uc5c8\uc2b5\ub2c8\ub2e4."},
		{"Internal.MALFORMED_SERVLET_CONFIG",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
				"\uad6c\uc131 \ud30c\uc77c\uc5d0 " +
				"\uc798\ubabb \ud615\uc131\ub41c servlet \uad6c\uc131 \ube14\ub85d\uc774 \uc788\uc2b5\ub2c8\ub2e4."},
		{"Internal.SERVLET_CONFIG_ERROR",
				"Servlet \uad6c\uc131 \ud30c\uc77c\uc5d0 " +
				"\uc624\ub958\uac00 \uc788\uc2b5\ub2c8\ub2e4."},
		{"Internal.READ_CONFIG_IO_ERROR",
				"Servlet \uad6c\uc131 \ud30c\uc77c\uc744 " +
				"\uc77d\ub294 \ub3c4\uc911 I/O \uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4."},
		{"Internal.INVALID_DIRECTIVE",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
			 	"\uc798\ubabb\ub41c servlet \uad6c\uc131 \uc9c0\uc815\ubb38: {0}"},
		{"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
			 	"Servlet \uc9c0\uc815\ubb38\uc5d0 " +
			 	"\uc778\uc218\uac00 \uc5c6\uc2b5\ub2c8\ub2e4."},
		{"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
			 	"Servlet \uc9c0\uc815\ubb38 \ud589\uc5d0 " +
			 	"\ud074\ub798\uc2a4 \uc774\ub984\uc774 \uc5c6\uc2b5\ub2c8\ub2e4."},
		{"Internal.NO_OPEN_SERVLET_DIRECTIVE",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
			 	"Servlet \uc9c0\uc815\ubb38 \ud589\uc5d0 " +
			 	"\uc67c\ucabd \uad04\ud638 ({)\uac00 \uc5c6\uc2b5\ub2c8\ub2e4."},
		{"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
				"\ub9e4\uac1c\ubcc0\uc218 " +
				"\ubaa9\ub85d\uc5d0 \ub9e4\uac1c\ubcc0\uc218 \uac12\uc774 \uc5c6\uc2b5\ub2c8\ub2e4."},
		{"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
				"\ub9e4\uac1c\ubcc0\uc218 " +
				"\ubaa9\ub85d\uc5d0 \ub9e4\uac1c\ubcc0\uc218 \uc774\ub984\uc774 \uc5c6\uc2b5\ub2c8\ub2e4."},
		{"Internal.NO_EQUALS_SERVLET_DIRECTIVE",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
				"\ub9e4\uac1c\ubcc0\uc218 " +
				"\ubaa9\ub85d\uc5d0 \ub4f1\ud638\uac00 \uc5c6\uc2b5\ub2c8\ub2e4."},
		{"Internal.NO_ARGUMENTS_DIRECTIVE",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
			 	"\uc9c0\uc815\ubb38\uc5d0 " +
			 	"\uc9c0\uc815\ub41c \uc778\uc218\uac00 \uc5c6\uc74c: {0}"},

		{"Internal.SERVLET_DIRECTIVE_NO_BRACE",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
			 	"\ud30c\uc77c \ub05d\uc774 \ube68\ub9ac " +
			 	"\ubc1c\uacac\ub418\uc5c8\uc2b5\ub2c8\ub2e4. " +
			 	"Servlet \uc9c0\uc815\ubb38\uc774 \uc624\ub978\ucabd " +
			 	"\uad04\ud638\uac00 \uc5c6\uc2b5\ub2c8\ub2e4."},
		{"Internal.INVALID_SSI_CONFIG",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
			 	"\uc798\ubabb\ub41c SSI \uad6c\uc131: {0}"},

		{"Internal.INTERNAL_SERVLET_ALIAS_FAILED",
				"Servlet \uad6c\uc131 \uc624\ub958 - " +
			 	"{0}\uc5d0 \ub300\ud55c " +
			 	"\ubcc4\uba85 \uc2e4\ud328: servlet {0}\uc774 \uc5c6\uc2b5\ub2c8\ub2e4."},

		{"Internal.SERVLET_LOADING_ERROR",
				"Servlet {0}\uC744 \uB85C\uB4DC\uD558\uB294 \uC911\uC5D0 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},

		{"Internal.FILE_NOT_FOUND",
				"\uD30C\uC77C {0}\uC744 \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},

		{"Internal.SERVLET_LOADING_ERROR_INVALID",
				"Servlet ({0})\uC744 \uB85C\uB4DC\uD558\uB294 \uC911 \uC624\uB958: " +
				"{1}\uC774 \uC720\uD6A8\uD55C \uD074\uB798\uC2A4 \uC774\uB984\uC774 " +
				"\uC544\uB2D9\uB2C8\uB2E4."},

		{"Internal.SERVLET_LOADING_ERROR",
				"Servlet ({0})\uC744 \uB85C\uB4DC\uD558\uB294 \uC911\uC5D0 " +
				"\uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},

		{"Internal.SERVLET_CLASS_NOT_FOUND",
				"\uD074\uB798\uC2A4 {0}\uC744 \uCC3E\uC744 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4. CLASSPATH\uB97C \uD655\uC778\uD558\uC2ED\uC2DC\uC624."},

		{"Internal.BAD_INSTANCE",
				"\uD074\uB798\uC2A4 {0}\uC758 \uC778\uC2A4\uD134\uC2A4\uB97C \uC791\uC131\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4."},

		{"Internal.CORRUPT_SER_FILE",
				"\uC21C\uC11C\uD654\t\uD30C\uC77C\uC774 \uC190\uC0C1\uB418\uC5C8\uC2B5\uB2C8\uB2E4."},

		{"Internal.IO_ERROR",
				"\uD074\uB798\uC2A4 {0}\uC744 \uB85C\uB4DC\uD558\uB294 \uC911\uC5D0 I/O \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},

		{"Internal.SERVLET_INIT_ERROR",
				"Servlet {0}\uC744 \uCD08\uAE30\uC124\uC815\uD558\uB294 \uC911 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},

		{"Internal.INVALID_SERVLET",
				"{0}\uC774 \uC720\uD6A8\uD55C servlet\uC774 \uC544\uB2D9\uB2C8\uB2E4."},

		// Used during execution
		{"Internal.SERVLET_EXEC_EXCEPTION",
				"Servlet {0}\uC744 \uC2E4\uD589\uD558\uB294 \uC911\uC5D0 " +
			 	"\uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4."},

		{"External.SC_OK",
		 	"OK"},
		{"External.SC_CREATED",
		 	"\uc791\uc131\ub418\uc5c8\uc2b5\ub2c8\ub2e4."},
		{"External.SC_ACCEPTED",
		 	"\uc218\uc2e0\ub418\uc5c8\uc2b5\ub2c8\ub2e4."},
		{"External.SC_NO_CONTENT",
		 	"\ub0b4\uc6a9 \uc5c6\uc74c"},
		{"External.SC_MOVED_PERMANENTLY",
			"\uc601\uad6c\uc801\uc73c\ub85c \uc774\ub3d9"},
		{"External.SC_MOVED_TEMPORARILY",
		 	"\uc784\uc2dc\ub85c \uc774\ub3d9"},
		{"External.SC_NOT_MODIFIED",
			"\uc218\uc815\ub418\uc9c0 \uc54a\uc558\uc74c"},
		{"External.SC_BAD_REQUEST",
		 	"\uc798\ubabb\ub41c \uc694\uccad"},
		{"External.SC_UNAUTHORIZED",
		 	"\uad8c\ud55c\uc774 \uc5c6\uc74c"},
		{"External.SC_FORBIDDEN",
		 	"\uae08\uc9c0"},
		{"External.SC_NOT_FOUND",
		 	"\ucc3e\uc9c0 \ubabb\ud588\uc2b5\ub2c8\ub2e4."},
		{"External.SC_INTERNAL_SERVER_ERROR",
		 	"\ub0b4\ubd80 \uc11c\ubc84 \uc624\ub958"},
		{"External.SC_NOT_IMPLEMENTED",
		 	"\uc2e4\ud589\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4."},
		{"External.SC_BAD_GATEWAY",
		 	"\uc798\ubabb\ub41c \uac8c\uc774\ud2b8\uc6e8\uc774"},
		{"External.SC_SERVICE_UNAVAILABLE",
		 	"\uc0ac\uc6a9\ud560 \uc218 \uc5c6\ub294 \uc11c\ube44\uc2a4"},

		{"External.ERROR",
		 	"\uc624\ub958"},
		{"External.ERROR_SERVLET_TAG",
				"<!--[\uc774 servlet " +
				"\ud0dc\uadf8\ub97c " +
				"\ucc98\ub9ac\ud558\ub294 \uc911 " +
				"\uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4] {0,number,integer}: {1} -->"},

		{ "External.Init.host_not_found",
			"\ub0b4\ubd80 \uc624\ub958: IcsjMonitor " +
			"\ucd08\uae30\uc124\uc815\uc2dc " +
			"\uad6d\uc9c0 \ud638\uc2a4\ud2b8\ub97c \ud655\ubcf4\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4",
		},
		{ "External.Exception", 
			"\uc608\uc678\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4:",
		},
		{ "External.Init.Redirect_Err_Failed",
			"\ub0b4\ubd80 \uc624\ub958: \ud3ec\ud2b8\ub97c \uc0ac\uc6a9\ud558\ub294 "
			+ "httpd\uc758 " +
			"\uc624\ub958 \ub85c\uadf8\uc5d0 "
			+ "System.err\uc744 \ub2e4\uc2dc " +
			"\uc9c0\uc815\ud558\ub824\uace0 \uc2dc\ub3c4 " +
			"\uc911, {0, number, integer} - BindException \uBC1C\uACAC:",
		},
		{ "External.Init.Redirect_Out_Failed",
			"\ub0b4\ubd80 \uc624\ub958: \ud3ec\ud2b8\ub97c \uc0ac\uc6a9\ud558\ub294 " +
			"httpd\uc758 \uc624\ub958 \ub85c\uadf8\uc5d0 " +
			"System.out\uc744 \uB2E4\uc2dc \uc9c0\uc815\ud558\ub824\uace0 \uc2dc\ub3c4 \uc911, " +
			"{0, number, integer} - BindException \uBC1C\uACAC:",
		},

		{ "External.Init.Redirect_Log_Failed",
			"\ub0b4\ubd80 \uc624\ub958: \ud3ec\ud2b8\ub97c " +
			"\uc0ac\uc6a9\ud558\ub294 httpd\uc758 " +
			"\ucd94\uc801 \ub85c\uadf8\uc5d0 log() \ubc29\ubc95\uc744 " +
			"\ub2e4\uc2dc \uc9c0\uc815\ud558\ub824\uace0 \uc2dc\ub3c4 " +
			"\uc911, {0, number, integer} - BindException \uBC1C\uACAC:",
		},
		{ "External.Init.Interrupted_Controller",
			"\ub0b4\ubd80 \uc624\ub958: " +
			"\uc778\ud130\ub7fd\ud2b8\ub41c " +
			"\ucee8\ud2b8\ub864\ub7ec " +
			"\uc2a4\ub808\ub4dc",
		},
		{ "External.Run.ServerSocket_Error",
			"\ub0b4\ubd80 \uc624\ub958: IcsjMonitor " +
			"\uc2a4\ub808\ub4dc\ub97c \uc77c\uc2dc " +
			"\uc911\ub2e8\ud558\ub294 " +
			"\uc11c\ubc84 \uc18c\ucf13\uc744 " +
			"\uc791\uc131\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.",
		},
		{ "External.Run.host_not_found",
			"\ub0b4\ubd80 \uc624\ub958: IcsjMonitor " +
			"\uc124\uc815\uc2dc \uad6d\uc9c0 " +
			"\ud638\uc2a4\ud2b8\ub97c " +
			"\ud655\ubcf4\ud560 \uc218 " +
			"\uc5c6\uc2b5\ub2c8\ub2e4.",
		},
		{ "External.Run.Request_Error",
			"\ub0b4\ubd80 \uc624\ub958: " +
			"\uc694\uccad\uc744 \ucc98\ub9ac\ud558\ub294 " +
			"\uc911\uc5d0 " +
			"\uc608\uc678\uac00 " +
			"\ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.",
		},
		{ "External.Run.Send_Error_IO_Exception",
			"\ub0b4\ubd80 \uc624\ub958: \uc624\ub958 " +
			"\uc751\ub2f5 \ucf54\ub4dc " +
			"\uc1a1\uc2e0 \uc911\uc5d0 IO " +
			"\uc608\uc678\uac00 " +
			"\ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.",
		},
		{ "External.Run.Request_Accept_Error",
			"\ub0b4\ubd80 \uc624\ub958: " +
			"\uc694\uccad\uc744 " +
			"\uc2b9\uc778\ud558\ub824\ub294 " +
			"\uc911\uc5d0 " +
			"\uc608\uc678\uac00 " +
			"\ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.",
		},
		{ "External.Run.Interrupt_Join",
			"\ub0b4\ubd80 \uc624\ub958: " +
			"\uc2a4\ub808\ub4dc\ub97c " +
			"\uacb0\ud569\ud558\ub824\ub294 " +
			"\uc911 " +
			"\uc778\ud130\ub7fd\ud2b8 " +
			"\uc608\uc678",
		},
		{ "External.Run.Servlet_Destroy",
			"\ub0b4\ubd80 \uc624\ub958: servlet " +
			"\uc190\uc0c1\uc5d0 " +
			"\uc758\ud574 " +
			"\ubc1c\uc0dd\ud55c \uc608\uc678\ub97c " +
			"\ubc1c\uacac\ud588\uc2b5\ub2c8\ub2e4.",
		},
		{ "External.Run.Thread_Stop",
			"\ub0b4\ubd80 \uc624\ub958: " +
			"\uc2a4\ub808\ub4dc\ub97c " +
			"\uc815\uc9c0\ud558\ub824\ub294 " +
			"\uc911 " +
			"\uc608\uc678",
		},
		{ "External.Run.Loaded_Servlet_Destroy",
			"\ub0b4\ubd80 \uc624\ub958: \ub85c\ub4dc\ub41c " +
			"servlet \uc190\uc0c1\uc5d0 " +
			"\uc758\ud574 " +
			"\ubc1c\uc0dd\ud55c " +
			"\uc608\uc678\ub97c " +
			"\ubc1c\uacac\ud588\uc2b5\ub2c8\ub2e4\ub2e4",
		},
		{ "External.Run.Cfg_File_Not_Found",
			"\ub0b4\ubd80 \uc624\ub958: servlet " +
			"\uad6c\uc131 \ud30c\uc77c {0}\uc744 " +
			"\ucc3e\uc744 \uc218 " +
			"\uc5c6\uc2b5\ub2c8\ub2e4",
		},
		{ "External.Run.Cfg_IO_Exception",
			"\ub0b4\ubd80 \uc624\ub958: servlet " +
			"\uad6c\uc131 \ud30c\uc77c " +
			"{0}\uc744 \uc77d\uc73c\ub824\ub294 " +
			"\uc911\uc5d0 IO " +
			"\uc608\uc678\ub97c " +
			"\ubc1c\uacac\ud588\uc2b5\ub2c8\ub2e4",
		},
		{ "External.Run.Invalid_Servlet_Arg",
			"\ub0b4\ubd80 \uc624\ub958: \uc720\ud6a8\ud558\uc9c0 " +
			"\uc54a\uc740 Servlet " +
			"\ucd08\uae30 " +
			"\ub9e4\uac1c\ubcc0\uc218 - " +
			"NoSuchElementException \ubc1c\uacac:",
		},
		{ "External.Run.Closing_Streams",
			"\ub0b4\ubd80 \uc624\ub958: " +
			"\uc2a4\ud2b8\ub9bc\uc744 " +
			"\ub2eb\ub294 " +
			"\uc911 " +
			"\uc608\uc678",
		},
		{ "External.Run.Killthd_Servlet_Destroy",
			"\ub0b4\ubd80 \uc624\ub958: kill " +
			"\uc2a4\ub808\ub4dc " +
			"\uc2dc\uc791\ub41c " +
			"\uc885\ub8cc " +
			"\ubc29\ubc95\uc5d0\uc11c " +
			"servlet " +
			"\uc190\uc0c1\uc73c\ub85c " +
			"\uc778\ud574 " +
			"\ubc1c\uc0dd\ud55c " +
			"\uc608\uc678\ub97c " +
			"\ubc1c\uacac\ud588\uc2b5\ub2c8\ub2e4",
		},
		
		{ "External.JThdApp.Noclass",
			"\ud074\ub798\uc2a4\ub97c \ub85c\ub4dc/\uc2e4\uc99d\ud558\ub824\ub294 \uc911 NoClassDefFoundError, {0}",
		},
		{ "External.JThdApp.Class_Cast_Exception",
			"\ud074\ub798\uc2a4\ub97c \ub85c\ub4dc/\uc2e4\uc99d\ud558\ub824\ub294 \uc911 ClassCastException, {0}",
		},
		{ "External.JThdApp.Internal_Hashtable_Error",
			"\ub0b4\ubd80 \ud574\uc26c \ud14c\uc774\ube14 \uc624\ub958",
		},
		{ "External.JThdApp.Instantiation_Exception",
			"InstantiationException: {0} ",
		},
	};
}
