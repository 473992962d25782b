/*
 * Supplies the US English texts for the servlet configuration pages as a ListResourceBundle: a
 * fixed table of key and text pairs that ResourceBundle reads through getContents. Callers fetch
 * each text by key, so the keys here must match those in the Spanish, French and Italian tables of
 * the same base name, and only the values differ. Several values carry inline <b> markup, so they
 * are meant to be written into HTML without escaping.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * Under the ResourceBundle naming rule, the _en_US suffix ties this class to language en and
 * country US for the base name SvltCfgTrans in this package, so renaming or moving the class
 * breaks that match.
 */
public class SvltCfgTrans_en_US extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this on the first key lookup or key listing and copies the rows into
   * its own map, so the array is read once per bundle instance.
   */
  public Object[][] getContents()
  {
    // Hands back the one static array every time instead of building a new one.
    return contents;
  }
   
  /**
   * Each row is {key, text}. A null in either slot makes that first load throw
   * NullPointerException, and a key repeated further down replaces the earlier text. Titles and
   * intro lines come in external and internal pairs, such as ES_EXTTITLE and ES_INTTITLE, which
   * differ only in that word. In ES_EXMP_PARMS each doubled backslash compiles to one, so the
   * example reads count=1,list=d:\w3\list.
   */
  static final Object[][] contents = {
                { "ES_EXTTITLE", "WebServer External Servlet Configuration" },
                { "ES_INTTITLE", "WebServer Internal Servlet Configuration" },
                { "ES_LIST1_ETEXT1", "When defining Java external servlet support, you can:" },
                { "ES_LIST1_ITEXT1", "When defining Java internal servlet support, you can:" },
                { "ES_LIST1_ITEM1", "Specify the directory where the JDK executable to start the JVM is located" },
                { "ES_LIST1_ITEM2", "Specify the directory where JDK shared libraries are located" },
                { "ES_LIST1_ITEM3", "Specify the servlet JVM's classpath" },
                { "ES_LIST1_ITEM4", "Specify the maximum number of Java threads to allocate" },
                { "ES_LIST1_ITEM5", "Define the servlet message log" },
                { "ES_LIST1_ITEM6", "Define servlet initialization parameters" },
                { "ES_LIST1_ITEM7", "Define the URL's used to invoke the servlet" },
                { "ES_JVM_CONFIG", "Java Virtual Machine Configuration" },
                { "ES_JAVA_EX_DIR", "Java executable directory" },
                { "ES_JAVA_SHRD_LIB", "Java shared library directory" },
                { "ES_JAVA_COMPILER", "Java compiler (JIT)" },
                { "ES_JAVA_CLASS_PATH", "Java classpath" },
                { "ES_SVLT_CONFIG", "Servlet Configuration" },
                { "ES_MAX_THREADS", "Maximum number of Java threads" },
                { "ES_SVLT_MSG_LOG", "Servlet message log" },
                { "ES_SVLT_INDEX", "Index" },
                { "ES_SVLT_INIT_PARMS", "Current Servlet Definitions" },
                { "ES_INST_NAME", "Instance Name" },
                { "ES_CLASS_NAME", "Class Name" },
                { "ES_INIT_PARMS", "Invocation Parameters" },
                { "ES_PARMS", "Parameters" },
                { "ES_URLS", "URL's" },
                { "ES_EXAMPLE", "Example:" },
                { "ES_SVLT_ONE", "ServletOne" },
                { "ES_MY_SVLT", "MyServlet" },
                { "ES_EXMP_PARMS", "count=1,list=d:\\w3\\list" },
                { "ES_EXMP_URLS", "/servlet/ServletOne" },
                { "ES_RADIO_ADD", "Add" },
                { "ES_RADIO_REMOVE", "Remove" },
                { "ES_SVLT_DEF", "New Servlet Definition" },
                { "ES_CFG_INSTRUCT1E", "Enter the new servlet <b>Instance Name</b>, <b>Class Name</b>,  and invocation <b>Parameters</b>." },
                { "ES_CFG_INSTRUCT1I", "Enter the new servlet <b>Instance Name</b>, <b>Class Name</b>,  invocation <b>Parameters</b>, and <b>URL's</b>." },
                { "ES_CFG_INSTRUCT2", "Separate multiple entries in the invocation <b>Parameters</b> field with a comma (,) or a line break." },
                { "ES_CFG_INSTRUCT3", "Separate multiple entries in the  <b>URL's</b> field with a line break." },
                { "ES_PUSH_APPLY", "Apply" },
                { "ES_PUSH_RESET", "Reset" },
                { "ES_ANCHOR1", "Configuration and Administration Page" },
                { "ES_ANCHOR2", "Help" },
                { "ES_REL_TASKS", "Related tasks:" },
                { "ES_ANCHOR3", "Restart JVM" },
                { "ES_ANCHOR4", " - Shutdown & Restart external JVM engine." },
                { "ES_ANCHOR5", "Internal Java Servlet Configuration" },
                { "ES_ANCHOR5I", "External Java Servlet Configuration" },
                { "ES_ANCHOR6", " - Specify internal java servlet settings for the server." },
                { "ES_ANCHOR6I", " - Specify external java servlet settings for the server." }
  };
}
