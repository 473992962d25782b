/*
 * Builds its AwarenessImpl and registers itself with the session. Public calls become StatusEvents
 * and AttributeEvents passed to sendEvent. processSTEvent sorts the result events by id and routes
 * them: to a WatchList found by list id or by content request id, or to the my-attribute or
 * service listeners, and it marks handled events consumed. Each listener Vector is replaced by a
 * changed copy under synchronized and never changed in place, so a notification loop goes through
 * a fixed snapshot without locking, and a listener added during a dispatch first hears the next
 * event.
 */
package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Public side of the awareness service. Calls become StatusEvents and AttributeEvents for
 * AwarenessImpl; its result events come back here and go to the watch list they name (by list id,
 * or by request id for content queries) or to the service and my-attribute listeners.
 */
public class AwarenessComp extends STComp implements AwarenessService {

	private AwarenessImpl m_impl;

	/** list id to WatchList */
	private Hashtable m_watchLists = new Hashtable();

	/** content request id to the WatchList that asked */
	private Hashtable m_attrRequests = new Hashtable();

	private Vector m_serviceListeners = new Vector();

	private Vector m_myAttrListeners = new Vector();

	public AwarenessComp(STSession session) throws DuplicateObjectException {
		super("com.pelrara.sametime.awareness.AwarenessComp", session);

		// The impl is built before this component registers under its name.
		m_impl = new AwarenessImpl(session);
		session.registerComponent(getName(), this);
	}

	protected void start() {
		Debug.println(this + " Started");
	}

	protected void stop() {
		Debug.println(this + " Stopped");
	}

	public WatchList createWatchList() {
		// A single getUniqueId call gives the table key and the list id sent with request 1, and
		// results come back carrying that id.
		Integer id = new Integer(getUniqueId());
		WatchList list = new WatchList(this, id);
		// The list is in the table before its create request is sent.
		m_watchLists.put(id, list);
		sendEvent(new StatusEvent(this, 1, id));
		return list;
	}

	public synchronized void addAwarenessServiceListener(AwarenessServiceListener l) {
		// The old Vector is cloned and the copy is swapped in, so a loop already going through the
		// old Vector is not disturbed.
		Vector listeners = (Vector) m_serviceListeners.clone();
		listeners.addElement(l);
		m_serviceListeners = listeners;
	}

	public synchronized void removeAwarenessServiceListener(AwarenessServiceListener l) {
		Vector listeners = (Vector) m_serviceListeners.clone();
		listeners.removeElement(l);
		m_serviceListeners = listeners;
	}

	public synchronized void addMyAttributeListener(MyAttributeListener l) {
		Vector listeners = (Vector) m_myAttrListeners.clone();
		listeners.addElement(l);
		m_myAttrListeners = listeners;
	}

	public synchronized void removeMyAttributeListener(MyAttributeListener l) {
		Vector listeners = (Vector) m_myAttrListeners.clone();
		listeners.removeElement(l);
		m_myAttrListeners = listeners;
	}

	public void changeMyAttr(STExtendedAttribute attribute) {
		sendEvent(new AttributeEvent(this, 201, attribute));
	}

	public void removeMyAttr(int key) {
		sendEvent(new AttributeEvent(this, 202, key));
	}

	public void addToAttrFilter(int[] keys) {
		sendEvent(new AttributeEvent(this, 205, keys));
	}

	public void removeFromAttrFilter(int[] keys) {
		sendEvent(new AttributeEvent(this, 206, keys));
	}

	/** Keeps the asking list under a new request id until the 609 or 608 answer. */
	int addAttrRequest(WatchList a_list) {
		// Request ids come from the same getUniqueId source as list ids. The entry stays in the
		// table until a 608 or 609 with this id removes it.
		Integer rqId = new Integer(getUniqueId());
		m_attrRequests.put(rqId, a_list);
		return rqId.intValue();
	}

	protected void processSTEvent(STEvent e) {
		if (e instanceof StatusEvent)
			processStatusEvent((StatusEvent) e);
		else if (e instanceof AttributeEvent)
			processAttributeEvent((AttributeEvent) e);
		else if (e instanceof AwarenessServiceEvent)
			processServiceEvent((AwarenessServiceEvent) e);
		else
			super.processSTEvent(e);
	}

	private void processStatusEvent(StatusEvent e) {
		// Only status-changed and group-content-cleared results go to lists. Requests 1 to 6 pass
		// through unconsumed.
		if (e.getId() != 0x80000001 && e.getId() != 0x80000006)
			return;
		WatchList list = (WatchList) m_watchLists.get(e.getListId());
		if (null != list) {
			// The source is changed and the event marked consumed only when a list with that id
			// exists.
			e.setSource(this);
			list.processStatusEvent(e);
			e.setConsumed(true);
		}
	}

	private void processAttributeEvent(AttributeEvent e) {
		WatchList list = null;
		switch (e.getId()) {
		case 601:
		case 602:
			list = (WatchList) m_watchLists.get(e.getListId());
			break;
		case 608:
		case 609:
			// remove, not get, so each request id is answered once. A second answer finds null and
			// is left unconsumed.
			list = (WatchList) m_attrRequests.remove(new Integer(e.getRequestId()));
			break;
		case 603:
		case 605:
		case 606:
		case 607:
			// Results about this user's own attributes go to every MyAttributeListener, whatever
			// list is involved.
			e.setSource(this);
			notifyMyAttrListeners(e);
			e.setConsumed(true);
			return;
		// Requests 201 to 206 and any unknown id land here and are left unconsumed.
		default:
			return;
		}
		if (null != list) {
			e.setSource(this);
			list.processAttributeEvent(e);
			e.setConsumed(true);
		}
	}

	private void notifyMyAttrListeners(AttributeEvent e) {
		// Goes through the Vector held at this moment. add and remove replace the field and do not
		// touch this Vector.
		Enumeration listeners = m_myAttrListeners.elements();
		while (listeners.hasMoreElements()) {
			MyAttributeListener l = (MyAttributeListener) listeners.nextElement();
			switch (e.getId()) {
			case 605:
				l.myAttrChanged(e);
				break;
			case 603:
				l.changeMyAttrFailed(e);
				break;
			case 606:
				l.myAttrRemoved(e);
				break;
			case 607:
				l.removeMyAttrFailed(e);
				break;
			}
		}
	}

	private void processServiceEvent(AwarenessServiceEvent e) {
		e.setSource(this);
		Enumeration listeners = m_serviceListeners.elements();
		while (listeners.hasMoreElements()) {
			AwarenessServiceListener l = (AwarenessServiceListener) listeners.nextElement();
			// An event with any other id goes through the loop without reaching a listener.
			if (e.getId() == 0x80000004)
				l.serviceAvailable(e);
			else if (e.getId() == 0x80000005)
				l.serviceUnavailable(e);
		}
		// Marked consumed even when no listener is registered.
		e.setConsumed(true);
	}
}
