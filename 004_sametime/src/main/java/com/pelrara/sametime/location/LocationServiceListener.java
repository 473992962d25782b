package com.pelrara.sametime.location;

/**
 * Listener of the location service.
 */
public interface LocationServiceListener {

	public void serviceAvailable(LocationEvent e);

	public void serviceUnavailable(LocationEvent e);

	/** Our own location was set; getLocation() is the value the server holds. */
	public void myLocationChanged(LocationEvent e);

	/** Our own location could not be set; getReason() may tell why. */
	public void myLocationChangeFailed(LocationEvent e);

	public void myLocationRemoved(LocationEvent e);

	public void myLocationRemovedFailed(LocationEvent e);

	/** A watched user's location: getSTUser() and getLocation(). */
	public void locationChanged(LocationEvent e);

	/** A watched user removed the location: getSTUser(), and an empty getLocation(). */
	public void locationRemoved(LocationEvent e);
}
