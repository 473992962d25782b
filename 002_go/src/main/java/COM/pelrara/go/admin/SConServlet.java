/*
 * Starts the socket listener that the configuration applet talks to, and answers every HTTP
 * request with a fixed HTML page that embeds that applet. init must run first: it builds an
 * SCSReqHandler bound to this servlet and hands it to an SCSSocketMgr on port 2056. The key field
 * is made once per servlet instance and is written into the page as the applet's "key" parameter.
 * SConApplet reads that parameter and passes it on through SCASvltCom.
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

public class SConServlet extends GenericAdminServlet {

    /**
     * Must equal SConApplet.comPort, the port the applet connects to.
     */
    private int initPort = 2056;
    ServletManager svltMgr;
    // handed to the applet in its page; the listener serves only requests that send it
    String key = Long.toHexString(new SecureRandom().nextLong());

	/**
	 * Any Throwable, including one from super.init, is printed and swallowed, so the servlet still
	 * starts even when no socket manager is running.
	 */
	public void init (ServletConfig config) {
        try {
            super.init(config);
            SCSReqHandler   reqHandler;

            // The handler gets a reference to this servlet and is built before the socket manager
            // that is given it.
            reqHandler=new SCSReqHandler(this);
            // the socket manager listens for applet connections on its own
            new SCSSocketMgr(initPort, reqHandler);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
       
    }
    

	/**
	* Return a String describing <code>this</code> servlet.
	* @return a String describing <code>this</code> servlet.
	*/
	public String toString () {
		return "Lotus Domino servlet configuration tool";
	}

  public void setServletManager(ServletManager smgr)
  {
      this.svltMgr = smgr;
  }
  
	/**
	 * Request method, path and parameters are ignored, so every request gets the same page. An
	 * exception partway through is printed, and the client may receive only part of the page.
	 */
	public void service (ServletRequest req, ServletResponse resp) throws ServletException {
        try {
		// The content type is set before getOutputStream is fetched and anything is written.
		resp.setContentType("text/html");
		ServletOutputStream out = resp.getOutputStream();

		out.println("<!doctype html public \"html2.0\"                                       >");
		out.println("<!-- COMPONENT_NAME: web                                              -->");
		out.println("<!--                                                                  -->");
		out.println("<!-- FUNCTIONS:                                                       -->");
		out.println("<!--                                                                  -->");
		out.println("<!-- ORIGINS:  27                                                     -->");
		out.println("<!--                                                                  -->");
		out.println("<!-- (C) COPYRIGHT International Business Machines Corp. 1997         -->");
		out.println("<!-- All Rights Reserved                                              -->");
		out.println("<!-- Licensed Materials - Property of IBM                             -->");
		out.println("<!--                                                                  -->");
		out.println("<!-- US Government Users Restricted Rights - Use, duplication or      -->");
		out.println("<!-- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.-->");
		out.println("<!--                                                                  -->");

		out.println("<html>");
		out.println("<head><title>WebServer Internal Servlet Configuration</title></head>");
		out.println("<body>");
		out.println("<h1>Internal Java Servlet Configuration</h1>");
		out.println("<p>");
		out.println("The applet below will assist you in configuring your internal Java servlets.");
		out.println("For information on using the applet, select the Help link.");
		out.println("<p>");
		// The key is only hex digits, so inserting it into the quoted attribute needs no escaping.
		// The applet's document base is this page's URL, and its host is the one the applet
		// connects to.
		out.println("<applet codebase=\"/wsApplet\" code=\"COM.pelrara.go.admin.SConApplet.class\" width=665 height=425><param name=\"key\" value=\"" + key + "\"></applet>");    
		out.println("<p>");
		out.println("<hr>");
		out.println("[<a href=\"/admin-bin/cfgin/initial\">Configuration and Administration Page</a>]");
		out.println("[<a href=\"/Admin/hlpscon.html\">Help</a>]");
		out.println("<p>");
		out.println("Related tasks:");
		out.println("<ul>");
		out.println("<li><a href=\"/admin-bin/cfgin/servlet\">External Java Servlet Configuration </a> - Specify external java servlet settings for the server");
		out.println("</ul>");
		out.println("</body>");
		out.println("</html>");
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
}
