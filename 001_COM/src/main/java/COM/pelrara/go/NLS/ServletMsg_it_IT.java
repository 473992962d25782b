/*
 * Supplies the Italian (Italy) text for a servlet engine's messages as key and value pairs that
 * the standard ResourceBundle lookup can serve. The whole of its data is the static contents
 * table, which getContents hands to the ListResourceBundle machinery. The superclass builds its
 * key lookup from that table, so callers only ever reach these strings through getString or
 * getObject with one of the keys listed. The keys fall into two groups by prefix: Internal ones
 * describe configuration, loading and runtime faults, and External ones hold HTTP status phrases
 * and monitor or thread errors.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * The class name gives the base name ServletMsg with the it_IT suffix, so ResourceBundle.getBundle
 * picks this class when the requested locale is Italian as spoken in Italy. Any key missing here
 * is then looked up in the parent bundles of that chain. The class adds no state of its own beyond
 * the shared static table.
 */
public class ServletMsg_it_IT extends ListResourceBundle {

	/**
	 * ListResourceBundle declares this method as protected and abstract, and it is made public
	 * here. The superclass calls it when it first needs to load the keys, so the table must
	 * already be fully built by then. Being a static field, it is set during class initialisation,
	 * before any instance can call this.
	 */
	public Object[][] getContents() {
		// Each call returns the same static array reference, not a fresh copy, so every caller
		// that reaches it directly sees one shared table.
		return contents;
	}
	
