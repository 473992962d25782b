/*
 * Event that writes its message through Gwapi.log_error when handled, then marks itself HANDLED.
 */
package COM.pelrara.go.internal;

class LogErrorEvent extends GwapiEvent
{
	public String message;
	public LogErrorEvent(String message)
	{
		state = GwapiEvent.UNHANDLED;
		this.message = message;
	}
	public void handleEvent()
	{
		Gwapi.log_error(this.message);
		state = GwapiEvent.HANDLED;
	}
}
