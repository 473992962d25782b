/*
 * Supplies the French (France) text for the servlet engine's messages as a ListResourceBundle, so
 * a ResourceBundle lookup for the fr_FR locale resolves each key to a string held here. It carries
 * the same keys in the same order as the Spanish bundle, grouped as Internal. failures and
 * External. status phrases and runtime errors. Its only logic is passing the table to the base
 * class, which indexes it on first lookup. Callers fill the {0} and {1} placeholders when they
 * format a value, and the doubled apostrophes in the texts follow MessageFormat quoting.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle selects this class from its fr_FR suffix when asked for base name
 * COM.pelrara.go.NLS.ServletMsg in that locale, and it falls back to parent bundles for any key
 * not listed here. getBundle creates the instance reflectively, so the class needs to stay public
 * and keep its implicit public no-argument constructor.
 */
public class ServletMsg_fr_FR extends ListResourceBundle
{
	/**
	 * Get the contents of the Resources
	 */
	public Object[][] getContents()
	{
		// Returns the static array itself rather than a copy. ListResourceBundle turns the rows
		// into its own map on first lookup, rejecting any null key or value with
		// NullPointerException. Edits to the array after that point are not seen by an
		// already-loaded instance.
		return contents;
	}

	static final Object[][] contents =
	{
		{"Internal._NON_NUMERIC_HTTP_RESP",
		"HTTP_RESPONSE NE CONTIENT PAS UNE VALEUR NUMERIQUE--> HTTP_RESPONSE={0}"},

		{"Internal.SSI_ERROR",
		 "ERREUR DANS LE SERVLET SSI {0} LORS DE L''EXECUTION DE LA FONCTION SERVICE"},

		{"Internal.SERVLET_INIT_WARNING",
		 "INITIALISATION DU SERVLET : VOUS N''AVEZ INDIQUE AUCUN NOM DE FICHIER DE " +
		 "CONFIGURATION. LE NOM UTILISE PAR DEFAUT EST {0}"},

		{"Internal.INVALID_CONFIG_FILE_NOT_EXIST",
		 "{0} n''est pas un fichier de configuration valide. Il n''existe pas. "},

		{"Internal.INVALID_CONFIG_FILE_DIR",
		 "{0} N''EST PAS UN FICHIER DE CONFIGURATION VALIDE. IL S''AGIT D''UN REPERTOIRE. "},

		{"Internal.SERVER_CANT_READ",
		 "LE SERVEUR NE DISPOSE PAS DES AUTORISATIONS DE LECTURE SUR LE FICHIER " +
		 "DE CONFIGURATION : {0}"},

		{"Internal.SERVER_INIT_EXCEPTION_THROWN",
		"Exception lors de l''initialisation du serveur"},

		{"Internal.SERVLET_ERROR",
		 "ERREUR DANS LE SERVLET {0} LORS DE L''EXECUTION DE LA FONCTION SERVICE"},

		{"Internal.CANT_OPEN_SERVLET_DEBUGLOG",
		 "IMPOSSIBLE D''OUVRIR LE FICHIER DE DEBOGAGE DES SERVLETS"},

		{"Internal.CANT_REDIRECT_ERROR_STREAM",
		 "LA MACHINE JAVA VIRTUELLE (JVM) INTERNE N''A PAS PU REACHEMINER LE FLUX " +
		 "D''ERREUR STANDARD."},

		{"Internal.CANT_REDIRECT_OUTPUT_STREAM",
		 "LA MACHINE JAVA VIRTUELLE (JVM) INTERNE N''A PAS PU REACHEMINER LE FLUX " +
		 "DE SORTIE STANDARD."},

		{"Internal.SERVLET_NOT_FOUND",
		"Erreur de servlet : Servlet {0} introuvable"},

		{"Internal.COULDNT_CREATE_SERVLET",
		 "ERREUR DE CONFIGURATION DES SERVLETS - IMPOSSIBLE DE CREER UN SERVLET " +
		 "A PARTIR DU BLOC SUIVANT :\n {0}"},

		{"Internal.SSI_DIRECTIVE_FAILED",
		 "ERREUR DE CONFIGURATION DES SERVLETS - AUCUN SERVLET ASSOCIE AU NOM " +
		 "{0} N''A ETE CONFIGURE."},

		{"Internal.MALFORMED_SERVLET_CONFIG",
		 "Erreur de configuration des servlets - Bloc de configuration de servlet " +
		 "incorrect dans le fichier de configuration : "},

		{"Internal.SERVLET_CONFIG_ERROR",
		 "Erreur dans le fichier de configuration des servlets : "},

		{"Internal.READ_CONFIG_IO_ERROR",
		 "Erreur d''E-S lors de la lecture du fichier de configuration des servlets."},

		{"Internal.INVALID_DIRECTIVE",
		 "Erreur de configuration des servlets - Instruction de configuration " +
		 "des servlets incorrecte : {0}"},

		{"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE",
		"ERREUR DE CONFIGURATION DES SERVLETS - AUCUN ARGUMENT N''A ETE INDIQUE " +
		"DANS L''INSTRUCTION SERVLET."},

		{"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE",
		"ERREUR DE CONFIGURATION DES SERVLETS - AUCUN NOM DE CLASSE N''A ETE TROUVE " +
		"DANS L''INSTRUCTION SERVLET."},

		{"Internal.NO_OPEN_SERVLET_DIRECTIVE",
		"ERREUR DE CONFIGURATION DES SERVLETS - AUCUNE ACCOLADE OUVRANTE ({) N''A " +
		"ETE TROUVEE DANS L''INSTRUCTION SERVLET."},

		{"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE",
		 "ERREUR DE CONFIGURATION DES SERVLETS - AUCUNE VALEUR DE PARAMETRE N''A " +
		 "ETE INDIQUEE DANS LA LISTE DE PARAMETRES."},

		{"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE",
		 "ERREUR DE CONFIGURATION DES SERVLETS - AUCUN NOM DE PARAMETRE N''A ETE " +
		 "INDIQUE DANS LA LISTE DE PARAMETRES."},

		{"Internal.NO_EQUALS_SERVLET_DIRECTIVE",
		 "ERREUR DE CONFIGURATION DES SERVLETS - AUCUN SIGNE EGAL N''A ETE INDIQUE " +
		 "DANS LA LISTE DE PARAMETRES."},

		{"Internal.NO_ARGUMENTS_DIRECTIVE",
		 "ERREUR DE CONFIGURATION DES SERVLETS - AUCUN ARGUMENT N''A ETE INDIQUE " +
		 "POUR L''INSTRUCTION : {0}"},

		{"Internal.SERVLET_DIRECTIVE_NO_BRACE",
		 "ERREUR DE CONFIGURATION DES SERVLETS - FIN DE FICHIER PREMATUREE. " +
		 "L''INSTRUCTION SERVLET N''EST PAS DELIMITEE PAR UNE ACCOLADE FERMANTE : "},

		{"Internal.INVALID_SSI_CONFIG",
		 "Erreur de configuration des servlets - Configuration SSI incorrecte : {0}"},

		{"Internal.INTERNAL_SERVLET_ALIAS_FAILED",
		 "Erreur de configuration des servlets - Echec de l''alias de {0} : le " +
		 "servlet {0} n''existe pas."},

		{"Internal.SERVLET_LOADING_ERROR", "Erreur lors du chargement du servlet {0}"},

		{"Internal.FILE_NOT_FOUND", "Fichier {0} introuvable"},

		{"Internal.SERVLET_LOADING_ERROR_INVALID",
		 "Erreur lors du chargement du servlet ({0}) : {1} n''est pas un nom " +
		 "de classe correct"},

		{"Internal.SERVLET_LOADING_ERROR", "Erreur lors du chargement du servlet ({0})"},

		{"Internal.SERVLET_CLASS_NOT_FOUND",
		 "Classe {0} introuvable : VERIFIEZ LA VARIABLE D''ENVIRONNEMENT CLASSPATH"},

		{"Internal.BAD_INSTANCE",
		 "IMPOSSIBLE DE CREER UNE INSTANCE DE LA CLASSE {0}"},

		{"Internal.CORRUPT_SER_FILE",
		 "LE FICHIER DE SERIALISATION EST ALTERE"},

		{"Internal.IO_ERROR",
		"Erreur d''E-S lors du chargement de la classe {0}"},

		{"Internal.SERVLET_INIT_ERROR",
		"Erreur lors de l''initialisation du servlet {0}"},

		{"Internal.INVALID_SERVLET",
		"{0} n''est pas un servlet valide"},

		{"Internal.SERVLET_EXEC_EXCEPTION",
		"EXCEPTION LORS DE L''EXECUTION DU SERVLET {0}"},

		{"External.SC_OK", "OK"},
		{"External.SC_CREATED", "CREE"},
		{"External.SC_ACCEPTED", "ACCEPTE"},
		{"External.SC_NO_CONTENT", "Aucun contenu"},
		{"External.SC_MOVED_PERMANENTLY", "DEPLACE DE MANIERE PERMANENTE"},
		{"External.SC_MOVED_TEMPORARILY", "DEPLACE DE MANIERE TEMPORAIRE"},
		{"External.SC_NOT_MODIFIED", "NON MODIFIE"},
		{"External.SC_BAD_REQUEST", "REQUETE INCORRECTE"},
		{"External.SC_UNAUTHORIZED", "NON AUTORISE"},
		{"External.SC_FORBIDDEN", "Interdit"},
		{"External.SC_NOT_FOUND", "Introuvable"},
		{"External.SC_INTERNAL_SERVER_ERROR", "Erreur serveur interne"},
		{"External.SC_NOT_IMPLEMENTED", "Non mis en oeuvre"},
		{"External.SC_BAD_GATEWAY", "Passerelle incorrecte"},
		{"External.SC_SERVICE_UNAVAILABLE", "Service non disponible"},
		{"External.ERROR", "Erreur"},
		{"External.ERROR_SERVLET_TAG", "<!--[une erreur s''est produite lors du traitement de ce code de servlet] {0,number,integer} : {1} -->"},
		{"External.Init.host_not_found", "ERREUR INTERNE : IMPOSSIBLE D''OBTENIR LE SYSTEME HOTE LOCAL LORS DE L''INITIALISATION DE IcsjMonitor"},
		{"External.Exception", "Exception :"},
		{"External.Init.Redirect_Err_Failed", "Erreur interne : tentative de redirection de System.err vers le journal des erreurs de httpd par le biais du port, {0, number, integer} - BindException :"},
		{"External.Init.Redirect_Out_Failed", "Erreur interne : tentative de redirection de System.out vers le journal de trace de httpd par le biais du port, {0, number, integer} - BindException :"},
		{"External.Init.Redirect_Log_Failed", "ERREUR INTERNE : TENTATIVE DE REDIRECTION DE LA METHODE log() VERS LE JOURNAL DE TRACE DE HTTPD PAR LE BIAIS DU PORT, {0, number, integer} - BindException :"},
		{"External.Init.Interrupted_Controller", "ERREUR INTERNE : INTERRUPTION DE L''UNITE D''EXECUTION DU CONTROLEUR"},
		{"External.Run.ServerSocket_Error", "ERREUR INTERNE : IMPOSSIBLE DE CREER LA CONNEXION (socket) DU SERVEUR. ARRET DE L''UNITE D''EXECUTION IcsjMonitor"},
		{"External.Run.host_not_found", "ERREUR INTERNE : IMPOSSIBLE D''OBTENIR LE SYSTEME HOTE LOCAL LORS DE LA CONFIGURATION DE IcsjMonitor"},
		{"External.Run.Request_Error", "ERREUR INTERNE : EXCEPTION LORS DU TRAITEMENT DE LA REQUETE"},
		{"External.Run.Send_Error_IO_Exception", "ERREUR INTERNE : EXCEPTION D''E-S LORS DE L''ENVOI DU CODE DE REPONSE D''ERREUR"},
		{"External.Run.Request_Accept_Error", "ERREUR INTERNE : EXCEPTION LORS DE LA TENTATIVE D''ACCEPTATION DE LA REQUETE"},
		{"External.Run.Interrupt_Join", "ERREUR INTERNE : EXCEPTION D''INTERRUPTION LORS DE LA TENTATIVE D''ASSOCIATION AVEC L''UNITE D''EXECUTION. "},
		{"External.Run.Servlet_Destroy", "ERREUR INTERNE : EXCEPTION TRANSMISE PAR LA FONCTION destroy DU SERVLET"},
		{"External.Run.Thread_Stop", "ERREUR INTERNE : EXCEPTION LORS DE LA TENTATIVE D''ARRET DE L''UNITE D''EXECUTION"},
		{"External.Run.Loaded_Servlet_Destroy", "ERREUR INTERNE : EXCEPTION TRANSMISE PAR LA FONCTION destroy DU SERVICE CHARGE "},
		{"External.Run.Cfg_File_Not_Found", "Erreur interne : Fichier de configuration des servlets {0} introuvable"},
		{"External.Run.Cfg_IO_Exception", "Erreur interne : Exception d''E-S lors de la lecture du fichier de configuration des servlets {0}"},
		{"External.Run.Invalid_Servlet_Arg", "ERREUR INTERNE : PARAMETRE INITIAL INCORRECT POUR LE SERVLET - NoSuchElementException :"},
		{"External.Run.Closing_Streams", "Erreur interne : Exception lors de la fermeture des flux (streams)"},
		{"External.Run.Killthd_Servlet_Destroy", "Erreur interne : exception transmise par la fonction destroy du servlet dans la m\u00e9thode kill thread initiated termination"},
		{"External.JThdApp.Noclass", "NoClassDefFoundError LORS DU CHARGEMENT/CREATION DE L''INSTANCE DE LA CLASSE, {0}"},
		{"External.JThdApp.Class_Cast_Exception", "ClassCastException LORS DU CHARGEMENT/CREATION DE L''INSTANCE DE LA CLASSE, {0}"},
		{"External.JThdApp.Internal_Hashtable_Error", "Erreur de table de hachage interne"},
		{"External.JThdApp.Instantiation_Exception", "InstantiationException : {0} "}


	};
}
