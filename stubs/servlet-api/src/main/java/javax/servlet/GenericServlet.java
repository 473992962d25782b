/*
 * Stand-in for the servlet API of the earliest shape (see Servlet): a servlet that keeps its
 * config and hands the config calls on to it.
 */
package javax.servlet;

import java.io.IOException;
import java.util.Enumeration;

public abstract class GenericServlet implements Servlet, ServletConfig {
    private ServletConfig config;

    public GenericServlet() {
    }

    public void init(ServletConfig config) throws ServletException {
        this.config = config;
    }

    public ServletConfig getServletConfig() {
        return config;
    }

    public ServletContext getServletContext() {
        return config.getServletContext();
    }

    public String getInitParameter(String name) {
        return config.getInitParameter(name);
    }

    public Enumeration getInitParameterNames() {
        return config.getInitParameterNames();
    }

    public void log(String msg) {
        getServletContext().log(getClass().getName() + ": " + msg);
    }

    public String getServletInfo() {
        return null;
    }

    public abstract void service(ServletRequest req, ServletResponse res)
        throws ServletException, IOException;

    public void destroy() {
    }
}
