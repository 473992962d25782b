/*
 * Event that sends its message through Gwapi.write when handled; a failure sets returnCode, and
 * the state still becomes HANDLED.
 */
package COM.pelrara.go.internal;

class WriteEvent extends GwapiEvent
{
   public String message;

   public WriteEvent(String message)
   {
      state = UNHANDLED;
      this.message = message;
   }
   
   public void handleEvent()
   {
      try {
         Gwapi.write(message);
      } catch (GwapiException e) {
         returnCode = e.getReturnCode();
      }
      state = HANDLED;
   }
}
