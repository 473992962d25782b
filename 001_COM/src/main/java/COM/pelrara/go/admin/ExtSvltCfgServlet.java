/*
 * Serves an HTML form that shows the external servlet settings read from a configuration file and
 * lets the user pick add or remove for servlet definitions. Each request calls parseCnfParms on
 * the path from the svltconfig init parameter. That fills the Java setting fields and the
 * definedServlets list. service then writes the page from those fields, using localized strings
 * from the resource bundle, and its finally block resets them all. The parsed values live in
 * instance fields shared by every request, so service is synchronized to keep each parse, render
 * and reset together.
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

/**
 * External Servlet Configuration servlet.
 * Implements external servlet configuration html forms similar to server
 * configuration forms.
 *
 *  The configuration file path is passed as the svltconfig init parm.
 */


public class ExtSvltCfgServlet extends GenericServlet {

  // Define all the global variables as strings.
   private  String JavaPath             = "";
   /**
    * These hold the last values parsed for their keys. Empty means the key was absent or had no
    * value, and service sets them back to empty after each page.
    */
   private  String JavaLibPath          = "";
   private  String JavaClassPath        = "";
   private  String JavaCompiler         = "";
   private  String MaxActiveJavaThreads = "";
   private  String ServletLog           = "";

   /**
    * getInitParameter returns null when svltconfig is absent. FileReader then throws,
    * parseCnfParms only prints the error, and the page shows empty fields and no servlet rows.
    */
   private String  cfgFilePath          = "";

  // Define table counterss
   private Vector definedServlets;
   /**
    * Kept equal to definedServlets.size(). parseCnfParms increments it with each addElement, and
    * service zeroes it together with removeAllElements.
    */
   private int  nbrOfServlets;

  // this is the translatable table we will be using.
    private ResourceBundle rb;

   /**
    * Creates the list and loads the bundle before any request. Any failure here is only printed,
    * so rb can stay null; later service calls then throw inside their own catch.
    */
   public void init(ServletConfig config) {
   try {
     super.init(config);
	  definedServlets = new Vector();
      rb = ResourceBundle.getBundle("COM.pelrara.go.NLS.SvltCfgTrans");
      cfgFilePath = config.getInitParameter("svltconfig");


 } catch (Throwable e)
   {e.printStackTrace();}
 }

 public String toString() {
    return "Example Systems External Servlet Configuration servlet.";
 }


