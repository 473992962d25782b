/*
 * Stand-in for the servlet API of the earliest shape (see javax.servlet.Servlet): dispatches
 * by method to doGet and doPost and answers any other method with an error.
 */
package javax.servlet.http;

import java.io.IOException;
import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public abstract class HttpServlet extends GenericServlet {
    public HttpServlet() {
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        res.sendError(HttpServletResponse.SC_BAD_REQUEST, "GET is not supported by this URL");
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        res.sendError(HttpServletResponse.SC_BAD_REQUEST, "POST is not supported by this URL");
    }

    protected void service(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        String method = req.getMethod();
        if ("GET".equals(method)) {
            doGet(req, res);
        } else if ("POST".equals(method)) {
            doPost(req, res);
        } else {
            // Only GET and POST reach a handler, so HEAD gets 501 here, whereas
            // javax.servlet.http.HttpServlet answers HEAD through doGet and sends no body.
            res.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED, "Method " + method + " is not implemented");
        }
    }

    public void service(ServletRequest req, ServletResponse res)
        throws ServletException, IOException {
        service((HttpServletRequest) req, (HttpServletResponse) res);
    }
}
