/*
 * Stand-in for the servlet API of the earliest shape (see Servlet).
 */
package javax.servlet;

import java.util.Enumeration;

public interface ServletConfig {
    ServletContext getServletContext();
    String getInitParameter(String name);
    Enumeration getInitParameterNames();
}
