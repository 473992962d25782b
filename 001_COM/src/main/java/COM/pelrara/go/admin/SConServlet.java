/*
 * Starts a socket listener on a fixed port when initialized, serves an HTML page that embeds a
 * configuration applet, and stops the listener in destroy. The listener hands each connection to
 * an SCSReqHandler bound to this servlet, which reads this servlet's key and svltMgr fields
 * directly. Only requests that first send the key are served. Because the handler uses svltMgr for
 * both reading and replacing the configuration, setServletManager must be called before the first
 * configuration request arrives.
 */
package COM.pelrara.go.admin;

import COM.pelrara.go.internal.GenericAdminServlet;
import COM.pelrara.go.internal.ServletManager;

import java.security.SecureRandom;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class SConServlet extends GenericAdminServlet{

  /**
   * The port is fixed here and is not read from the servlet config.
   */
  private int                  initPort = 2056;
  /**
   * Set only through setServletManager and used by the request handler for both reading and
   * replacing the configuration.
   */
  ServletManager         svltMgr;
  SCSSocketMgr           sktMgr;
  // handed to the applet in its page; the listener serves only requests that send it
  String                 key = Long.toHexString(new SecureRandom().nextLong());
  
  /**
   * Initializes the SConServlet.
   * <P> Starts a socket manager that serves configuration requests on the
   * configuration port.
   * 
   * @param config Servlet config for the servlet.
   */
  public void init(ServletConfig config) {
    try
    {
      super.init(config);
      SCSReqHandler  reqHandler = new SCSReqHandler(this  );
      // The SCSSocketMgr constructor starts its thread at once, so connections can be accepted
      // before init returns. If the port cannot be bound, that thread prints a message and ends
      // while this servlet still serves its page.
      sktMgr = new SCSSocketMgr(initPort, reqHandler);

    }catch(Throwable exp){
      exp.printStackTrace();
    }
  }

  /**
   * Returns a string containing information about the servlet.
   */
  public String toString(){
      return "Lotus Go Servlet Configuration servlet.";
  }

  public void setServletManager(ServletManager pSvltMgr) {
    this.svltMgr = pSvltMgr;
  }

  /**
   * Sends the Java Servlet Applet page to the browser.
   * 
   * @param request Servlet request for the servlet.
   * @param response Servlet response for the servlet.
   * @exception javax.servlet.ServletException If an error occurs.
   */
  public void service(ServletRequest request, ServletResponse response) throws ServletException {
    ServletOutputStream output;

    try {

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
      output.println("<head><title>WebServer Internal Servlet Configuration</title></head>");
      output.println("<body>");
      output.println("<h1>Internal Java Servlet Configuration</h1>");
      output.println("<p>");
      output.println("The applet below will assist you in configuring your internal Java servlets.");
      output.println("For information on using the applet, select the Help link.");
      output.println("<p>");
      // The key is written into the applet's "key" parameter, which is how the applet can supply
      // the value the handler checks first on each connection.
      output.println("<applet codebase=\"/wsApplet\" code=\"COM.pelrara.go.admin.SConApplet.class\" width=665 height=425><param name=\"key\" value=\"" + key + "\"></applet>");
      output.println("<p>");
      output.println("<hr>");
      output.println("[<a href=\"/admin-bin/cfgin/initial\">Configuration and Administration Page</a>]");
      output.println("[<a href=\"/Admin/hlpscon.html\">Help</a>]");
      output.println("<p>");
      output.println("Related tasks:");
      output.println("<ul>");
      output.println("<li><a href=\"/admin-bin/cfgin/servlet\">External Java Servlet Configuration </a> - Specify external java servlet settings for the server");
      output.println("</ul>");
      output.println("</body>");
      output.println("</html>");
    }catch(Throwable exp){
      exp.printStackTrace();
    }
  }

  public void destroy() {
    // Closing the server socket makes the blocked accept throw SocketException, which the
    // listener's run method treats as the signal to end its thread.
    sktMgr.stopAll();
  }
}
