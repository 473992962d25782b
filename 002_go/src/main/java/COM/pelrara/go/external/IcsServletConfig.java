package COM.pelrara.go.external;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public
class IcsServletConfig implements ServletConfig
{
   private ServletContext     sc;
   private Hashtable          params;

   public IcsServletConfig (ServletContext sc, Hashtable params)
   {
      this.sc = sc;
      this.params = params;
   }

   public
   ServletContext getServletContext ()
   {
      return sc;
   }

   /**
    *  Returns the value of a named string init parameter from the servlet's configuration.
    *
    *  If no named parameter is found, a null value is returned.
    *
    *  @param name The name of the init parameter. 
    *  @return The value of the init parameter, as a String.
    */
   public
   String getInitParameter (String name)
   {
      if (params != null)
         return (String) params.get (name);
      else
         return null;
   }

   /**
    *  Returns the names of the init parameters for this servlet context. 
    *
    *  If there is no parameter table, null is returned.
    *
    *  @return An Enumeration of the names of the parameters. 
    */
   public
   Enumeration getInitParameterNames ()
   {
      if (params != null)
         return params.keys();
      else
         return null;
   }
}
