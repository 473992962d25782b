/*
 * Stand-in for the servlet API of the earliest shape, which the engine implements and the
 * servlets call. Only the members that the four parts use are here.
 */
package javax.servlet;

import java.io.IOException;

public interface Servlet {
    void init(ServletConfig config) throws ServletException;
    ServletConfig getServletConfig();
    void service(ServletRequest req, ServletResponse res) throws ServletException, IOException;
    String getServletInfo();
    void destroy();
}
