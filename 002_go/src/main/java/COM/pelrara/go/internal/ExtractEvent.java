/*
 * Stores Gwapi.extract's result for a name in returnValue, or the return code of a GwapiException
 * in returnCode. It then marks the event HANDLED.
 */
package COM.pelrara.go.internal;

class ExtractEvent extends GwapiEvent
{
    public String name;

    public ExtractEvent(String name) {
	this.state = UNHANDLED;
	this.name = name;
    }

    public void handleEvent() {
	try {
	    this.returnValue = Gwapi.extract(name);
	} catch (GwapiException gex) {
	    returnCode = gex.getReturnCode();
	}
	this.state = HANDLED;
    }
}
