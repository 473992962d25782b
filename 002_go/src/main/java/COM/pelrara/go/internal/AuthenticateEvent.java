/*
 * Calls Gwapi.authenticate and keeps the return code of any GwapiException. It marks the event
 * HANDLED whether or not the call succeeded.
 */
package COM.pelrara.go.internal;

class AuthenticateEvent extends GwapiEvent
{
    public AuthenticateEvent() {
	this.state = UNHANDLED;
    }

    public void handleEvent() {
	try {
	    Gwapi.authenticate();
	} catch (GwapiException gex) {
	    returnCode = gex.getReturnCode();
	}
	this.state = HANDLED;
    }
}
