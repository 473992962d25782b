/*
 * Supplies the Italian (Italy) texts for the servlet configuration pages as a ListResourceBundle.
 * When a page requests the base name SvltCfgTrans for the it_IT locale, ResourceBundle creates
 * this class and calls getContents once to fill its lookup map. From then on it answers each
 * getString call from that map. A key missing from the table is sought in any parent bundle, and
 * getString throws MissingResourceException if none holds it. Titles and intro lines come in
 * external and internal pairs, such as ES_EXTTITLE and ES_INTTITLE, which differ only in esterno
 * versus interno.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * The _it_IT suffix ties this class to language it and country IT under the SvltCfgTrans base name
 * in this package. ResourceBundle finds the class only by that full name, so renaming or moving it
 * cuts it off from Italian lookups.
 */
public class SvltCfgTrans_it_IT extends ListResourceBundle
{
  /**
   * Invoked by ListResourceBundle the first time a key is looked up or listed. The rows are copied
   * into the bundle's own map, and a null key or value there makes that load throw
   * NullPointerException.
   */
  public Object[][] getContents()
  {
    // Returns the class-wide static array itself, so all instances share one table, built when the
    // class is initialised.
    return contents;
  }
   
  /**
   * Uses the same keys as the other locale bundles. Keys stay in English and only values are
   * translated, because callers look text up by key. Accented letters use HTML entities such as
   * &egrave; and &agrave;, so the values are meant for HTML output, as are the <b> tags in the
   * instruction texts. ES_SVLT_ONE and the final segment of ES_EXMP_URLS are both ServletOne and
   * must change together. Once compiled, "d:\\w3\\list" holds single backslashes: d:\w3\list.
   */
  static final Object[][] contents = {
                { "ES_EXTTITLE", "Configurazione servlet esterno WebServer" },
                { "ES_INTTITLE", "Configurazione servlet interno WebServer" },
                { "ES_LIST1_ETEXT1", "Definendo il supporto servlet esterno Java, &egrave; possibile:" },
                { "ES_LIST1_ITEXT1", "Definendo il supporto servlet interno Java, &egrave; possibile:" },
                { "ES_LIST1_ITEM1", "Specificare l'indirizzario in cui &egrave; ubicato l'eseguibile JDK per avviare il JVM" },
                { "ES_LIST1_ITEM2", "Specificare l'indirizzario in cui sono ubicate le librerie condivise JDK" },
                { "ES_LIST1_ITEM3", "Specificare il percorso classe del JVM servlet" },
                { "ES_LIST1_ITEM4", "Specificare il numero massimo di sottoprocessi Java da assegnare" },
                { "ES_LIST1_ITEM5", "Definire la registrazione messaggi del servlet" },
                { "ES_LIST1_ITEM6", "Definire i parametri di inizializzazione del servlet" },
                { "ES_LIST1_ITEM7", "Definire gli URL utilizzati per richiamare il servlet" },
                { "ES_JVM_CONFIG", "Configurazione Java Virtual Machine" },
                { "ES_JAVA_EX_DIR", "Indirizzario eseguibile Java" },
                { "ES_JAVA_SHRD_LIB", "Indirizzario libreria condivisa Java" },
                { "ES_JAVA_COMPILER", "Compilatore Java (JIT)" },
                { "ES_JAVA_CLASS_PATH", "Percorso classe Java" },
                { "ES_SVLT_CONFIG", "Configurazione del servlet" },
                { "ES_MAX_THREADS", "Numero max sottoprocessi Java" },
                { "ES_SVLT_MSG_LOG", "Registrazione messaggi del servlet" },
                { "ES_SVLT_INDEX", "Indice" },
                { "ES_SVLT_INIT_PARMS", "Definizioni servlet corrente" },
                { "ES_INST_NAME", "Nome di esempio" },
                { "ES_CLASS_NAME", "Nome classe" },
                { "ES_INIT_PARMS", "Parametri di richiamo" },
                { "ES_PARMS", "Parametri" },
                { "ES_URLS", "URL" },
                { "ES_EXAMPLE", "Esempio:" },
                { "ES_SVLT_ONE", "ServletOne" },
                { "ES_MY_SVLT", "MyServlet" },
                { "ES_EXMP_PARMS", "count=1,list=d:\\w3\\list" },
                { "ES_EXMP_URLS", "/servlet/ServletOne" },
                { "ES_RADIO_ADD", "Aggiungere" },
                { "ES_RADIO_REMOVE", "Rimuovere" },
                { "ES_SVLT_DEF", "Definizione nuovo servlet" },
                { "ES_CFG_INSTRUCT1E", "Immettere il <b>Nome di esempio</b>, il <b>Nome di classe</b> e i <b>Parametri</b> di richiamo del nuovo servlet." },
                { "ES_CFG_INSTRUCT1I", "Immettere il <b>Nome di esempio</b>, il <b>Nome di classe</b>, i <b>Parametri</b> di richiamo e gli <b>URL</b> del nuovo servlet." },
                { "ES_CFG_INSTRUCT2", "Separare le immissioni nel campo <b>Parametri</b> con una virgola (,) o una riga di separazione." },
                { "ES_CFG_INSTRUCT3", "Separare le immissioni nel campo <b>URL</b> con una virgola o una riga di separazione." },
                { "ES_PUSH_APPLY", "Applicare" },
                { "ES_PUSH_RESET", "Ripristinare" },
                { "ES_ANCHOR1", "Pagina di configurazione e gestione" },
                { "ES_ANCHOR2", "Aiuto" },
                { "ES_REL_TASKS", "Attivit&agrave; correlate:" },
                { "ES_ANCHOR3", "Riavviare JVM" },
                { "ES_ANCHOR4", " - Arrestare e riavviare il motore JVM esterno." },
                { "ES_ANCHOR5", "Configurazione servlet interno Java" },
                { "ES_ANCHOR5I", "Configurazione servlet esterno Java" },
                { "ES_ANCHOR6", " - Specificare le impostazioni del servlet interno java per il server." },
                { "ES_ANCHOR6I", " - Specificare le impostazioni del servlet esterno java per il server." }
  };
}
