/*
 * Supplies the Spanish (Spain) texts for the servlet configuration pages as a ListResourceBundle.
 * Its keys are exactly those of the other locale tables, so a page can switch locale without
 * changing any key. Accented letters are written as Java Unicode escapes, which the compiler turns
 * into the real characters. Unlike the French and Italian tables, these values therefore hold no
 * HTML entities and read correctly as plain text too. The <b> tags in the instruction texts still
 * need HTML output.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * The _es_ES suffix is what ResourceBundle matches to language es and country ES for the
 * SvltCfgTrans base name, so the class name and package must stay as they are for the lookup to
 * find it.
 */
public class SvltCfgTrans_es_ES extends ListResourceBundle
{
  /**
   * Called by ListResourceBundle the first time a key is looked up or listed. It copies every row
   * into its own map and answers later getString calls from there.
   */
  public Object[][] getContents()
  {
    // Returns the shared static field itself, not a copy, so every instance hands out the same
    // array.
    return contents;
  }
   
  /**
   * Same keys in the same order as the US English table, so the two can be compared row by row
   * when a text changes. The example values are translated too: ES_SVLT_ONE is ServletUno and
   * ES_EXMP_URLS ends with that name, so both must change together. ES_EXMP_PARMS keeps the
   * English sample, and once compiled it reads count=1,list=d:\w3\list.
   */
  static final Object[][] contents = {
                { "ES_EXTTITLE", "Configuraci\u00f3n de servlets externos del WebServer" },
                { "ES_INTTITLE", "Configuraci\u00f3n de servlets internos del WebServer" },
                { "ES_LIST1_ETEXT1", "Cuando defina el soporte para servlets externos Java, puede:" },
                { "ES_LIST1_ITEXT1", "Cuando defina el soporte para servlets internos Java, puede:" },
                { "ES_LIST1_ITEM1", "Especificar el directorio donde se encuentra el ejecutable JDK que va a iniciar la JVM" },
                { "ES_LIST1_ITEM2", "Especificar el directorio donde se encuentran las bibliotecas compartidas del JDK" },
                { "ES_LIST1_ITEM3", "Especificar el classpath del servlet de la JVM" },
                { "ES_LIST1_ITEM4", "Especificar el n\u00famero m\u00e1ximo de hebras Java que debe asignarse" },
                { "ES_LIST1_ITEM5", "Definir el registro de mensajes del servlet" },
                { "ES_LIST1_ITEM6", "Definir los par\u00e1metros de inicializaci\u00f3n del servlet" },
                { "ES_LIST1_ITEM7", "Definir los URL utilizados para invocar el servlet" },
                { "ES_JVM_CONFIG", "Configuraci\u00f3n de la m\u00e1quina virtual Java" },
                { "ES_JAVA_EX_DIR", "Directorio de ejecutables Java" },
                { "ES_JAVA_SHRD_LIB", "Directorio de bibliotecas compartidas Java" },
                { "ES_JAVA_COMPILER", "Compilador Java (JIT)" },
                { "ES_JAVA_CLASS_PATH", "Directorio de la classpath Java" },
                { "ES_SVLT_CONFIG", "Configuraci\u00f3n del servlet" },
                { "ES_MAX_THREADS", "N\u00famero m\u00e1ximo de hebras Java" },
                { "ES_SVLT_MSG_LOG", "Registro de mensajes del servlet" },
                { "ES_SVLT_INDEX", "\u00cdndice" },
                { "ES_SVLT_INIT_PARMS", "Definiciones actuales del servlet" },
                { "ES_INST_NAME", "Nombre de la instancia" },
                { "ES_CLASS_NAME", "Nombre de la clase" },
                { "ES_INIT_PARMS", "Par\u00e1metras de invocaci\u00f3n" },
                { "ES_PARMS", "Par\u00e1metros" },
                { "ES_URLS", "URL" },
                { "ES_EXAMPLE", "Ejemplo:" },
                { "ES_SVLT_ONE", "ServletUno" },
                { "ES_MY_SVLT", "MiServlet" },
                { "ES_EXMP_PARMS", "count=1,list=d:\\w3\\list" },
                { "ES_EXMP_URLS", "/servlet/ServletUno" },
                { "ES_RADIO_ADD", "A\u00f1adir" },
                { "ES_RADIO_REMOVE", "Eliminar" },
                { "ES_SVLT_DEF", "Nueva definici\u00f3n del servlet" },
                { "ES_CFG_INSTRUCT1E", "Entre el <b>Nombre de la instancia</b>, <b>Nombre de la clase</b> y <b>Par\u00e1metros</b> de invocacion del nuevo servlet." },
                { "ES_CFG_INSTRUCT1I", "Entre el <b>Nombre de la instancia</b>, <b>Nombre de la clase</b>, <b>Par\u00e1metros</b> de invocacion y los <b>URL</b> del nuevo servlet." },
                { "ES_CFG_INSTRUCT2", "Separe las entradas m\u00faltiples del campo <b>Par\u00e1metros</b> de invocaci\u00f3n con una coma (,) o con un salto de l\u00ednea." },
                { "ES_CFG_INSTRUCT3", "Separe las entradas m\u00faltiples del campo <b>URL</b> con un salto de l\u00ednea." },
                { "ES_PUSH_APPLY", "Aplicar" },
                { "ES_PUSH_RESET", "Restablecer" },
                { "ES_ANCHOR1", "P\u00e1gina de configuraci\u00f3n y administraci\u00f3n" },
                { "ES_ANCHOR2", "Ayuda" },
                { "ES_REL_TASKS", "Tareas relacionadas:" },
                { "ES_ANCHOR3", "Reiniciar la JVM" },
                { "ES_ANCHOR4", " - Concluir y reiniciar la JVM externa." },
                { "ES_ANCHOR5", "Configuraci\u00f3n del servlet interno Java" },
                { "ES_ANCHOR5I", "Configuraci\u00f3n del servlet externo Java" },
                { "ES_ANCHOR6", " - Especifique los valores del servlet interno Java del servidor." },
                { "ES_ANCHOR6I", " - Especifique los valores del servlet externo Java del servidor." }
  };
}
