/*
 * Supplies the German texts of the servlet engine's messages as a ListResourceBundle, one
 * key/value row per message. Because the class name ends in _de_DE, ResourceBundle.getBundle loads
 * it for that locale under the base name COM.pelrara.go.NLS.ServletMsg. The rows fall into three
 * groups: configuration and loading errors under "Internal.", HTTP status texts under
 * "External.SC_", and monitor, thread and class-loading errors under "External.". Many texts hold
 * MessageFormat placeholders such as {0} and {1}, which callers fill with servlet names, file
 * names, ports or error codes. The array is built once, when the class loads, and getContents
 * hands it to ListResourceBundle.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/** 
 * The servlet engine messages in German
 */

public class ServletMsg_de_DE extends ListResourceBundle
{

	// The names of the Servlet component resources. These contain locale-dependent
	// information that will be localized for the target language
	static final Object[][] contents =
	{
		//------------------------------------------------------------//
		// Servlet error messages - internal
		//------------------------------------------------------------//

		{ "Internal._NON_NUMERIC_HTTP_RESP", "HTTP_RESPONSE enth&auml;lt keinen numerischen Wert --> HTTP_RESPONSE={0}" },
		{ "Internal.SSI_ERROR", "Fehler in SSI-Servlet {0} bei Ausf&uuml;hrung der Servicefunktion" },
		{ "Internal.SERVLET_INIT_WARNING", "Warnung zur Servlet-Initialisierung: "
				+ "Es wurde kein Konfigurationsdateiname angegeben."
				+ " {0} wird angenommen"
				},

		{ "Internal.INVALID_CONFIG_FILE_NOT_EXIST", "{0} ist keine g&uuml;ltige Konfigurationsdatei. Datei ist nicht vorhanden" },
		{ "Internal.INVALID_CONFIG_FILE_DIR", "{0} ist keine g&uuml;ltige Konfigurationsdatei, sondern bezeichnet ein Verzeichnis" },
		{ "Internal.SERVER_CANT_READ", "Server hat keine Berechtigung zum Lesen der Konfigurationsdatei: {0}" },
		{ "Internal.SERVER_INIT_EXCEPTION_THROWN", "Ausnahmebedingung wurde w&auml;hrend der Server-Initialisierung ausgel&ouml;st" },

		{ "Internal.SERVLET_ERROR", "Fehler in Servlet {0} bei Ausf&uuml;hrung der Servicefunktion" },
		{ "Internal.CANT_OPEN_SERVLET_DEBUGLOG", "Testhilfeprotokoll f&uuml;r Servlet konnte nicht ge&ouml;ffnet werden" },
		{ "Internal.CANT_REDIRECT_ERROR_STREAM", "Interne JVM konnte den Standardfehlerdatenstrom nicht umleiten" },
		{ "Internal.CANT_REDIRECT_OUTPUT_STREAM", "Interne JVM konnte den Standardausgabedatenstrom nicht umleiten" },
		{ "Internal.SERVLET_NOT_FOUND", "Servlet-Fehler: Servlet {0} nicht vorhanden" },

		{ "Internal.COULDNT_CREATE_SERVLET",
				"Fehler bei der Servlet-Konfiguration - "
				+ "Erstellen des Servlets aus folgendem Block nicht m&ouml;glich:\n {0}"
				},

		{ "Internal.SSI_DIRECTIVE_FAILED",
				"Fehler bei der Servlet-Konfiguration - "
				+ "Es wurde kein Servlet mit dem Namen {0} konfiguriert"
				},

		{ "Internal.MALFORMED_SERVLET_CONFIG",
				"Fehler bei der Servlet-Konfiguration -"
				+ " Servlet-Konfigurationsblock mit ung&uuml;ltigem Format"
				+ " in Konfigurationsdatei vorhanden:"
				},
		{ "Internal.SERVLET_CONFIG_ERROR", "Fehler in Servlet-Konfigurationsdatei:" },
		{ "Internal.READ_CONFIG_IO_ERROR", "E/A-Fehler beim Lesen der Servlet-Konfigurationsdatei" },
		{ "Internal.INVALID_DIRECTIVE",
				"Fehler bei Servlet-Konfiguration -"
				+ " Ung&uuml;ltige Servlet-Konfigurationsanweisung: {0}"
				},
		{ "Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE",
				"Fehler bei der Servlet-Konfiguration -"
				+ " In der Servlet-Anweisung wurden keine Argumente angegeben"
				},
		{ "Internal.NO_CLASSNAME_SERVLET_DIRECTIVE",
				"Fehler bei der Servlet-Konfiguration -"
				+ " In der Zeile mit der Servlet-Anweisung wurde kein Klassenname angegeben"
				},
		{ "Internal.NO_OPEN_SERVLET_DIRECTIVE",
				"Fehler bei der Servlet-Konfiguration -"
				+ " In der Zeile mit der Servlet-Anweisung"
				+ " ist keine linke Klammer ({) enthalten"
				},
		{ "Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE",
				"Fehler bei der Servlet-Konfiguration -"
				+ " In der Parameterliste wurde kein Parameterwert angegeben"
				},
		{ "Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE",
				"Fehler bei der Servlet-Konfiguration -"
				+ " In der Parameterliste wurde kein Parametername angegeben"
				},
		{ "Internal.NO_EQUALS_SERVLET_DIRECTIVE",
				"Fehler bei der Servlet-Konfiguration -"
				+ " In der Parameterliste wurden keine Gleichheitszeichen angegeben"
				},
		{ "Internal.NO_ARGUMENTS_DIRECTIVE",
				"Fehler bei der Servlet-Konfiguration -"
				+ " F&uuml;r die folgende Anweisung wurden keine Argumente angegeben: {0}"
				},
		{ "Internal.SERVLET_DIRECTIVE_NO_BRACE",
				"Fehler bei der Servlet-Konfiguration -"
				+ " Fr&uuml;hzeitiges Dateiende erkannt. Servlet-Anweisung wurde nicht"
				+ " mit einer rechten Klammer beendet:"
				},
		{ "Internal.INVALID_SSI_CONFIG", "Fehler bei der Servlet-Konfiguration -"+ " Ung&uuml;ltige SSI-Konfiguration: {0}" },
		{ "Internal.INTERNAL_SERVLET_ALIAS_FAILED",
				"Fehler bei der Servlet-Konfiguration -"
				+ " Aliasname f&uuml;r {0} ung&uuml;ltig: Servlet {0} ist nicht vorhanden"
				},
		{ "Internal.SERVLET_LOADING_ERROR", "Fehler beim Laden von Servlet {0}" },
		{ "Internal.FILE_NOT_FOUND", "Datei {0} ist nicht vorhanden" },
		{ "Internal.SERVLET_LOADING_ERROR_INVALID", "Fehler beim Laden von Servlet ({0}): {1} ist kein g&uuml;ltiger Klassenname" },
		{ "Internal.SERVLET_LOADING_ERROR", "Fehler beim Laden von Servlet ({0})" },
		{ "Internal.SERVLET_CLASS_NOT_FOUND", "Klasse {0} nicht vorhanden. CLASSPATH &uuml;berpr&uuml;fen" },
		{ "Internal.BAD_INSTANCE", "Instanz der Klasse {0} konnte nicht erstellt werden" },
		{ "Internal.CORRUPT_SER_FILE", "Die Datei f&uuml;r Durchnumerierung ist besch&auml;digt" },
		{ "Internal.IO_ERROR", "E/A-Fehler beim Laden von Klasse {0}" },
		{ "Internal.SERVLET_INIT_ERROR", "Fehler beim Initialisieren von Servlet {0}" },
		{ "Internal.INVALID_SERVLET", "{0} ist kein g&uuml;ltiges Servlet" },
		{ "Internal.SERVLET_EXEC_EXCEPTION", "Ausnahmebedingung bei Ausf&uuml;hrung von Servlet {0} festgestellt" },

		//------------------------------------------------------------//
		// Servlet error messages -  external
		//------------------------------------------------------------//
		{ "External.SC_OK", "OK" },
		{ "External.SC_CREATED", "Erstellt" },
		{ "External.SC_ACCEPTED", "Akzeptiert" },
		{ "External.SC_NO_CONTENT", "Kein Inhalt" },
		{ "External.SC_MOVED_PERMANENTLY", "Permanent verschoben" },
		{ "External.SC_MOVED_TEMPORARILY", "Tempor&auml;r verschoben" },
		{ "External.SC_NOT_MODIFIED", "Nicht ge&auml;ndert" },
		{ "External.SC_BAD_REQUEST", "Ung&uuml;ltige Anforderung" },
		{ "External.SC_UNAUTHORIZED", "Nicht berechtigt" },
		{ "External.SC_FORBIDDEN", "Nicht zul&auml;ssig" },
		{ "External.SC_NOT_FOUND", "Nicht vorhanden" },
		{ "External.SC_INTERNAL_SERVER_ERROR", "Interner Server-Fehler" },
		{ "External.SC_NOT_IMPLEMENTED", "Nicht implementiert" },
		{ "External.SC_BAD_GATEWAY", "Ung&uuml;ltiger Gateway" },
		{ "External.SC_SERVICE_UNAVAILABLE", "Service nicht verf&uuml;gbar" },
		{ "External.ERROR", "Fehler" },
		{ "External.ERROR_SERVLET_TAG",
				"<!--[bei der Verarbeitung dieser Servlet-Option ist ein Fehler aufgetreten] {0,number,integer}: {1} -->"
				},
		//---------------------------------------------------------------//
		// internal messages
		//---------------------------------------------------------------//
		{ "External.Init.host_not_found",   "Interner Fehler: lokaler Host w&auml;hrend Initialisierung von IcsjMonitor nicht erreichbar" },
		{ "External.Exception",				"Ausnahmebedingung aufgetreten:" },
		{ "External.Init.Redirect_Err_Failed",   "Interner Fehler: System.err wird &uuml;ber Port {0, number, integer} in httpd-Fehlerprotokoll umgeleitet - BindException erfa&szlig;t:" },
		{ "External.Init.Redirect_Out_Failed",   "Interner Fehler: System.out wird &uuml;ber Port {0, number, integer} in httpd-Trace-Protokoll umgeleitet - BindException erfa&szlig;t:" },
		{ "External.Init.Redirect_Log_Failed",   "Interner Fehler: log()-Methode wird &uuml;ber Port {0, number, integer} an httpd-Trace-Protokoll umgeleitet - BindException erfa&szlig;t:" },
		{ "External.Init.Interrupted_Controller",   "Interner Fehler: Thread f&uuml;r Steuereinheit wurde unterbrochen" },
		{ "External.Run.ServerSocket_Error",   "Interner Fehler: Server-Socket kann nicht erstellt werden, IcsjMonitor-Thread wird ausgesetzt"},
		{ "External.Run.host_not_found",   "Interner Fehler: lokaler Host w&auml;hrend Konfiguration von IcsjMonitor nicht erreichbar" },
		{ "External.Run.Request_Error",   "Interner Fehler: Ausnahmebedingung w&auml;hrend Anforderungsverarbeitung aufgetreten" },
		{ "External.Run.Send_Error_IO_Exception",   "Interner Fehler: E/A-Ausnahmebedingung beim Senden des Fehlerantwortcodes aufgetreten" },
		{ "External.Run.Request_Accept_Error",   "Interner Fehler: Ausnahmebedingung beim Akzeptieren der Anforderung aufgetreten" },
		{ "External.Run.Interrupt_Join",   "Interner Fehler: Interrupt-Ausnahme bei Verkn&uuml;pfung mit Thread aufgetreten" },
		{ "External.Run.Servlet_Destroy",   "Interne Fehler: Ausnahme erfa&szlig;t, die beim Zerst&ouml;ren des Servlet ausgel&ouml;st wurde" },
		{ "External.Run.Thread_Stop",   "Interner Fehler: Ausnahme beim Stoppen des Threads" },

		{ "External.Run.Loaded_Servlet_Destroy",   "Interner Fehler: Ausnahme erfa&szlig;t, die beim Zerst&ouml;ren des geladenen Servlets ausgel&ouml;st wurde" },
		{ "External.Run.Cfg_File_Not_Found",   "Interner Fehler: Servlet-Konfigurationsdatei {0} nicht vorhanden" },
		{ "External.Run.Cfg_IO_Exception",   "Interner Fehler: E/A-Ausnahme beim Lesen der Servlet-Konfigurationsdatei {0}" },
		{ "External.Run.Invalid_Servlet_Arg",   "Interner Fehler: Ung&uuml;ltiger erster Servlet-Parameter - NoSuchElementException erfa&szlig;t:" },
		{ "External.Run.Closing_Streams",   "Interner Fehler: Ausnahme beim Schlie&szlig;en der Datenstr&ouml;me" },
		{ "External.Run.Killthd_Servlet_Destroy",   "Interner Fehler: Ausnahme erfa&szlig;t, die beim Zerst&ouml;ren des Servlets im von der Beendigungsmethode initiierten Kill-Thread ausgel&ouml;st wurde" },
		{ "External.JThdApp.Noclass", "NoClassDefFoundError beim Laden/Erstellen der Klasse {0}" },
		{ "External.JThdApp.Class_Cast_Exception", "ClassCastException beim Laden/Erstellen der Klasse {0}" },
		{ "External.JThdApp.Internal_Hashtable_Error", "Interner Fehler bei Hash-Tabelle" },
		{ "External.JThdApp.Instantiation_Exception", "InstantiationException: {0} " },
	};

