/*
 * Supplies the French (France) texts for the servlet configuration pages as a ListResourceBundle
 * whose rows pair the shared English-named keys with French values. A page asks ResourceBundle for
 * the base name SvltCfgTrans with the fr_FR locale, receives this class, and pulls each label by
 * key. The keys must stay identical to those in the other locale tables; otherwise getString finds
 * no entry here and falls back to a parent bundle, or throws MissingResourceException if none has
 * the key. The table is fixed at compile time in one static array. Even the sample values shown to
 * the user, such as the parameter and servlet names, are translated.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * The _fr_FR suffix is the part of the class name that ResourceBundle matches to language fr and
 * country FR. The package and the SvltCfgTrans prefix must stay as they are for the lookup to find
 * this class.
 */
public class SvltCfgTrans_fr_FR extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this once, on the first key lookup or key listing, and copies every
   * row into its own map. Later lookups are answered from that map and never read the array again,
   * so a text added here shows up only in bundles loaded after the change is compiled.
   */
  public Object[][] getContents()
  {
    // Returns the static field directly rather than a copy, so every instance of this class hands
    // out the same array object.
    return contents;
  }
   
  /**
   * Unlike the Spanish bundle, accented letters here are HTML entities such as &eacute;. These
   * resolve only when the text is rendered as HTML; shown as plain text they appear literally.
   * Values also contain <b> tags, so the page must not escape them. The leading space and dash in
   * ES_ANCHOR4 and ES_ANCHOR6 are part of the value, so any text placed before them stays
   * separated. ES_EXMP_URLS ends in the ES_SVLT_ONE name, ServletUn. In "u:\\w3\\liste" each
   * doubled backslash compiles to one, giving u:\w3\liste.
   */
  static final Object[][] contents = {
                { "ES_EXTTITLE", "Configuration des servlets Java externes" },
                { "ES_INTTITLE", "Configuration des servlets Java internes" },
                { "ES_LIST1_ETEXT1", "Lorsque vous configurez le support des servlets Java externes, vous pouvez :" },
                { "ES_LIST1_ITEXT1", "Lorsque vous configurez le support des servlets Java internes, vous pouvez :" },
                { "ES_LIST1_ITEM1", "indiquer le r&eacute;pertoire contenant le fichier JDK ex&eacute;cutable servant &agrave; lancer la machine Java virtuelle (JVM)" },
                { "ES_LIST1_ITEM2", "choisir le r&eacute;pertoire des biblioth&egrave;ques JDK partag&eacute;es" },
                { "ES_LIST1_ITEM3", "sp&eacute;cifier le chemin d'acc&egrave;s aux classes JVM" },
                { "ES_LIST1_ITEM4", "indiquer le nombre maximal d'unit&eacute;s d'ex&eacute;cution Java &agrave; allouer" },
                { "ES_LIST1_ITEM5", "d&eacute;finir le journal des messages des servlets" },
                { "ES_LIST1_ITEM6", "pr&eacute;ciser les param&egrave;tres d'initialisation des servlets" },
                { "ES_LIST1_ITEM7", "indiquer les URL utilis&eacute;s pour appeler le servlet" },
                { "ES_JVM_CONFIG", "Configuration de la machine Java virtuelle (JVM)" },
                { "ES_JAVA_EX_DIR", "Ex&eacute;cutable Java" },
                { "ES_JAVA_SHRD_LIB", "Biblioth&egrave;ques Java partag&eacute;es" },
                { "ES_JAVA_COMPILER", "Compilateur Java (JIT)" },
                { "ES_JAVA_CLASS_PATH", "Classes Java" },
                { "ES_SVLT_CONFIG", "Configuration des servlets" },
                { "ES_MAX_THREADS", "Nombre maximal d'unit&eacute;s d'ex&eacute;cution JAVA" },
                { "ES_SVLT_MSG_LOG", "Journal des messages des servlets" },
                { "ES_SVLT_INDEX", "Index" },
                { "ES_SVLT_INIT_PARMS", "Liste des servlets" },
                { "ES_INST_NAME", "Nom du servlet" },
                { "ES_CLASS_NAME", "Nom de la classe" },
                { "ES_INIT_PARMS", "Param&egrave;tres d'appel" },
                { "ES_PARMS", "Param&egrave;tres" },
                { "ES_URLS", "URL" },
                { "ES_EXAMPLE", "Exemple " },
                { "ES_SVLT_ONE", "ServletUn" },
                { "ES_MY_SVLT", "MonServlet" },
                { "ES_EXMP_PARMS", "compteur=1,liste=u:\\w3\\liste" },
                { "ES_EXMP_URLS", "/servlet/ServletUn" },
                { "ES_RADIO_ADD", "Ajout" },
                { "ES_RADIO_REMOVE", "Suppression" },
                { "ES_SVLT_DEF", "Ajout d'une d&eacute;finition de servlet" },
                { "ES_CFG_INSTRUCT1E", "Entrez le <b>nom du servlet</b>, le <b>nom de la classe</b> et les <b>param&egrave;tres</b> d'appel." },
                { "ES_CFG_INSTRUCT1I", "Entrez le <b>nom du servlet</b>, le <b>nom de la classe</b>, les <b>param&egrave;tres</b> d'appel et les <b>URL</b>." },
                { "ES_CFG_INSTRUCT2", "Si vous indiquez plusieurs entr&eacute;es dans la zone <b>Param&egrave;tres</b>, s&eacute;parez-les par une virgule (,) ou par une nouvelle ligne." },
                { "ES_CFG_INSTRUCT3", "Si vous indiquez plusieurs entr&eacute;es dans la zone <b>URL</b>, s&eacute;parez-les par une nouvelle ligne." },
                { "ES_PUSH_APPLY", "Validation" },
                { "ES_PUSH_RESET", "Restauration" },
                { "ES_ANCHOR1", "Page de configuration et d'administration" },
                { "ES_ANCHOR2", "Aide" },
                { "ES_REL_TASKS", "Voir aussi :" },
                { "ES_ANCHOR3", "Red&eacute;marrage de JVM" },
                { "ES_ANCHOR4", " - Ce panneau permet d'arr&ecirc;ter et de red&eacute;marrer le moteur JVM externe." },
                { "ES_ANCHOR5", "Configuration des servlets Java internes" },
                { "ES_ANCHOR5I", "Configuration des servlets Java externes" },
                { "ES_ANCHOR6", " - Ce panneau permet de d&eacute;finir les param&egrave;tres des servlets internes pour le serveur." },
                { "ES_ANCHOR6I", " - Ce panneau permet de d&eacute;finir les param&egrave;tres des servlets externes pour le serveur." }
  };
}
