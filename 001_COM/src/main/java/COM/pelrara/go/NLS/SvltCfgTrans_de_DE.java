package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * German text for the Java servlet configuration pages. The _de_DE suffix is the name getBundle
 * tries for language "de" and country "DE". The keys must match the other language classes
 * exactly. Any key missing here is looked up in the parent bundle, and ends in
 * MissingResourceException if none has it.
 */
public class SvltCfgTrans_de_DE extends ListResourceBundle {
    /**
     * ListResourceBundle calls this once and copies every pair into its lookup map. A null key or
     * value throws NullPointerException there, and a duplicate key keeps only its last value.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Umlauts are written as HTML entities such as &uuml;, so these values only read correctly
     * when output as HTML without escaping; escaped, the entity text would show literally. Unlike
     * the other languages, the sample servlet names are translated: ES_SVLT_ONE is "ServletEins",
     * and ES_EXMP_URLS is "/servlet/ServletEins" to match, so the two must change together.
     * ES_EXMP_PARMS keeps its parameter names. Its "\\" is one backslash at run time, giving
     * count=1,list=d:\w3\list. Text that follows an anchor starts with " - ".
     */
    static final Object[][] contents = {
        // Specify external Java servlet configuration
        {"ES_EXTTITLE", "Konfiguration der externen Servlets des Servers"},

        // Specify internal Java servlet configuration
        {"ES_INTTITLE", "Konfiguration der internen Servlets des Servers"},

        // Intro paragraph for external Java servlet configuration
        {"ES_LIST1_ETEXT1", "Bei der Definition der Unterst&uuml;tzung f&uuml;r externe Java-Servlets, k&ouml;nnen Sie folgendes definieren:"},

        // Intro paragraph for internal Java servlet configuration
        {"ES_LIST1_ITEXT1", "Bei der Definition der Unterst&uuml;tzung f&uuml;r interne Java-Servlets, k&ouml;nnen Sie folgendes definieren:"},

        // First list item
        {"ES_LIST1_ITEM1", "Das Verzeichnis, in dem sich die ausf&uuml;hrbare JDK-Datei zum Starten von JVM befindet"},

        // Second list item
        {"ES_LIST1_ITEM2", "Das Verzeichnis, in dem sich die gemeinsam benutzten JDK-Bibliotheken befinden"},

        // Third list item
        {"ES_LIST1_ITEM3", "Der JVM-Klassenpfad des Servlets"},

        // Fourth list item
        {"ES_LIST1_ITEM4", "Die maximale Anzahl der zuzuordnenden Java-Threads"},

        // Fifth list item
        {"ES_LIST1_ITEM5", "Nachrichtenprotokoll f&uuml;r Servlets"},

        // Sixth list item
        {"ES_LIST1_ITEM6", "Initialisierungsparameter f&uuml;r Servlets"},

        // Seventh list item
        {"ES_LIST1_ITEM7", "URLs zum Aufrufen der Servlets."},

        // JVM Configuration header
        {"ES_JVM_CONFIG", "JVM-Konfiguration"},

        // Java bin dir label
        {"ES_JAVA_EX_DIR", "Verzeichnis f&uuml;r ausf&uuml;hrbare Java-Dateien"},

        // Java shrd lib label
        {"ES_JAVA_SHRD_LIB", "Verzeichnis f&uuml;r gemeinsame Java-Bibliotheken"},

        // Java compiler label
        {"ES_JAVA_COMPILER", "Java-Compiler (JIT)"},

        // Java class path label
        {"ES_JAVA_CLASS_PATH", "Java-Klassenpfad"},

        // Servlet configuration header
        {"ES_SVLT_CONFIG", "Servlet-Konfiguration"},

        // Max Java threads label
        {"ES_MAX_THREADS", "Maximale Anzahl der Java-Threads"},

        // Servlet message log label
        {"ES_SVLT_MSG_LOG", "Servlet-Nachrichtenprotokoll"},

        // Servlet index table label
        {"ES_SVLT_INDEX", "Index"},

        // Current servlet definitions header
        {"ES_SVLT_INIT_PARMS", "Aktuelle Servlet-Definitionen"},

        // Servlet index table instance column heading
        {"ES_INST_NAME", "Instanzname"},

        // Servlet index table class column heading
        {"ES_CLASS_NAME", "Klassenname"},

        // Servlet index table parms column heading
        {"ES_INIT_PARMS", "Aufrufparameter"},

        // Following gets used at table top for additional init parms url column as well
        {"ES_PARMS", "Parameter"},

        // Following gets used at table top for servlet URLs column
        {"ES_URLS", "URLs"},

        // Following gets used at table top for sample servlet def
        {"ES_EXAMPLE", "Beispiel:"},

        // Following gets used at table top for sample servlet def
        {"ES_SVLT_ONE", "ServletEins"},

        // Following gets used at table top for sample servlet def
        {"ES_MY_SVLT", "MeinServlet"},

        // Following gets used at table top for sample servlet def
        {"ES_EXMP_PARMS", "count=1,list=d:\\w3\\list"},

        // Following gets used at table top for sample servlet def
        {"ES_EXMP_URLS", "/servlet/ServletEins"},

        // Add radio label
        {"ES_RADIO_ADD", "Hinzuf&uuml;gen"},

        // Remove radio label
        {"ES_RADIO_REMOVE", "Entfernen"},

        // New servlet definition header
        {"ES_SVLT_DEF", "Neue Servlet-Definition"},

        // Configuration instructions 1
        {"ES_CFG_INSTRUCT1E", "Geben Sie den <b>Instanznamen</b>, den <b>Klassennamen</b> und die <b>Aufrufparameter</b> f&uuml;r das neue Servlet an."},

        // Configuration instructions 1
        {"ES_CFG_INSTRUCT1I", "Geben Sie den <b>Instanznamen</b>, den <b>Klassennamen</b>, die <b>Aufrufparameter</b> und die <b>URLs</b> f&uuml;r das neue Servlet an."},

        // Configuration instructions 2
        {"ES_CFG_INSTRUCT2", "Die einzelnen <b>Aufrufparameter</b> m&uuml;ssen durch ein Komma (,) oder einen Zeilenumbruch getrennt werden."},

        // Configuration instructions 3
        {"ES_CFG_INSTRUCT3", "Die einzelnen <b>URLs</b> m&uuml;ssen durch einen Zeilenumbruch voneinander getrennt werden."},

        // Apply button label
        {"ES_PUSH_APPLY", "Anwenden"},

        // Reset button label
        {"ES_PUSH_RESET", "Grundstellung"},

        // Anchor for Configuration and Administration Pages
        {"ES_ANCHOR1", "Konfigurations- und Verwaltungsseite"},

        // Anchor for Help description
        {"ES_ANCHOR2", "Hilfe"},

        // Text preceding a list of Related Tasks for an administrative task.
        {"ES_REL_TASKS", "Zugeh&ouml;rige Tasks:"},

        // Anchor for Restart JVM task
        {"ES_ANCHOR3", "JVM erneut starten"},

        // Text for Restart JVM task
        {"ES_ANCHOR4", " - Externe JVM-Maschine herunterfahren & zur&uuml;cksetzen."},

        // Anchor for Configure Internal Java Servlets task
        {"ES_ANCHOR5", "Konfiguration der internen Java-Servlets"},

        // Anchor for Configure External Java Servlets task
        {"ES_ANCHOR5I", "Konfiguration der externen Java-Servlets"},

        // Text for Configure Java Servlets task
        {"ES_ANCHOR6", " - Einstellungen f&uuml;r die internen Java-Servlets des Servers angeben."},

        // Text for Configure Java Servlets task
        {"ES_ANCHOR6I", " - Einstellungen f&uuml;r die externen Java-Servlets des Servers angeben."}
    };
}
