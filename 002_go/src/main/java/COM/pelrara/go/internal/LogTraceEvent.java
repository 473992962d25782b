/*
 * Event that writes its message through Gwapi.log_trace when handled, then marks itself HANDLED.
 */
package COM.pelrara.go.internal;

class LogTraceEvent extends GwapiEvent
{
	public String message;
	public LogTraceEvent(String message)
	{
		state = GwapiEvent.UNHANDLED;
		this.message = message;
	}
	public void handleEvent()
	{
		Gwapi.log_trace(this.message);
		state = GwapiEvent.HANDLED;
	}
}
