package COM.pelrara.go.internal;

import COM.pelrara.go.external.IcsServletContext;

import java.io.PrintWriter;
import java.util.Hashtable;

public class InternalServletContext extends IcsServletContext {

    /**
     * All settings go to IcsServletContext unchanged; this class changes only real-path
     * translation.
     */
    public InternalServletContext (Hashtable servletEngineAttributes, String servletEngineName, PrintWriter writer, String writerFormat, Hashtable initParms) {
        super(servletEngineAttributes, servletEngineName, writer, writerFormat, initParms);
    }

    // This routine translates virtual paths to their OS specific counterparts
    // Returns null if Gwapi.translate() fails
    public String getRealPath(String virtualPath) {

        try {
            // Any GwapiException is swallowed, so callers see only null and never the cause.
            return Gwapi.translate(virtualPath);
          } catch (GwapiException e) { }
        return null;
    }
                

}
