/*
 * Stand-in for the servlet API of the earliest shape (see Servlet).
 */
package javax.servlet;

import java.util.Enumeration;

public interface ServletContext {
    Servlet getServlet(String name) throws ServletException;
    Enumeration getServlets();
    void log(String msg);
    String getRealPath(String path);
    String getMimeType(String file);
    String getServerInfo();
    Object getAttribute(String name);
}