 /**
  * Every request rereads the file, so edits to it show on the next load. Synchronization keeps one
  * request's parse from mixing with another request's values or with its reset.
  */
 public synchronized void service(ServletRequest in, ServletResponse out)
             throws ServletException
 {
  try {
   // The inner try makes the reset in finally run even when parsing or writing fails, so the next
   // request starts from empty fields. The outer catch only prints the error.
   try {
      // Must run before any output, because every field the page prints is filled here.
      parseCnfParms(cfgFilePath);

      ServletOutputStream p = out.getOutputStream();

      p.println("<!doctype html public \"html2.0\"                                       >");
      p.println("<!-- COMPONENT_NAME: web                                              -->");
      p.println("<!--                                                                  -->");
      p.println("<!-- FUNCTIONS:                                                       -->");
      p.println("<!--                                                                  -->");
      p.println("<!-- ORIGINS:  27                                                     -->");
      p.println("<!--                                                                  -->");
      p.println("<!-- (C) COPYRIGHT Example Systems Corp. 1997                         -->");
      p.println("<!-- All Rights Reserved                                              -->");
      p.println("<!-- Licensed Materials - Property of Example Systems                 -->");
      p.println("<!--                                                                  -->");
      p.println("<!-- US Government Users Restricted Rights - Use, duplication or      -->");
      p.println("<!-- disclosure restricted by GSA ADP Schedule Contract with Example Systems Corp.-->");
      p.println("<!--                                                                  -->");

      p.println("<html>");
      // rb.getString throws MissingResourceException for a key not in the bundle, which stops the
      // page part-way through.
      p.println("<head><title>" + rb.getString("ES_EXTTITLE") + "</title></head>");
      p.println("<body>");
      p.println("<h1>" + rb.getString("ES_EXTTITLE") + "</h1>");
      p.println("<p>" + rb.getString("ES_LIST1_ETEXT1") + "<ul compact>");
      p.println("<li>" + rb.getString("ES_LIST1_ITEM1") );
      p.println("<li>" + rb.getString("ES_LIST1_ITEM2") );
      p.println("<li>" + rb.getString("ES_LIST1_ITEM3") );
      p.println("<li>" + rb.getString("ES_LIST1_ITEM4") );
      p.println("<li>" + rb.getString("ES_LIST1_ITEM5") );
      p.println("<li>" + rb.getString("ES_LIST1_ITEM6") );

      // start form
      p.println("</ul><p><hr><form method=POST action=\"/admin-bin/cfgout/eservlet\">");

//display and gather JVM configuration parms
      p.println("<h3>" + rb.getString("ES_JVM_CONFIG") + "</h3>");
      p.println("<table width=640><tr><th width=\"60%\"><th width=\"40%\">");

      // Each value follows value= without quotes. For example, a JavaPath of /usr/java renders as
      // value=/usr/java>. Parsed values are single tokens, so they hold no spaces.
      p.println("<tr><td>"  + rb.getString("ES_JAVA_EX_DIR") +
        "<td><input type=\"text\" name=\"JavaPath\" size=40 value=" + JavaPath + ">");

      p.println("<tr><td>" + rb.getString("ES_JAVA_SHRD_LIB") +
       "<td><input type=\"text\" name=\"JavaLibPath\" size=40 value=" + JavaLibPath + ">");

      p.println("<tr><td>" + rb.getString("ES_JAVA_CLASS_PATH") +
       "<td><input type=\"text\" name=\"JavaClassPath\" size=40 value=" + JavaClassPath + ">");

      p.println("<tr><td>" + rb.getString("ES_JAVA_COMPILER") +
       "<td><input type=\"text\" name=\"JavaCompiler\" size=40 value=" + JavaCompiler + ">");
      p.println("</table><p><hr>");

 // Display and gather Servlet section information using a text box and froms.

    p.println("<h3>" + rb.getString("ES_SVLT_CONFIG") + "</h3>" +
        "<table width=640><tr><th width=\"60%\"><th width=\"40%\">");

    p.println("<tr><td>" + rb.getString("ES_MAX_THREADS") +
            "<td><input type=\"text\" name=\"MaxActiveJavaThreads\" size=3 Value=" +
              MaxActiveJavaThreads + ">");

    p.println("<tr><td>" + rb.getString("ES_SVLT_MSG_LOG") +
                "<td><input type=\"text\" name=\"ServletLog\" size=40 Value="+
                   ServletLog + ">");
    p.println("</table><p><hr>");

// Add and delete Servlet Section information.
    p.println("<h3>" + rb.getString("ES_SVLT_INIT_PARMS") +
                  "</h3><table width=\"640\" border>");

    p.println("<th align=left width=\"10%\"><u>" + rb.getString("ES_SVLT_INDEX") + "</u>");
    p.println("<th align=left  width=\"20%\"><u>" + rb.getString("ES_INST_NAME") +
                    "</u>");
    p.println("<th align=left  width=\"20%\"><u>" + rb.getString("ES_CLASS_NAME") + "</u>");
    p.println("<th align=left width=\"50%\"><u>" + rb.getString("ES_INIT_PARMS") + "</u>");

    // A fixed sample row from the bundle comes before the real entries, to show the expected
    // format of each column.
    p.println("<tr><td><cite>" + rb.getString("ES_EXAMPLE") + "</cite>");
    p.println("<td><cite>" + rb.getString("ES_SVLT_ONE") + "</cite>");
    p.println("<td><cite>" + rb.getString("ES_MY_SVLT") + "</cite>");
    p.println("<td><cite>" + rb.getString("ES_EXMP_PARMS") + "</cite>");
    ExtServletDefs svltdefs;

    // Rows are numbered from 1, so list element i shows as i+1; the third EServlet block in the
    // file is shown as 3.
    for (int i = 0; i < nbrOfServlets; i++) {
         svltdefs = (ExtServletDefs)definedServlets.elementAt(i);
         p.println("<tr><td>" + (i+1));
         p.println("<td>" +  svltdefs.instanceName );
         p.println("<td>" + svltdefs.className );
         // Shows the block's body lines joined by a comma and a space, or nothing when the block
         // had no body lines.
         p.println("<td>" + svltdefs.initParms );



    }
   p.println("</table>");

  // radio buttons
       p.println("<table width=500><tr>");

     // The chosen value is submitted as the action field: 1 for add, which is checked by default,
     // and 4 for remove.
     p.println("<td><input type=\"radio\" name=\"action\" value=\"1\" checked>" +
          	           rb.getString("ES_RADIO_ADD"));


            p.println("<td><input type=\"radio\"name=\"action\" value=\"4\">" +
                    rb.getString("ES_RADIO_REMOVE"));


           // Options have no value attribute, so the submitted list value is the option text, the
           // 1-based index that matches the table rows. With no servlets, the select has no
           // options.
           p.println("<td>" + rb.getString("ES_SVLT_INDEX") + "<select size=1 name=\"list\">");

           for (int i = 0; i < nbrOfServlets; i++) {
             // Marks the first option SELECTED so that index 1 is the default.
             if  (i == 0) {
                 p.println("<OPTION SELECTED>1");
             }
             else  {p.println("<OPTION>" + ( i+1 ));}
           }

           p.println( "</select></table>");


     // Get information for new servlets
       p.println("<h3>" + rb.getString("ES_SVLT_DEF") + "</h3>");
       p.println("" + rb.getString("ES_CFG_INSTRUCT1E") + "<br>");
       p.println( rb.getString("ES_CFG_INSTRUCT2"));

       p.println("<table width=640><tr><th width=\"30%\"><th width=\"70%\">");
       p.println("<tr><td>" + rb.getString("ES_INST_NAME") +
                    "<td><input type=\"text\" name=\"ServletName\" size=20 value=\"\">");

        p.println("<tr><td>" + rb.getString("ES_CLASS_NAME") +
                      "<td><input type=\"text\" name=\"ClassName\" size=20 value=\"\">");


         p.println("<tr><td valign=top>" + rb.getString("ES_PARMS") +
                      "<td><textarea name=\"ServletParms\" rows=5 cols=40></textarea></table>");

         // The submit and reset inputs are split across two println calls. The line break falls
         // inside the reset tag, where HTML treats it as whitespace.
         p.println("<pre><input type=\"submit\" name=\"pushbutton\" value=\""  +
                     rb.getString("ES_PUSH_APPLY") + "\">   <input type=");
         p.println("\"reset\" name=\"pushbutton\" value=\"" + rb.getString("ES_PUSH_RESET") + "\"></pre><hr><p>");

         p.println("[<a href=\"/admin-bin/cfgin/initial\">" + rb.getString("ES_ANCHOR1")
                   + "</a>]");
         p.println("[<a href=\"/Admin/hlpservl.html\">" + rb.getString("ES_ANCHOR2")
                   + "</a>]<p></form>");

         p.println( rb.getString("ES_REL_TASKS") + "<ul>");
         p.println("<li><a href=\"/admin-bin/RestartJVM\">"  + rb.getString("ES_ANCHOR3")+
                   "</a>" + rb.getString("ES_ANCHOR4"));

        // The link to intConfigServlet is listed only when os.name exactly equals "Windows NT" or
        // "AIX"; any other value leaves it out.
        String os = System.getProperty("os.name");

        if ((os.equals("Windows NT")) ||
            (os.equals("AIX"))) {
               p.println("<li><a href=\"/servlet/intConfigServlet\">" +
                  rb.getString("ES_ANCHOR5") + "</a>" + rb.getString("ES_ANCHOR6"));
          }
         p.println("</body>");
         p.println("</html>");
   } finally {

       // Clears the per-request state so the next parse starts fresh, instead of appending
       // servlets to the old list or keeping values for keys the file no longer has.
       definedServlets.removeAllElements();
       nbrOfServlets = 0;
       JavaPath             = "";
       JavaLibPath          = "";
       JavaClassPath        = "";
       JavaCompiler         = "";
       MaxActiveJavaThreads = "";
       ServletLog           = "";
   }


  } catch (Throwable e)
  {e.printStackTrace();}
}



