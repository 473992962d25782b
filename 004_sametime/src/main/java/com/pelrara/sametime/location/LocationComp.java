/*
 * Public entry point of the location service. Requests from callers become LocationEvents with ids
 * 22, 250, 400 and 401, which LocationImpl.processSTEvent acts on. LocationImpl reports results
 * back as LocationEvents, and processSTEvent here maps each result id to a method on every
 * registered LocationServiceListener.
 */
package com.pelrara.sametime.location;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.util.Vector;

public class LocationComp extends STComp implements LocationService {


	private Vector m_serviceListeners;
	protected LocationImpl m_impl;

	private boolean m_verbose = false;

	public LocationComp(STSession session)
			throws DuplicateObjectException {
		super("com.pelrara.sametime.location.LocationComp", session);

		m_serviceListeners = new Vector();
		m_impl = null;
		
		// LocationImpl is built before this component registers, and its constructor looks up the
		// awareness and community APIs from the same session.
		m_impl = new LocationImpl(session);
		session.registerComponent(getName(), this);
	} 

	/**
	 * Synchronized on this, like the copy in notifyLocationEventListeners, so the vector is never
	 * copied while it is being modified.
	 */
	public synchronized void addLocationServiceListener(LocationServiceListener l) {
		m_serviceListeners.add(l);
	}

	public synchronized void removeLocationServiceListener(LocationServiceListener l) {
		m_serviceListeners.remove(l);
	}

	// call methods

	public void setMyLocation(Location location) {
		sendEvent(new LocationEvent(this, 22, location ));
	}

	public void removeMyLocation() {
		sendEvent(new LocationEvent(this, 250));
	}

	// event notification methods

	protected void processSTEvent(STEvent e) {
		// Only LocationEvents are dispatched to listeners; other events go to the base class.
		if (e instanceof LocationEvent)
			notifyLocationEventListeners((LocationEvent) e);
		else
			super.processSTEvent(e);
	}

	private void notifyLocationEventListeners(LocationEvent e) {
		// Events raised inside LocationImpl carry that object or one of its inner handlers as
		// source. Resetting the source makes listeners always see this component.
		e.setSource(this);

		Vector cloned_listeners;

		synchronized (this) {
			// Listeners are copied under the lock and called outside it, so a listener can add or
			// remove listeners during a callback without affecting the current round.
			cloned_listeners = (Vector) m_serviceListeners.clone();
		}
		int size = cloned_listeners.size();
		for (int i = 0; i < size; ++i) {
			LocationServiceListener l = (LocationServiceListener) cloned_listeners.get(i);
			// Ids without a case here, including the request ids 22, 250, 400 and 401, reach no
			// listener.
			switch (e.getId()) {
				case 220:
					l.myLocationChangeFailed(e);
					break;

				case 221:
					l.myLocationChanged(e);
					break;

				case 300:
					l.locationChanged(e);
					break;

				case 251:
					l.myLocationRemoved(e);
					break;

				case 252:
					l.myLocationRemovedFailed(e);
					break;

				case 301:
					l.locationRemoved(e);
					break;
				  
				 case 101:
					l.serviceUnavailable(e);
					break;

				case 102:
					l.serviceAvailable(e);
					break;

			} 
		} 
	} 

	// comp implementations

	protected void start() {
		msg(" Started");
	}

	protected void stop() {
		msg(" Stopped");
	}

	//  Add and remove users whose locations are watched.
	public void addWatchedUser( STUser user ) {
		// A null user is dropped without sending any event.
		if (user != null) {
			sendEvent(new LocationEvent(this, 400, user ));
		} 
	} 
	public void removeWatchedUser( STUser user ) {
		if (user != null) {
			sendEvent(new LocationEvent(this, 401, user ));
		} 
	} 

	/**
	 * Messages always go to Debug at level 3. They are printed to stdout only when m_verbose is
	 * true, and nothing here sets it.
	 */
	private void msg(String s) {
		String msg = "LocationComp: " + s;
		if (m_verbose) {
			System.out.println(msg);
		}
		Debug.println(3, msg);
	}
}
