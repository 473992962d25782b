/*
 * Gateway event that, when handled, performs one read into the caller's buffer and records the
 * outcome for whoever queued it.
 */
package COM.pelrara.go.internal;

class ReadEvent extends GwapiEvent {
	byte[] b;
	int off;
	int len;

	public ReadEvent(byte[] B, int OFF, int LEN) {
		b = B;
		off = OFF;
		len = LEN;
		state = GwapiEvent.UNHANDLED;
	}

	public void handleEvent() {
		try {
			// The byte count is stored as a decimal string. On failure the exception's code goes
			// to returnCode instead, and state becomes HANDLED in both cases.
			int i = Gwapi.read(b, off, len);
			returnValue = (new Integer(i)).toString();
		} catch (GwapiException e) {
			returnCode = e.getReturnCode();
		}
		state = GwapiEvent.HANDLED; 
	}
}
