package com.pelrara.sametime.userinfo;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.net.URI;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>This class represents a UserInfo component, which can be used to acces
 * user information provider facility.
 * <p>Examples of UserInfo providers are LDAP servers or any information stored
 * in a form of XML file and<br>
 * accessible during runtime via the xml-servlet.<br>
 * The service of this component requires a reference to a xml-servlet, that
 * accesses a user acknowledging information provider like a LDAP server or
 * any information stored in a form of XML document.<br>
 * The xml-servlet is accessed through the <BR>
 * setUserInfoProviderURI method.
 * <p>Users can query a specific information about another users - by subscribing
 * to the location of a certain userby using queryUser method.
 * <p>MIME types handled by default are text/plain and image/*
 */
public class UserInfoComp extends STComp implements UserInfoService {

	private Set m_listeners ;
	private UserInfoImpl m_impl ;

	private UserInfoQueue m_userInfoQueue;
/**
 * This is the class constructor of the UserInfo component.
 * @param session The session of the component.
 * @throws DuplicateObjectException This component already exists.
 *
 * <BR>
 * 
 */
	public UserInfoComp(STSession session) throws DuplicateObjectException {
		super(COMP_NAME, session);

		m_listeners = new HashSet();
		m_impl = null;
		m_userInfoQueue = null;
		// Registration comes first; if it throws DuplicateObjectException, no queue thread or
		// UserInfoImpl is created.
		session.registerComponent(getName(), this);
		m_userInfoQueue = new UserInfoQueue();
		m_impl = new UserInfoImpl(session, m_userInfoQueue);

		// If the session is already active, the queue starts here. Otherwise start() runs when the
		// session starts its components.
		if (session.isActive())
			start();
	}

/**
 * Add a listener for some events from this component.
 * @param listener The listener to add.
 */
	public synchronized void addUserInfoListener(UserInfoListener listener) {
		// The assert only runs with assertions enabled. Without them, the HashSet ignores a
		// duplicate, so each listener is notified once.
		assert !m_listeners.contains(listener);
		m_listeners.add(listener);
	}

/**
 * Remove a listener for some events from this component.
 * @param listener The listener to remove.
 */
	public synchronized void removeUserInfoListener(UserInfoListener listener) {
		// With assertions disabled, removing a listener that was never added does nothing.
		assert m_listeners.contains(listener);
		m_listeners.remove(listener);
	}

/**
 * Called when the session is active, and all components 
 * registered with the session are started.
 */
	@Override
	protected void start() {
		m_userInfoQueue.start();

		Debug.println(this + " Started");
	}

/**
 * Called by the session during its shutdown ("stop" state),
 * right before components are unregistered.
 * The event queue will be stopped in this method.
 */
	protected void stop() {
		// This only flags the queue and wakes its thread. Events already queued are still
		// dispatched once before the thread exits.
		m_userInfoQueue.stop();

		Debug.println(this + " Stopped");
	}

/**
 * Add a content handler to handle pulled information, for content type "type".
 * If a content handler for that content type already exists, it will be
 * replaced.
 * @param type The MIME type to handle.
 * @param handler The content handler for this MIME type.
 */
	public synchronized void addContentHandler(String type, ContentHandler handler) {
		m_impl.addContentHandler(type, handler);
	}

/**
 * Remove a content handler for MIME type "type".
 * @param type The MIME type to remove.
 */
	public void removeContentHandler(String type) {
		m_impl.removeContentHandler(type);
	}

/**
 * Set the xml-servlet URI used to access the user information provider;
 * queries are built on the basis of this URI.
 * @param uri URI to set.
 */
	public void setUserInfoProviderURI(URI uri) {
		m_impl.setURI(uri);
	}

/**
 * Send an asynchronous request to get the profile information of a user.
 * The information returned will depend on the information provider.
 * @param user The user to be queried in order to find his profile infotmation.
 * @param fieldNames The names of the names of the fields whose values are to be retrieved.
 */
	public void queryUser(STUser user, String fieldNames[]) {
		// Returns at once. The outcome reaches listeners later, through processUserInfoEvent, as
		// event 1 or 2.
		Debug.println(4, "UserInfo::query user called for user " + user);
		// event id 0: query request
		UserInfoEvent userInfoEvent = new UserInfoEvent(this,
				0, user, fieldNames);
		// Event id 0 is the only id UserInfoImpl.handleEvent acts on.
		m_userInfoQueue.queueEvent(userInfoEvent);
	}

/**
 * Schedule an asynchronous request to get the resource location for a specific user name.
 * @param user The user to be queried for the profile information
 */
	public void queryUser(STUser user) {		
		// A null field list adds no Field parameters to the servlet query.
		queryUser(user, null);		
	}

/**
 * Handle UserInfo events.
 * @param event The UserInfo event to handle.
 */
	@Override
	protected void processSTEvent(STEvent event) {
		if (event instanceof UserInfoEvent)
			processUserInfoEvent((UserInfoEvent) event);
		else
			super.processSTEvent(event);
	}

/**
 * Process a UserInfo event; tell all registered listeners of the event.
 * @param event The event to process.
 */
	private void processUserInfoEvent(UserInfoEvent event) {
		// Ids other than 1 and 2 are delivered to no listener.
		Iterator iterator;
		synchronized (this) {
			iterator = new HashSet(m_listeners).iterator();
		}

	    while (iterator.hasNext()) {
	        UserInfoListener listener = (UserInfoListener)iterator.next();

			switch (event.getId()) {
            case 1: // queried
                // UserInfoImpl creates the event, so the source is reset to let listeners see this
                // component instead.
                event.setSource(this);
                listener.userInfoQueried(event);
                break;

            case 2: // query failed
                event.setSource(this);
                listener.userInfoQueryFailed(event);
                break;
			}
		}
	}


}