	/**
	 * ServletMsg_de_DE constructor.
	 */
	public ServletMsg_de_DE()
	{
		// ListResourceBundle's constructor builds nothing, because its lookup table is filled
		// lazily on the first key lookup. ResourceBundle.getBundle creates this class by
		// reflection through a public no-argument constructor. This constructor must therefore
		// stay public and without parameters, and the class must stay public, or the German bundle
		// cannot be loaded.
		super();
	}

	/**
	  * Returns the resources associated with this locale.
	  * @return java.lang.Object[][]
	  */
	 public Object[][] getContents()
	 {
		 // This returns the shared static array itself, not a copy, so every instance and every
		 // caller sees the same rows. ListResourceBundle reads the rows once, in order, into its
		 // lookup table. A later row with the same key replaces an earlier one: of the two
		 // SERVLET_LOADING_ERROR rows, lookups return the second, the one with "({0})". Each row
		 // must hold a non-null String key in slot 0 and a non-null value in slot 1. A null in
		 // either slot makes the first lookup throw NullPointerException. Keys here should match
		 // the keys of the other locale bundles, so no message silently falls back to another
		 // language. Umlauts and ß are written as HTML character references such as &auml; and
		 // &szlig;. Outside HTML they show up as those literal references, so new German text
		 // should use the same form. Placeholders such as {0,number,integer} are formatted for the
		 // bundle's locale with grouping. For example, port 8080 prints as "8.080" here.
		 return contents;
	 }
}
