package com.pelrara.sametime.awareness;

/**
 * Receives the attribute reports of one watch list.
 */
public interface AttributeListener {

	void attrChanged(AttributeEvent event);

	void attrRemoved(AttributeEvent event);

	void attrContentQueried(AttributeEvent event);

	void queryAttrContentFailed(AttributeEvent event);
}
