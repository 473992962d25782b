/*
 * Stand-in for the servlet API of the earliest shape (see javax.servlet.Servlet).
 */
package javax.servlet.http;

import java.util.Enumeration;
import javax.servlet.ServletRequest;

public interface HttpServletRequest extends ServletRequest {
    String getMethod();
    String getRequestURI();
    String getServletPath();
    String getPathInfo();
    String getPathTranslated();
    String getQueryString();
    String getRemoteUser();
    String getAuthType();
    String getHeader(String name);
    int getIntHeader(String name);
    long getDateHeader(String name);
    Enumeration getHeaderNames();
}
