/*
 * Event that calls Gwapi.proxy on its url, keeping any GwapiException's return code in returnCode;
 * it is marked HANDLED either way.
 */
package COM.pelrara.go.internal;

class ProxyEvent extends GwapiEvent
{
	public String url;
	public ProxyEvent(String url)
	{
		state = GwapiEvent.UNHANDLED;
		this.url = url;
	}
	public void handleEvent()
	{
		try
		{
			Gwapi.proxy(this.url);
		}catch (GwapiException e)
		{
			this.returnCode = e.getReturnCode();
		}
		state = GwapiEvent.HANDLED;
	}
}
