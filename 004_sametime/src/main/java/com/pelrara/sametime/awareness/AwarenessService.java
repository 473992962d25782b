package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STExtendedAttribute;

/**
 * The awareness service, obtained from STSession with
 * getCompApi("com.pelrara.sametime.awareness.AwarenessComp"): watch lists of users and groups,
 * this user's own attributes and the filter of attribute keys reported for watched users.
 */
public interface AwarenessService extends STCompApi {

	public WatchList createWatchList();

	public void addAwarenessServiceListener(AwarenessServiceListener listener);

	public void removeAwarenessServiceListener(AwarenessServiceListener listener);

	public void addMyAttributeListener(MyAttributeListener listener);

	public void removeMyAttributeListener(MyAttributeListener listener);

	/** Sets or replaces an attribute of the logged-in user. */
	public void changeMyAttr(STExtendedAttribute attribute);

	public void removeMyAttr(int key);

	/** Adds attribute keys to those reported for watched users. */
	public void addToAttrFilter(int[] keys);

	public void removeFromAttrFilter(int[] keys);
}
