/*
 * Asks Gwapi.attributes about a file and stores the result in returnValue. On GwapiException it
 * stores the error's return code in returnCode, and in both cases it marks the event HANDLED.
 */
package COM.pelrara.go.internal;

class AttributesEvent extends GwapiEvent
{
    public String filename;

    public AttributesEvent(String filename) {
	this.state = UNHANDLED;
	this.filename = filename;
    }

    public void handleEvent() {
	try {
	    this.returnValue = Gwapi.attributes(filename);
	} catch (GwapiException gex) {
	    returnCode = gex.getReturnCode();
	}
	this.state = HANDLED;
    }
}
