/*
 * Event that passes a label message to Gwapi.supply_label when handled; a failure sets returnCode,
 * and the event still becomes HANDLED.
 */
package COM.pelrara.go.internal;

class SupplyLabelEvent extends GwapiEvent
{
   public String value;

   public SupplyLabelEvent(String value)
   {
      state = UNHANDLED;
      this.value = value;
   }
   
   public void handleEvent()
   {
      try {
         Gwapi.supply_label(value);
      } catch (GwapiException e) {
         returnCode = e.getReturnCode();
      }
      state = HANDLED;
   }
}
