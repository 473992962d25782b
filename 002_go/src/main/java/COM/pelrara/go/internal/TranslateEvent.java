/*
 * Event that runs Gwapi.translate on the stored URL when handled.
 */
package COM.pelrara.go.internal;

class TranslateEvent extends GwapiEvent
{
   public String url;

   public TranslateEvent(String url)
   {
      state = UNHANDLED;
      this.url = url;
   }
   
   public void handleEvent()
   {
      try {
         returnValue = Gwapi.translate(url);
      } catch (GwapiException e) {
         returnCode = e.getReturnCode();
      }
      // Reached on success and on failure: returnValue holds the translation, or returnCode holds
      // the exception's code.
      state = HANDLED;
   }
}
