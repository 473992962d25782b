package com.pelrara.sametime.buddylist;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * This class implements the Buddy List service. Is used to perform operations
 * with the Buddy List such as get and set the Buddy List.
 */

public class BLComp extends STComp implements BLService {
	private BLServiceImpl m_impl = null;

	private Vector m_listeners = new Vector();

	/**
	 * Buddy List constructor
	 * 
	 * @param sess
	 *            Session object needed for communication
	 */

	public BLComp(STSession sess) throws DuplicateObjectException {
		super("com.pelrara.sametime.buddylist.BLComp", sess);

		m_impl = new BLServiceImpl(sess);
		// Registers under the name given to super; a second component with that name makes the
		// constructor throw DuplicateObjectException.
		sess.registerComponent(getName(), this);
	}

	/**
	 * Logs that the component has started.
	 */
	protected void start() {
		Debug.println(this + " Started");
	}

	/**
	 * Logs that the component has stopped.
	 */
	protected void stop() {

		Debug.println(this + " Stopped");
	}

	/**
	 * This method processes the incoming STEvents in order to dispatch specific
	 * events
	 */
	protected void processSTEvent(STEvent evt) {

		if (evt instanceof BLEvent) {
			processBLEvent((BLEvent) evt);
		} else
			super.processSTEvent(evt);

	}

	public void getBuddyList() {
		// Returns at once; any result reaches listeners later through processBLEvent.
		sendEvent(new BLEvent(this, 10));
	}

	public BL stringToBuddyList(String bl) {
		return m_impl.readBuddyList(bl);
	}

	public String buddyListToString(BL bl) {
		return m_impl.convertBLToString(bl);
	}

	/**
	 * This method creates and sends an asynchronous event to set the given
	 * buddy list.
	 */

	public void setBuddyList(BL bl) {
		sendEvent(new BLEvent(this, 11, bl));
	}

	/**
	 * Deleting is a set (id 11) with a new, empty BL.
	 */
	public void deleteBuddyList() {
		BL list = new BL();
		sendEvent(new BLEvent(this, 11, list));
	}

	/**
	 * Process a BLEvent. Both asynchronous replies and callbacks are handled
	 * here.
	 */
	private void processBLEvent(BLEvent evt) {
		BLServiceListener listener;

		// add and remove swap in a modified copy instead of changing m_listeners, so this
		// enumeration runs on a snapshot that concurrent add or remove calls never alter.
		Enumeration iter = m_listeners.elements();

		while (iter.hasMoreElements()) {
			listener = (BLServiceListener) iter.nextElement();

			// Every listener gets the same event; ids outside 101 to 108 reach no listener.
			switch (evt.getId()) {
			case 101:
				listener.serviceUnavailable(evt);
				break;

			case 102:
				listener.serviceAvailable(evt);
				break;
			case 103:
				listener.blRetrieveSucceeded(evt);
				break;

			case 104:
				listener.blRetrieveFailed(evt);
				break;

			case 105:
				listener.blSetSucceeded(evt);
				break;

			case 106:
				listener.blSetFailed(evt);
				break;
			case 107:
				listener.blUpdated(evt);
				break;

			case 108:
				listener.blOverflowed(evt);
				break;
			}
		}

	}

	/**
	 * Add a BLServiceListener.
	 */
	public synchronized void addBLServiceListener(BLServiceListener blsl) {
		Vector newListeners = (Vector) m_listeners.clone();
		newListeners.addElement(blsl);

		m_listeners = newListeners;
	}

	/**
	 * Remove a BLServiceListener.
	 */
	public synchronized void removeBLServiceListener(BLServiceListener blsl) {
		Vector newListeners = (Vector) m_listeners.clone();
		newListeners.removeElement(blsl);

		m_listeners = newListeners;
	}

	public void setXmlBL() {
        // The key is a static field, so switching format here affects every BLComp in the JVM;
        // isSametimeBL is true only while it is 0.
        BLServiceImpl.m_buddyListAttrKey	= 8192;
	}

	public void setSametimeBL() {
        BLServiceImpl.m_buddyListAttrKey	= 0;
	}

	public boolean isSametimeBL() {
		return BLServiceImpl.m_buddyListAttrKey == 0;	
	}
}