 /**
  * Blank lines and lines starting with # are skipped. The first token of each line picks a key,
  * compared without regard to case, and unknown keys are ignored. A later line for the same key
  * overwrites the earlier value, while each EServlet block adds one entry. Any error is printed
  * and ends parsing, keeping what was read up to that point.
  */
 private void parseCnfParms(String cfg) {
 String               tagread;
 FileReader           fin = null;
 BufferedReader       buff;
 ExtServletDefs     svltdefs;
 StringTokenizer      items;
 String               workstring;

  try {
    fin = new FileReader(cfg);
    buff = new BufferedReader(fin);
    while ((workstring = buff.readLine()) != null){
     items = new StringTokenizer(workstring);

     // countTokens is tested first, so charAt(0) is never reached on an empty line. A # after
     // leading spaces is not caught here, but its first token matches no key, so the line is still
     // ignored.
     if (((items.countTokens() == 0)
        || (workstring.charAt(0) == '#'))) { continue;}
     tagread = items.nextToken();
     // Add an External Servlet.
     if (tagread.equalsIgnoreCase("EServlet")){
         svltdefs = new ExtServletDefs();
         // The instance and class names must be on the EServlet line itself, and later tokens on
         // it are ignored. "EServlet one my.Svlt {" gives one and my.Svlt. If either name is
         // missing, nextToken throws NoSuchElementException, which ends the whole parse.
         svltdefs.instanceName = items.nextToken();
         svltdefs.className = items.nextToken();
         svltdefs.initParms = "";
         boolean first = true;
         // Reads lines until one starts with } or the file ends. Every line in between becomes
         // part of initParms, including blank lines, # lines and an indented }. For example, the
         // lines a=1 and b=2 give "a=1, b=2".
         while (true){
                 workstring = buff.readLine();
                 if ((workstring == null) ||
                     (workstring.startsWith("}"))){
                      break;
                 }

                 if (first  == true){
                      svltdefs.initParms = workstring.trim();
                      first = false;
                 }
                 else{
                       svltdefs.initParms  = svltdefs.initParms + ", " + workstring.trim();
                 }
           }
           // The entry is added even when the file ends before a closing }.
           definedServlets.addElement(svltdefs);
           nbrOfServlets++;
           continue;
         }

         if (tagread.equalsIgnoreCase("JavaPath")) {
           // A key with no value clears the field. Only the first token is kept, so a path
           // containing spaces is cut at the first space.
           if (items.hasMoreTokens())
             {JavaPath = items.nextToken();}
             else {JavaPath = "";} continue;
         }

         if (tagread.equalsIgnoreCase("JavaLibPath")) {
           if (items.hasMoreTokens())
             {JavaLibPath = items.nextToken();}
             else {JavaLibPath = "";} continue;
         }

         if (tagread.equalsIgnoreCase("JavaClassPath")) {
           if (items.hasMoreTokens())
            { JavaClassPath = items.nextToken();}
            else {JavaClassPath = "";} continue;
         }

         if (tagread.equalsIgnoreCase("JavaCompiler")) {
           if (items.hasMoreTokens())
            { JavaCompiler  = items.nextToken();}
             else {JavaCompiler  = "";} continue;
         }

         if (tagread.equalsIgnoreCase("MaxActiveJavaThreads")) {
           if (items.hasMoreTokens())
            { MaxActiveJavaThreads  = items.nextToken();}
            else {MaxActiveJavaThreads  = "";} continue;
         }

         if (tagread.equalsIgnoreCase("ServletLog")) {
          if (items.hasMoreTokens())
            {ServletLog  = items.nextToken();}
            else {ServletLog  = "";} continue;
         }
        } // end while

  } catch (Throwable e)
 {e.printStackTrace();}
  finally {
    // fin is null when opening the file failed. Closing it frees the file that buff only wraps.
    if (fin != null) {
      try { fin.close(); } catch (IOException e) {e.printStackTrace();}
    }
  }
 } // end parseCnfParms methhod

} // end class declaration
