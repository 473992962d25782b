/*
 * Event that calls Gwapi.restart(), saving any GwapiException's return code in returnCode, then
 * marks itself HANDLED.
 */
package COM.pelrara.go.internal;

class RestartEvent extends GwapiEvent
{
	public RestartEvent()
	{
		state = GwapiEvent.UNHANDLED;
	}
	public void handleEvent()
	{
		try
		{
			Gwapi.restart();
		}catch (GwapiException e)
		{
			this.returnCode = e.getReturnCode();
		}
		state = GwapiEvent.HANDLED;
	}
}
