/*
 * Stand-in for the servlet API of the earliest shape (see Servlet).
 */
package javax.servlet;

import java.io.IOException;

public interface ServletResponse {
    void setContentLength(int len);
    void setContentType(String type);
    ServletOutputStream getOutputStream() throws IOException;
}
