/*
 * Carries out every handle operation by calling the matching static Gwapi method directly on the
 * caller's thread, not through an event object. Arguments and results pass straight through, and a
 * GwapiException goes on to the caller uncaught.
 */
package COM.pelrara.go.internal;

import java.util.Vector;

public class UnThreadedGwapiHandle extends GwapiHandle
{
   public boolean alive = false;
   public int returnCode;
   
   Vector   events;   

   /**
    * Returns the result of Gwapi.attributes unchanged; the other value-returning methods below
    * follow the same pattern.
    */
   public String attributes(String fileName)
      throws GwapiException
   {
      return Gwapi.attributes(fileName);
   }

   public boolean authenticate()
      throws GwapiException
   {
      return Gwapi.authenticate();
   }

   public void exec(String servletName)
      throws GwapiException
   {
      Gwapi.exec(servletName);
   }

   public String extract(String name)
      throws GwapiException
   {
      return Gwapi.extract(name);
   }
   
   
   public void file(String fileName)
      throws GwapiException
   {
      Gwapi.file(fileName);
   }
   
   
   /**
    * Unlike the other operations, the two logging methods declare no GwapiException, so callers
    * need no handler.
    */
   public void log_error(String message)
   {
      Gwapi.log_error(message);
   }
   
   
   public void log_trace(String message)
   {
      Gwapi.log_trace(message);
   }

   
   public void proxy(String url)
      throws GwapiException
   {
      Gwapi.proxy(url);
   }
   
   
   public String read()
      throws GwapiException
   {
      return Gwapi.read();
   }

   
   public String reverse_translate(String fileName)
      throws GwapiException
   {
      return Gwapi.reverse_translate(fileName);
   }

   
   public void restart()
      throws GwapiException
   {
      Gwapi.restart();
   }


   public void set(String key, String value)
      throws GwapiException
   {
      Gwapi.set(key, value);
   }


   public void supply_label(String labelFormMessage)
      throws GwapiException
   {
      Gwapi.supply_label(labelFormMessage);
   }
   
   
   public String translate(String url)
      throws GwapiException
   {
      return Gwapi.translate(url);
   }

   
   /**
    * Runs Gwapi.write at once; a failure arrives as an exception, whereas WriteEvent keeps it only
    * as a return code.
    */
   public void write(String hypertextMessage)
      throws GwapiException
   {
      Gwapi.write(hypertextMessage);
   }


}
