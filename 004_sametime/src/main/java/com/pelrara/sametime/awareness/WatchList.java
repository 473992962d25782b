package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A list of watched users and groups, made by AwarenessService.createWatchList. The status and
 * attribute changes of its items go to this list's listeners only.
 */
public class WatchList {

	private AwarenessComp m_comp;

	private Integer m_id;

	private Vector m_statusListeners = new Vector();

	private Vector m_attrListeners = new Vector();

	WatchList(AwarenessComp a_comp, Integer a_id) {
		m_comp = a_comp;
		m_id = a_id;
	}

	/** Watches a user or a group. */
	public void addItem(STObject a_item) {
		m_comp.sendEvent(new StatusEvent(m_comp, 5, m_id, new STObject[] { a_item }));
	}

	public void removeItem(STObject a_item) {
		m_comp.sendEvent(new StatusEvent(m_comp, 6, m_id, new STObject[] { a_item }));
	}

	/** Asks the owner of a watched user for the content of one of its attributes. */
	public void queryAttributeContent(STObject a_item, int a_key) {
		int rqId = m_comp.addAttrRequest(this);
		m_comp.sendEvent(new AttributeEvent(m_comp, 204, a_item, a_key, rqId));
	}

	public synchronized void addStatusListener(StatusListener l) {
		Vector listeners = (Vector) m_statusListeners.clone();
		listeners.addElement(l);
		m_statusListeners = listeners;
	}

	public synchronized void addAttrListener(AttributeListener l) {
		Vector listeners = (Vector) m_attrListeners.clone();
		listeners.addElement(l);
		m_attrListeners = listeners;
	}

	public synchronized void removeAttrListener(AttributeListener l) {
		Vector listeners = (Vector) m_attrListeners.clone();
		listeners.removeElement(l);
		m_attrListeners = listeners;
	}

	void processStatusEvent(StatusEvent e) {
		Enumeration listeners = m_statusListeners.elements();
		while (listeners.hasMoreElements()) {
			StatusListener l = (StatusListener) listeners.nextElement();
			if (e.getId() == 0x80000001) {
				l.userStatusChanged(e);
			}
			else {
				l.groupCleared(e);
			}
		}
	}

	void processAttributeEvent(AttributeEvent e) {
		Enumeration listeners = m_attrListeners.elements();
		while (listeners.hasMoreElements()) {
			AttributeListener l = (AttributeListener) listeners.nextElement();
			switch (e.getId()) {
			case 601:
				l.attrChanged(e);
				break;
			case 602:
				l.attrRemoved(e);
				break;
			case 609:
				l.attrContentQueried(e);
				break;
			case 608:
				l.queryAttrContentFailed(e);
				break;
			}
		}
	}
}
