/*
 * Runs Gwapi.exec on a filename and records any GwapiException's return code in returnCode. It
 * then marks the event HANDLED even on failure.
 */
package COM.pelrara.go.internal;

class ExecEvent extends GwapiEvent
{
    public String filename;

    public ExecEvent(String filename) {
	this.state = UNHANDLED;
	this.filename = filename;
    }

    public void handleEvent() {
	try {
	    Gwapi.exec(filename);
	} catch (GwapiException gex) {
	    returnCode = gex.getReturnCode();
	}
	this.state = HANDLED;
    }
}
