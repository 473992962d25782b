/*
 * Stand-in for the servlet API of the earliest shape (see Servlet).
 */
package javax.servlet;

public class ServletException extends Exception {
    public ServletException() {
        super();
    }

    public ServletException(String msg) {
        super(msg);
    }
}
