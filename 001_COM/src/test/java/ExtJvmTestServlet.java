import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Test servlet for the external JVM: mode=status only sets a status and a header, mode=sleep
 * waits ms milliseconds first; otherwise it prints its greeting init parameter and path info.
 */
public class ExtJvmTestServlet extends HttpServlet
{
    protected void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        String mode = req.getParameter("mode");
        if ("status".equals(mode))
        {
            res.setStatus(HttpServletResponse.SC_NO_CONTENT);
            res.setHeader("X-Test", "status-only");
            return;
        }
        if ("sleep".equals(mode))
            try
            {
                Thread.sleep(Integer.parseInt(req.getParameter("ms")));
            }
            catch (InterruptedException e)
            {
            }
        res.setContentType("text/plain");
        ServletOutputStream out = res.getOutputStream();
        out.print("greeting=" + getInitParameter("greeting") + " pathInfo=" + req.getPathInfo());
    }
}
