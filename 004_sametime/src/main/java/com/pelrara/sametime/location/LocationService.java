package com.pelrara.sametime.location;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

/**
 * The location service: publishes this user's location and reports the locations of watched
 * users (both as awareness attribute 170).
 * Get it with session.getCompApi("com.pelrara.sametime.location.LocationComp").
 */
public interface LocationService extends STCompApi {

	public void addLocationServiceListener(LocationServiceListener l);

	public void removeLocationServiceListener(LocationServiceListener l);

	public void setMyLocation(Location location);

	public void removeMyLocation();

	public void addWatchedUser(STUser user);

	public void removeWatchedUser(STUser user);
}
