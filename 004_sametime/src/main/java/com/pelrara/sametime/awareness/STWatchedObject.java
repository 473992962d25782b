package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STObject;

import java.util.Hashtable;

/**
 * An object held in the awareness table: its id and name, and the attributes last reported for it
 * (Integer key to STExtendedAttribute). Listeners get clones, never the table entries.
 */
public interface STWatchedObject extends STObject, Cloneable {

	public Hashtable getAttributes();

	public Object clone();
}
