/*
 * Event that puts Gwapi.reverse_translate(filename) in returnValue; on a GwapiException
 * returnValue is left as it was and the exception's return code goes to returnCode instead.
 */
package COM.pelrara.go.internal;

class ReverseTranslateEvent extends GwapiEvent
{
	public String filename;
	public ReverseTranslateEvent(String filename)
	{
		state = GwapiEvent.UNHANDLED;
		this.filename = filename;
	}
	public void handleEvent()
	{
		try
		{
			this.returnValue = Gwapi.reverse_translate(this.filename);
		}catch (GwapiException e)
		{
			this.returnCode = e.getReturnCode();
		}
		state = GwapiEvent.HANDLED;
	}
}
