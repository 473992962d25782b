package com.pelrara.sametime.location;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

/**
 * Event of the location service. Requests to LocationImpl: 22 set my location, 250 remove it,
 * 400 / 401 add / remove a watched user. Results to the listeners: 221 / 220 my location set /
 * failed, 251 / 252 removed / failed, 300 / 301 a watched user's location changed / removed,
 * 102 / 101 service available / unavailable.
 */
public class LocationEvent extends STEvent {

	private static final long serialVersionUID = 1L;

	private Location m_location;
	private STUser m_user;
	private int m_reason;

	public LocationEvent(Object source, int id) {
		super(source, id);
	}

	public LocationEvent(Object source, int id, int reason) {
		super(source, id);
		m_reason = reason;
	}

	public LocationEvent(Object source, int id, Location location) {
		super(source, id);
		m_location = location;
	}

	public LocationEvent(Object source, int id, STUser user) {
		super(source, id);
		m_user = user;
	}

	public LocationEvent(Object source, int id, Location location, STUser user) {
		super(source, id);
		m_location = location;
		m_user = user;
	}

	public Location getLocation() {
		return m_location;
	}

	public STUser getSTUser() {
		return m_user;
	}

	public int getReason() {
		return m_reason;
	}

	void setSource(Object source) {
		this.source = source;
	}
}
