package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;

/**
 * Makes the watched form of an object and gives its type on the wire: 2 for a user, 3 for a group.
 */
class WatchedObjectsFactory {

	static final short USER_TYPE  = 2;
	static final short GROUP_TYPE = 3;

	STWatchedObject getWatchedObject(STObject a_obj) {
		return getWatchedObject(getType(a_obj), a_obj.getId(), a_obj.getName(), a_obj.getDesc());
	}

	/**
	 * Only users are held as watched objects; groups have their own table entry (WioGroup).
	 */
	STWatchedObject getWatchedObject(int a_type, STId a_id, String a_name, String a_desc) {
		return new STWatchedUser(a_id, a_name, a_desc);
	}

	short getType(STObject a_obj) {
		return (a_obj instanceof STGroup) ? GROUP_TYPE : USER_TYPE;
	}
}
