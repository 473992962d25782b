/*
 * Adapts a servlet context and a table of init parameters to the ServletConfig interface, reading
 * parameters directly from the table passed to the constructor. A null table behaves as if there
 * were no parameters.
 */
package COM.pelrara.go.external;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class IcsServletConfig implements ServletConfig {
  /* Keep track of this servlets ServletContext */
  private ServletContext sc;
  
  /* Servlet initialisation parameters hashtable */
  private Hashtable params;


  public IcsServletConfig (ServletContext servcont, Hashtable property)
  {
    sc = servcont;
    params = property;
  }

  public ServletContext getServletContext() { return(sc); }

  public String getInitParameter(String key) {
    if (params != null) 
      return((String)params.get(key));
    else return(null);
  }

  public Enumeration getInitParameterNames() {
    if (params != null) 
      return(params.keys());
    else {
      /* Return an empty enumeration */
      Hashtable t = new Hashtable();
      return(t.keys());
    }
  }
}
