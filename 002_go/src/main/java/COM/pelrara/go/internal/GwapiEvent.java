/*
 * Carries one webserver API request's result: a return code, an optional string value and a state
 * flag that isHandled reports.
 */
package COM.pelrara.go.internal;

/**
 * Bean that represents a webserver API event.
 */
class GwapiEvent 
{
	public static boolean HANDLED = true; 
	public static boolean UNHANDLED = false; 

	public int returnCode;
	public String returnValue;
	public boolean state;
	
	public void handleEvent()
	{
	}
	
	public boolean isHandled()
	{
		return state;
	}
	
	public String getReturnValue()
	{
		return returnValue;
	}
}
