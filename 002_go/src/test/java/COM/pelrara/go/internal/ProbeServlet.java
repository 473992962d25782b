package COM.pelrara.go.internal;

import java.io.IOException;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Test servlet driven by its init parameters: "text" is written followed by the request
 * parameter "who"; "status"/"reason" are set as the status; "error" is sent as an error code;
 * "fail" makes it throw after that.
 */
public class ProbeServlet extends GenericServlet
{
    public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException
    {
        HttpServletResponse hres = (HttpServletResponse) res;
        String text = getInitParameter("text");
        if (text != null)
        {
            String who = ((HttpServletRequest) req).getParameter("who");
            res.getOutputStream().print(text + (who == null ? "" : " " + who));
        }
        if (getInitParameter("status") != null)
            hres.setStatus(Integer.parseInt(getInitParameter("status")), getInitParameter("reason"));
        if (getInitParameter("error") != null)
            hres.sendError(Integer.parseInt(getInitParameter("error")));
        if (getInitParameter("fail") != null)
            throw new ServletException(getInitParameter("fail"));
    }
}
