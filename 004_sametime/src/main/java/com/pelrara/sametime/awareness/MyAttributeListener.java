package com.pelrara.sametime.awareness;

/**
 * Receives the server's answers to changes of this user's own attributes.
 */
public interface MyAttributeListener {

	void myAttrChanged(AttributeEvent event);

	void changeMyAttrFailed(AttributeEvent event);

	void myAttrRemoved(AttributeEvent event);

	void removeMyAttrFailed(AttributeEvent event);
}
