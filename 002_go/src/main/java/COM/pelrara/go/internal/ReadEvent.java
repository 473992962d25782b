/*
 * Event that stores the result of Gwapi.read() in returnValue, or a failure's return code in
 * returnCode, then marks itself HANDLED.
 */
package COM.pelrara.go.internal;

class ReadEvent extends GwapiEvent
{
	public ReadEvent()
	{
		state = GwapiEvent.UNHANDLED;
	}
	public void handleEvent()
	{
		try
		{
			this.returnValue = Gwapi.read();
		}catch (GwapiException e)
		{
			this.returnCode = e.getReturnCode();
		}
		state = GwapiEvent.HANDLED;
	}
}
