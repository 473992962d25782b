package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.STEvent;

import java.util.Vector;

/**
 * The attribute half of the awareness protocol, loaded by AwarenessImpl by name.
 */
interface AttributeProtocol {

	void processSTEvent(STEvent event);

	void handleMsg(short msgType, byte[] payload, boolean payloadCompressed);

	/** Sends the stored filter again when the channel opens. */
	void setFilter();

	void sendAttributesSnapshot(STWatchedObject object, Integer listId);

	void sendAttributesSnapshot(Vector objects);

	/** Publishes this user's attributes again when the channel opens. */
	void resendAttributes();
}