	static final Object contents[][] = {
		{ "Internal._NON_NUMERIC_HTTP_RESP", "HTTP_RESPONSE non contiene un valore numerico--> HTTP_RESPONSE={0}" },
		{ "Internal.SSI_ERROR", "Errore nel servlet SSI {0} in fase di esecuzione del servizio" },

		{ "Internal.SERVLET_INIT_WARNING", "Avviso inizializzazione servlet: Non \u00e8 stato fornito alcun nome file di configurazione cos\u00ec verr\u00e0 assunto come {0}"},
		{ "Internal.INVALID_CONFIG_FILE_NOT_EXIST", "{0} non \u00e8 un nome file di configurazione valido, non esiste"},
		{ "Internal.INVALID_CONFIG_FILE_DIR", "{0} non \u00e8 un nome file di configurazione, \u00e8 un indirizzario"},
		{ "Internal.SERVER_CANT_READ", "Server non ha l''autorizzazione per la lettura del file di configurazione: {0}"},
		{ "Internal.SERVER_INIT_EXCEPTION_THROWN", "E' stata fatta un'eccezione durante l'inizializzazione del server"},
		{ "Internal.SERVLET_ERROR", "Errore nel servlet {0} in fase di esecuzione della funzione del servizio"},  
		{ "Internal.CANT_OPEN_SERVLET_DEBUGLOG", "Impossibile aprire registrazione debug del servlet"},
		{ "Internal.CANT_REDIRECT_ERROR_STREAM", "JVM interno non pu\u00f2 reindirizzare il flusso di errori standard"},
		{ "Internal.CANT_REDIRECT_OUTPUT_STREAM", "JVM interno non pu\u00f2 reindirizzare flusso emissioni standard"},

		{ "Internal.SERVLET_NOT_FOUND", "Errore servlet: impossibile trovare servlet {0}" },

		{ "Internal.COULDNT_CREATE_SERVLET", "Errore di configurazione servlet - Impossibile creare un servlet dal seguente blocco:\n {0}"},
		{ "Internal.SSI_DIRECTIVE_FAILED", "Errore di configurazione servlet - Nessun servlet con nome {0} \u00e8 stato configurato" },

		{ "Internal.MALFORMED_SERVLET_CONFIG", "Errore di configurazione servlet - Blocco configurazione del servlet errato trovato nel file di configurazione:" },
		{ "Internal.SERVLET_CONFIG_ERROR", "Trovato errore nel file di configurazione del servlet:" },
		{ "Internal.READ_CONFIG_IO_ERROR", "Errore I/E durante la lettura del file di configurazione del servlet" },
		{ "Internal.INVALID_DIRECTIVE", "Errore di configurazione servlet - Direttiva di configurazione del servlet non valida: {0}" },
		{ "Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE", "Errore di configurazione servlet - Nessun argomento fornito nella direttiva Servlet" },
		{ "Internal.NO_CLASSNAME_SERVLET_DIRECTIVE", "Errore di configurazione servlet - Nessun nome classe trovato sulla riga della direttiva Servlet" },
		{ "Internal.NO_OPEN_SERVLET_DIRECTIVE", "Errore di configurazione servlet - Nessuna parentesi aperta({) trovata sulla riga della direttiva Servlet"	},
		{ "Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE", "Errore di configurazione servlet - Nessun valore di parametro fornito nell'elenco dei parametri" },
		{ "Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE", "Errore di configurazione servlet - Nessun nome di parametro fornito nell'elenco dei parametri" },
		{ "Internal.NO_EQUALS_SERVLET_DIRECTIVE", "Errore di configurazione servlet - Nessun uguale trovato nell'elenco dei parametri" },
		{ "Internal.NO_ARGUMENTS_DIRECTIVE", "Errore di configurazione servlet - Nessun argomento fornito per direttiva: {0}" },
		{ "Internal.SERVLET_DIRECTIVE_NO_BRACE", "Errore di configurazione servlet - Fine del file rilevata in anticipo. La fine della direttiva Servlet non termina con una parentesi chiusa:" },
		{ "Internal.INVALID_SSI_CONFIG", "Errore di configurazione servlet - Configurazione SSI non valida: {0}" },

		{ "Internal.INTERNAL_SERVLET_ALIAS_FAILED", "Errore di configurazione servlet - Alias per {0} non riuscito: il servlet {0} non esiste" },

		{ "Internal.SERVLET_LOADING_ERROR", "Verificato errore durante il caricamento del servlet {0}" },
		{ "Internal.FILE_NOT_FOUND", "Il file {0} non \u00e8 stato trovato" },
		{ "Internal.SERVLET_LOADING_ERROR_INVALID", "Errore nel caricamento del servlet ({0}): {1} non \u00e8 un nome classe valido" },
		{ "Internal.SERVLET_LOADING_ERROR", "Verificato errore durante il caricamento del servlet ({0})" },
		{ "Internal.SERVLET_CLASS_NOT_FOUND", "La classe {0} non \u00e8 stata trovata: verificare il CLASSPATH" },
		{ "Internal.BAD_INSTANCE", "Impossibile creare un''esempio di classe {0}" },
		{ "Internal.CORRUPT_SER_FILE", "Il file di serializzazione \u00e8 corrotto" },
		{ "Internal.IO_ERROR", "Errore I/E durante il caricamento della classe {0}" },

		{ "Internal.SERVLET_INIT_ERROR", "Verificato errore durante l''inizializzazione del servlet {0}" },
		{ "Internal.INVALID_SERVLET", "{0} non \u00e8 un servlet valido" },
		{ "Internal.SERVLET_EXEC_EXCEPTION", "Rilevata eccezione durante l''esecuzione del servlet {0}" },

		{ "External.SC_OK","OK"},
		{ "External.SC_CREATED","Creato"},
		{ "External.SC_ACCEPTED","Accettato"},
		{ "External.SC_NO_CONTENT","Nessun contenuto"},
		{ "External.SC_MOVED_PERMANENTLY","Permanentemente spostato"},
		{ "External.SC_MOVED_TEMPORARILY","Momentaneamente spostato"},
		{ "External.SC_NOT_MODIFIED","Non modificato"},
		{ "External.SC_BAD_REQUEST","Richiesta errata"},
		{ "External.SC_UNAUTHORIZED","Non autorizzato"},
		{ "External.SC_FORBIDDEN","Vietato"},
		{ "External.SC_NOT_FOUND","Non trovato"},
		{ "External.SC_INTERNAL_SERVER_ERROR","Errore server interno"},
		{ "External.SC_NOT_IMPLEMENTED","Non realizzato"},
		{ "External.SC_BAD_GATEWAY","Nodo principale difettoso"},
		{ "External.SC_SERVICE_UNAVAILABLE","Servizio non disponibile"},


		{ "External.ERROR", "Errore" },

		{ "External.ERROR_SERVLET_TAG", "<!--[Si \u00e8 verificato un errore durante l''elaborazione di questa tag del servlet] {0,number,integer}: {1} -->" },
		{ 
			"External.Init.host_not_found", 
			"Internal error: non in grado di raggiungere l'host locale diurante l'inizializzazione del IcsjMonitor" 
		},
		{ "External.Exception", "Verificata eccezione:" },
		{
			"External.Init.Redirect_Err_Failed", 
			"Errore interno: Tentativo di reindizzamento System.err nella registrazione di errore httpd usando la porta, {0, number, integer} - BindException:" 
		},
		{ 
			"External.Init.Redirect_Out_Failed", 
			"Errore interno: Tentativo di reimmettere System.out nella registrazione di traccia dell''httpd usando la porta, {0, number, integer} - BindException:" 
		},
		{ 
			"External.Init.Redirect_Log_Failed", 
			"Errore internor: Tentativo di reimmettere metodo di registrazione() nella registrazione di traccia dell''httpd usando la porta, {0, number, integer} - BindException:" 
		},
		{ "External.Init.Interrupted_Controller", "Errore interno: Sottoprocesso unit\u00e0 di controllo interrotto" },
		{ 
			"External.Run.ServerSocket_Error", 
			"Errore interno: impossibile creare socket server, sospensione sottoprocesso IcsjMonitor" 
		},
		{ 
			"External.Run.host_not_found", 
			"Errore interno: non in grado di raggiungere l'host locale durante il setup dell'IcsjMonitor" 
		},
		{ 
			"External.Run.Request_Error", 
			"Errore interno: Verificata eccezione durante elaborazione richiesta" 
		},
		{ 
			"External.Run.Send_Error_IO_Exception", 
			"Errore interno: Verificata eccezione IE durante l'invio coda di risposta dell'errore" 
		},
		{ 
			"External.Run.Request_Accept_Error", 
			"Errore interno: Verificata eccezione durante accettazione richiesta" 
		},
		{ 
			"External.Run.Interrupt_Join", 
			"Errore interno: Eccezione interrotta durante il tentativo di unire il sottoprocesso" 
		},
		{ "External.Run.Servlet_Destroy", "Internal error: caught exception thrown by servlet destroy" },
		{ 
			"External.Run.Thread_Stop", 
			"Errore interno: Tentata eccezione per arrestare il sottoprocesso" 
		},
		{ 
			"External.Run.Loaded_Servlet_Destroy", 
			"Errore interno: caught exception thrown by loaded servlet destroy" 
		},
		{ 
			"External.Run.Cfg_File_Not_Found", 
			"Errore interno: file di configurazione {0} non trovato" 
		},
		{
			"External.Run.Cfg_IO_Exception", 
			"Errore interno: rilevata eccezione IE nel tentativo di leggere il file di configurazione del servlet {0}"
		},
		{
			"External.Run.Invalid_Servlet_Arg", 
			"Errore interno: Parametro iniziale servlet non valido - considerata NoSuchElementException:" 
		},
		{ "External.Run.Closing_Streams", "Errore interno: Eccezione durante la chiusura dei flussi" },
		{ 
			"External.Run.Killthd_Servlet_Destroy", 
			"Errore interno: eccezione trasmessa tramite la funzione destroy del servlet nel metodo kill thread initiated termination" 
		},
		{ 
			"External.JThdApp.Noclass", 
			"NoClassDefFoundError durante il tentativo di caricare/esemplificare la classe, {0}" 
		},
		{ 
			"External.JThdApp.Class_Cast_Exception", 
			"ClassCastException durante il tentativo di caricare/esemplificare la classe, {0}" 
		},
		{ "External.JThdApp.Internal_Hashtable_Error", "Errore interno tabella hash" },
		{
			"External.JThdApp.Instantiation_Exception", 
			"InstantiationException: {0} " 
		}

	};
};
