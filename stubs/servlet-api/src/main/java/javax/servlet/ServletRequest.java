/*
 * Stand-in for the servlet API of the earliest shape (see Servlet).
 */
package javax.servlet;

import java.io.IOException;
import java.util.Enumeration;

public interface ServletRequest {
    int getContentLength();
    String getContentType();
    String getProtocol();
    String getScheme();
    String getServerName();
    int getServerPort();
    String getRemoteAddr();
    String getRemoteHost();
    String getRealPath(String path);
    ServletInputStream getInputStream() throws IOException;
    String getParameter(String name);
    String[] getParameterValues(String name);
    Enumeration getParameterNames();
    Object getAttribute(String name);
}
