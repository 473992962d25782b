/*
 * Reads a server configuration file and renders an HTML form that shows the JVM settings, servlet
 * settings and each defined servlet with its init parameters and URLs. The file path comes from
 * the "svltconfig" init parameter, and the labels come from a resource bundle, both loaded in
 * init. On every request, service calls parseCnfParms to fill the instance fields and the
 * definedServlets vector, writes the page from them, and clears them all in its finally block so
 * the next request starts empty. Parsing, rendering and clearing share these fields, which is why
 * service is synchronized.
 */
package COM.pelrara.go.admin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class IntSvltCfgServlet extends GenericServlet{
   /**
    * Each of these fields takes the first token after its keyword in the file, stays empty if the
    * keyword is absent, and is reset to empty after every request.
    */
   private String                JavaPath = "";
   private String                JavaLibPath = "";
   private String                JavaClassPath = "";
   private String                JavaCompiler = "";
   private String                MaxActiveJavaThreads = "";
   private String                ServletLog = "";
   private String                cfgFilePath = "";
   /**
    * Holds one IntServletDefs per Servlet block in file order, so element i is shown as row i+1
    * and as option i+1 in the index list.
    */
   private Vector                definedServlets;
   /**
    * Counts the entries added by parseCnfParms and is kept equal to the vector's size; both are
    * reset together after each request.
    */
   private int                   nbrOfServlets;
   private ResourceBundle        rb;

   /**
    * Initializes the IntSvltCfgServlet.
    * <P> A Vector is initialized to store the servlet data.
    *
    * @param config Servlet config for the servlet.
    */
   public void init(ServletConfig config) {
      try
      {
         super.init(config);
         definedServlets = new Vector();
         // If the bundle cannot be found, the Throwable is printed and rb stays null, so every
         // later page fails at its first getString and stops inside service's catch.
         rb = ResourceBundle.getBundle("COM.pelrara.go.NLS.SvltCfgTrans");

         // A missing parameter leaves this null, and new FileReader(null) then throws
         // NullPointerException inside parseCnfParms, which prints it and returns, so the page
         // shows empty values and no servlets.
         cfgFilePath = config.getInitParameter("svltconfig");
      }catch(Throwable exp){
         exp.printStackTrace();
      }
   }

   /**
    * Returns a string containing information about the servlet.
    */
    public String toString() {
        return "Lotus Go Internal Servlet Configuration servlet.";
    }

   /**
    * Sends the Internal Servlet Configuration page to the browser.
    *
    * @param request Servlet request for the servlet.
    * @param response Servlet response for the servlet.
    * @exception javax.servlet.ServletException If an error occurs.
    */
   public synchronized void service(ServletRequest request, ServletResponse response) throws ServletException {
      ServletOutputStream output;

      try {
         // Parsing runs before anything is written, so every value and row below reflects the file
         // as it is at this request.
         parseCnfParms(cfgFilePath);
         output = response.getOutputStream();
         output.println("<!doctype html public \"html2.0\"" + "                                       " + ">");
         output.println("<!-- COMPONENT_NAME: web" + "                                              " + "-->");
         output.println("<!--" + "                                                                  " + "-->");
         output.println("<!-- FUNCTIONS:" + "                                                       " + "-->");
         output.println("<!--" + "                                                                  " + "-->");
         output.println("<!-- ORIGINS:  27" + "                                                     " + "-->");
         output.println("<!--" + "                                                                  " + "-->");
         output.println("<!-- (C) COPYRIGHT Example Systems 1997" + "                               " + "-->");
         output.println("<!-- All Rights Reserved" + "                                              " + "-->");
         output.println("<!-- Licensed Materials - Property of Example Systems" + "                 " + "-->");
         output.println("<!--" + "                                                                  " + "-->");
         output.println("<!-- US Government Users Restricted Rights - Use, duplication or" + "      " + "-->");
         output.println("<!-- disclosure restricted by GSA ADP Schedule Contract with Example Systems." + "-->");
         output.println("<!--" + "                                                                  " + "-->");
         output.println("<html>");
         output.println("<head><title>" + rb.getString("ES_INTTITLE") + "</title></head>");
         output.println("<body>");
         output.println("<h1>" + rb.getString("ES_INTTITLE") + "</h1>");
         output.println("<p>" + rb.getString("ES_LIST1_ITEXT1") + "<ul compact>");
         output.println("<li>" + rb.getString("ES_LIST1_ITEM1"));
         output.println("<li>" + rb.getString("ES_LIST1_ITEM2"));
         output.println("<li>" + rb.getString("ES_LIST1_ITEM3"));
         output.println("<li>" + rb.getString("ES_LIST1_ITEM4"));
         output.println("<li>" + rb.getString("ES_LIST1_ITEM5"));
         output.println("<li>" + rb.getString("ES_LIST1_ITEM6"));
         output.println("<li>" + rb.getString("ES_LIST1_ITEM7"));
         // The form's input names match the configuration keywords that parseCnfParms reads
         // (JavaPath, ServletLog and so on), and the form posts them to the admin CGI path.
         output.println("</ul><p><hr><form method=POST action=\"/admin-bin/cfgout/iservlet\">");
         output.println("<h3>" + rb.getString("ES_JVM_CONFIG") + "</h3>");
         output.println("<table width=640><tr><th width=\"60%\"><th width=\"40%\">");
         output.println("<tr><td>" + rb.getString("ES_JAVA_EX_DIR") + "<td><input type=\"text\" name=\"JavaPath\" size=40 value=" + JavaPath + ">");
         output.println("<tr><td>" + rb.getString("ES_JAVA_SHRD_LIB") + "<td><input type=\"text\" name=\"JavaLibPath\" size=40 value=" + JavaLibPath + ">");
         output.println("<tr><td>" + rb.getString("ES_JAVA_CLASS_PATH") + "<td><input type=\"text\" name=\"JavaClassPath\" size=40 value=" + JavaClassPath + ">");
         output.println("<tr><td>" + rb.getString("ES_JAVA_COMPILER") + "<td><input type=\"text\" name=\"JavaCompiler\" size=40 value=" + JavaCompiler + ">");
         output.println("</table><p><hr>");
         output.println("<h3>" + rb.getString("ES_SVLT_CONFIG") + "</h3><table width=640><tr><th width=\"60%\"><th width=\"40%\">");
         output.println("<tr><td>" + rb.getString("ES_MAX_THREADS") + "<td><input type=\"text\" name=\"MaxActiveJavaThreads\" size=3 Value=" + MaxActiveJavaThreads + ">");
         output.println("<tr><td>" + rb.getString("ES_SVLT_MSG_LOG") + "<td><input type=\"text\" name=\"ServletLog\" size=40 Value=" + ServletLog + ">");
         output.println("</table><p><hr>");
         output.println("<h3>" + rb.getString("ES_SVLT_INIT_PARMS") + "</h3>"
                        + "<table width=\"640\" border>");
         output.println("<th align=left width=\"10%\"><u>"+ rb.getString("ES_SVLT_INDEX") + "</u>");
         output.println("<th align=left  width=\"15%\"><u>"+ rb.getString("ES_INST_NAME") + "</u>");
         output.println("<th align=left  width=\"15%\"><u>"+ rb.getString("ES_CLASS_NAME") + "</u>");
         output.println("<th align=left width=\"30%\"><u>"+ rb.getString("ES_INIT_PARMS") +"</u>");
         output.println("<th align=left width=\"30%\"><u>"+ rb.getString("ES_URLS") + "</u>");
         // The first table row is a fixed example built entirely from bundle strings, and the rows
         // from the file follow it.
         output.println("<tr><td><cite>"+ rb.getString("ES_EXAMPLE") + "</cite>");
         output.println("<td><cite>"+ rb.getString("ES_SVLT_ONE") + "</cite>");
         output.println("<td><cite>"+ rb.getString("ES_MY_SVLT") + "</cite>");
         output.println("<td><cite>"+ rb.getString("ES_EXMP_PARMS") + "</cite>");
         output.println("<td><cite>"+ rb.getString("ES_EXMP_URLS") + "</cite>");
         // The init parameters are printed as joined by parseCnfParms with ", ", and the URLs as
         // joined with "\n", which the browser shows as a space.
         for (int i = 0; i < nbrOfServlets; i++){
            IntServletDefs sd = (IntServletDefs)definedServlets.elementAt(i);
            output.println("<tr><td>" + (i+1));
            output.println("<td>" + sd.instanceName);
            output.println("<td>" + sd.className);
            output.println("<td>" + sd.initParms);
            output.println("<td>" + sd.svltURLs);
         }
         output.println("</table>");

         output.println("<table width=500><tr>");
         // The two radio buttons post action=1 or action=4, and the select posts the 1-based
         // servlet index chosen in "list".
         output.println("<td><input type=\"radio\" name=\"action\" value=\"1\" checked>" + rb.getString("ES_RADIO_ADD"));
         output.println("<td><input type=\"radio\"name=\"action\" value=\"4\">" + rb.getString("ES_RADIO_REMOVE"));
         output.println("<td>" + rb.getString("ES_SVLT_INDEX") + "<select size=1 name=\"list\">");
         // With no servlets the select has no options, and otherwise option 1 is preselected.
         for (int i = 0; i < nbrOfServlets; i++){
            if (i == 0)
               output.println("<OPTION SELECTED>1");
            else
               output.println("<OPTION>" + (i+1));
         }
         output.println("</select></table>");
         output.println("<h3>" + rb.getString("ES_SVLT_DEF") + "</h3>");
         output.println(new StringBuffer().append(rb.getString("ES_CFG_INSTRUCT1I")).append("<br>").toString());
         output.println(new StringBuffer().append(rb.getString("ES_CFG_INSTRUCT2")).append("<br>").toString());
         output.println(rb.getString("ES_CFG_INSTRUCT3"));
         output.println("<table width=640><tr><th width=\"30%\"><th width=\"70%\">");
         output.println("<tr><td>" + rb.getString("ES_INST_NAME") + "<td><input type=\"text\" name=\"ServletName\" size=20 value=\"\">");
         output.println("<tr><td>" + rb.getString("ES_CLASS_NAME") + "<td><input type=\"text\" name=\"ClassName\" size=20 value=\"\">");
         output.println("<tr><td valign=top>" + rb.getString("ES_PARMS") + "<td><textarea name=\"ServletParms\" rows=5 cols=40></textarea>");
         output.println("<tr><td valign=top>"+ rb.getString("ES_URLS") + "<td><textarea name=\"ServletURLs\" rows=5 cols=40></textarea></table>");
         output.println("<pre><input type=\"submit\" name=\"pushbutton\" value=\"" + rb.getString("ES_PUSH_APPLY") + "\">   <input type=");
         output.println("\"reset\" name=\"pushbutton\" value=\"" + rb.getString("ES_PUSH_RESET") + "\"></pre><hr><p>");
         output.println("[<a href=\"/admin-bin/cfgin/initial\">"+ rb.getString("ES_ANCHOR1") + "</a>]");
         output.println("[<a href=\"/Admin/hlpiserv.html\">"+ rb.getString("ES_ANCHOR2") + "</a>]<p></form>");
         output.println(rb.getString("ES_REL_TASKS") + "<ul>");
         output.println("<li><a href=\"/admin-bin/RestartJVM\">"+ rb.getString("ES_ANCHOR3") + "</a>" + rb.getString("ES_ANCHOR4"));
         output.println("<li><a href=\"/servlet/extConfigServlet\">" + rb.getString("ES_ANCHOR5I") + "</a>" + rb.getString("ES_ANCHOR6I"));
         output.println("</body>");
         output.println("</html>");
      }catch(Throwable exp){
         exp.printStackTrace();
      }finally{
         // This runs even if writing failed; without it the next request would append a second
         // copy of every servlet block to the vector and show duplicated rows.
         definedServlets.removeAllElements();
         nbrOfServlets = 0;
         JavaPath = "";
         JavaLibPath = "";
         JavaClassPath = "";
         JavaCompiler = "";
         MaxActiveJavaThreads = "";
         ServletLog = "";
      }
   }

   /**
    * Reads the file line by line, skipping blank lines and lines whose first character is '#', and
    * switches on the first whitespace-separated token, ignoring case. Unknown keywords are
    * ignored, and any Throwable ends the parse but keeps the values read so far.
    */
   private void parseCnfParms(String filePath){
      FileReader        fileReader = null;
      try
      {
         BufferedReader    cnfFile;
         String            line;
         StringTokenizer   st;
         int               i;

         fileReader = new FileReader(filePath);
         cnfFile = new BufferedReader(fileReader);
         while ((line=cnfFile.readLine()) != null){
            st = new StringTokenizer(line);
            if (st.countTokens() == 0)
               continue;
            // This checks the raw line, so a '#' preceded by spaces is not treated as a comment;
            // its token matches no keyword and the line is dropped anyway.
            if ((line.charAt(0) == '#'))
               continue;

            String  token = st.nextToken();
            // A header "Servlet name class" is followed by parameter lines up to one starting with
            // "}", and the rest of the header line is ignored. For example, the lines "a=1" and
            // "b=2" give initParms "a=1, b=2". If the header has fewer than two more tokens,
            // nextToken throws and the whole parse stops.
            if (token.equalsIgnoreCase("Servlet")){
               boolean firstParm = true;
               IntServletDefs sd = new IntServletDefs();
               sd.instanceName = st.nextToken();
               sd.className = st.nextToken();
               sd.initParms = "";

               line = cnfFile.readLine();
               // The "}" must be the line's first character, because the check is made before
               // trimming. Blank and '#' lines inside the block are kept as parameters, and end of
               // file also closes the block.
               while ((line != null) && !line.startsWith("}")){
                  if (firstParm){
                     sd.initParms = line.trim();
                     firstParm = false;
                  }else{
                     sd.initParms = sd.initParms + ", " + line.trim();
                  }
                  line = cnfFile.readLine();
               }
               // URLs start empty here and are filled only by Service lines that come after this
               // block.
               sd.svltURLs = "";
               definedServlets.addElement(sd);
               nbrOfServlets += 1;
            }else if (token.equalsIgnoreCase("Service")){
               String serviceName  = st.nextToken();
               String serviceURI = st.nextToken();
               IntServletDefs sd;
               for (i = 0; i < definedServlets.size(); i++){
                  sd = (IntServletDefs) definedServlets.elementAt(i);
                  if (sd.instanceName.equals(serviceName)){
                     if (sd.svltURLs.equals("")){
                        sd.svltURLs = serviceURI;
                     }else{
                        sd.svltURLs = sd.svltURLs + "\n" + serviceURI;
                     }
                     break;
                  }
               }
            }else if (token.equalsIgnoreCase("JavaPath")){
               // A keyword with no value gives an empty string, extra tokens are ignored, and a
               // later occurrence replaces an earlier one.
               JavaPath = (st.hasMoreTokens() ? st.nextToken() : "");
            }else if (token.equalsIgnoreCase("JavaLibPath")){
               JavaLibPath = (st.hasMoreTokens() ? st.nextToken() : "");
            }else if (token.equalsIgnoreCase("JavaClassPath")){
               JavaClassPath = (st.hasMoreTokens() ? st.nextToken() : "");
            }else if (token.equalsIgnoreCase("JavaCompiler")){
               JavaCompiler = (st.hasMoreTokens() ? st.nextToken() : "");
            }else if (token.equalsIgnoreCase("MaxActiveJavaThreads")){
               MaxActiveJavaThreads = (st.hasMoreTokens() ? st.nextToken() : "");
            }else if (token.equalsIgnoreCase("ServletLog")){
               ServletLog = (st.hasMoreTokens() ? st.nextToken() : "");
            }

         }
      }catch(Throwable exp){
         exp.printStackTrace();
      }finally{
         try{
            // Closing the FileReader releases the file that the BufferedReader reads through.
            if (fileReader != null)
               fileReader.close();
         }catch(IOException exp){
         }
      }
   }
}
