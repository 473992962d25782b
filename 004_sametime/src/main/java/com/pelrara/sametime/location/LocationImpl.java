/*
 * Publishes the local user's location as an awareness attribute under key 170 and turns attribute
 * notifications into LocationEvents for LocationComp. For setMyLocation, the Location is stamped
 * with the logged-in user instance, encoded with dump, and sent through changeMyAttr; the
 * confirmation arrives in MyAttributeListenerHandlers and is decoded into event 221. Watched users
 * go into a watch list that is created lazily on the first addWatchedUser.
 * AttributeListenerHandlers decode other users' attributes into event 300, or ask for the content
 * first when it was not delivered. The constructor registers the listeners, and stop removes them.
 */
package com.pelrara.sametime.location;

import com.pelrara.sametime.awareness.AttributeListener;
import com.pelrara.sametime.awareness.AwarenessService;
import com.pelrara.sametime.awareness.AwarenessServiceEvent;
import com.pelrara.sametime.awareness.AwarenessServiceListener;
import com.pelrara.sametime.awareness.MyAttributeListener;
import com.pelrara.sametime.awareness.WatchList;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

public class LocationImpl extends STCompImpl {

	/**
	 * attrKeys wraps this key for the awareness filter calls in createWatchList and stop.
	 */
	static final int LOCATION_ATTR_KEY = 170;
	static final int[] attrKeys = { LOCATION_ATTR_KEY };
	

	private AwarenessService m_awareness;
	private WatchList m_watchList;
	CommunityService m_comm;

	/**
	 * Null until loggedIn runs, so a location set before login is stamped with a null user.
	 */
	private STUserInstance m_userInfo;

	private boolean m_verbose = false;

	private AttributeListenerHandlers m_attributeListenerHandlers;
	private MyAttributeListenerHandlers m_myAttributeListenerHandlers;
	private AwarenessServiceListenerHandlers m_awarenessServiceListenerHandlers;
	private LoginListenerHandlers m_loginListenerHandlers;

	public LocationImpl( STSession session ) 
			throws DuplicateObjectException {
		// Uses the same component name as LocationComp.
		super("com.pelrara.sametime.location.LocationComp", session);

		// get location awareness service comp api
		m_awareness = (AwarenessService) session.getCompApi("com.pelrara.sametime.awareness.AwarenessComp");
		// When either service is missing, the matching null checks below turn its operations into
		// no-ops.
		if (m_awareness != null) {
			m_awareness.addAwarenessServiceListener(m_awarenessServiceListenerHandlers = new AwarenessServiceListenerHandlers());
			m_awareness.addMyAttributeListener(m_myAttributeListenerHandlers = new MyAttributeListenerHandlers());
		} else {
			msg("ctor: null AwarenessService");
		} 

		// get the community comp api
		m_comm = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
		if (null != m_comm) {
			m_loginListenerHandlers = new LoginListenerHandlers();
			m_comm.addLoginListener( m_loginListenerHandlers );
		} else {
  			msg("ctor: null CommunityService");
		}
	} 

	/**
	 * Unknown LocationEvent ids are ignored, and other event types are passed to the base class.
	 */
	public void processSTEvent( STEvent e ) {
		if (e instanceof LocationEvent) {
			LocationEvent le = (LocationEvent) e;
			switch (le.getId()) {
				case 22:
					setMyLocation(le.getLocation());
					break;

				case 250:
				  // The outcome arrives later through myAttrRemoved or removeMyAttrFailed.
				  if (m_awareness != null) {
				    m_awareness.removeMyAttr(LOCATION_ATTR_KEY);
				  }
					break;

				case 400:
					addWatchedUser( le.getSTUser() );
					break;

				case 401:
					removeWatchedUser( le.getSTUser());
					break;

				default:
					break;
			} 
		} else {
			super.processSTEvent(e);
		}
	} 

	private void setMyLocation(Location location) {  

		// A null location fails at once with event 220, without contacting the awareness service.
		if (location == null) {
			handleSetMyLocationFailed();
			return;
		}

		// Mutates the caller's Location, which keeps this user after the call.
		location.setSTUser(m_userInfo);

		NdrOutputStream nos = new NdrOutputStream ();

		try {

			msg("LocationServiceImpl.setLocation:" + location);

			// An IOException from encoding is reported as event 220 in the catch below.
			location.dump ( nos );

			STExtendedAttribute attribute =
					new STExtendedAttribute(LOCATION_ATTR_KEY, nos.toByteArray ());

			if (m_awareness != null) {
				m_awareness.changeMyAttr(attribute);
			}
		} catch ( IOException e) {
			e.printStackTrace ();
			handleSetMyLocationFailed();
		} finally {
		  if ( nos != null ) {
		    try {
		      nos.close ();
		    } catch ( IOException e ) {
		      e.printStackTrace ();    
		    }
		  } 
		}

	} 

	/**
	 * Decodes the attribute's bytes into the given Location. Exceptions from load propagate to the
	 * caller.
	 */
	private void loadLocation(Location location, STExtendedAttribute attribute )
			throws IOException, ClassNotFoundException {

		NdrInputStream nis = null;

		nis = new NdrInputStream ( attribute.getValue () );

		location.load ( nis );

		nis.close ();
	}


	private void handleAttributeChangedEvent (STExtendedAttribute attribute, 
			                                           int status, 
	                                              STUser user 
	                                             ) throws IOException, ClassNotFoundException {

		// Attributes with other keys are ignored. The caller chooses status as the event id, 221
		// for the own location and 300 for a watched user; the user is null for the own location.
		if (attribute != null && attribute.getKey() == LOCATION_ATTR_KEY) {

			Location location = new Location();
			loadLocation(location, attribute);
			msg("LocationServiceImpl.handleAttributeChangedEvent:"+location);
			sendEvent(new LocationEvent(this, status, location, user ));
		}
	} 

	/**
	 * Called only from addWatchedUser while m_watchList is null. Adding key 170 to the attribute
	 * filter is what makes the awareness service report watched users' location attributes to the
	 * new listener.
	 */
	private void createWatchList() {
		if (m_watchList == null && m_awareness != null) {
			m_watchList = m_awareness.createWatchList();
		} 

		if (m_watchList != null && m_awareness != null) {
			m_watchList.addAttrListener( m_attributeListenerHandlers = new AttributeListenerHandlers());
			m_awareness.addToAttrFilter(attrKeys);
		} else {
			msg("createWatchList() failed");
		} 
	} 

	/**
	 * This overload forwards the awareness service's reason; the no-argument form is used for
	 * local failures.
	 */
	private void handleSetMyLocationFailed(com.pelrara.sametime.awareness.AttributeEvent e) {
		sendEvent(new LocationEvent(this, 220, e.getReason()));
	}

	private void handleSetMyLocationFailed() {
		sendEvent(new LocationEvent(this, 220));
		msg("LocationServiceImpl.handleSetMyLocationFailed()");
	}

	protected void start() {
		msg(" Started");
	}

	/**
	 * Undoes the registrations made by the constructor and createWatchList. The attribute listener
	 * is removed only if a watch list was ever created.
	 */
	protected void stop() {
		msg(" Stopped");
		if (m_awareness != null) {
			m_awareness.removeAwarenessServiceListener(m_awarenessServiceListenerHandlers);
			m_awareness.removeFromAttrFilter(attrKeys);
			m_awareness.removeMyAttributeListener(m_myAttributeListenerHandlers);
		}
		if (null != m_watchList ) {
		  m_watchList.removeAttrListener ( m_attributeListenerHandlers );
		} 
		
		if (m_comm != null) {
			m_comm.removeLoginListener(m_loginListenerHandlers);
		} 
	} 
	
	/**
	 * The first call creates the watch list; if creation fails, the user is not added and only a
	 * log line is written.
	 */
	private void addWatchedUser( STUser stuser ) {
		if ( m_watchList == null ) {
			createWatchList();
		} 

		if ( m_watchList != null ) {
			m_watchList.addItem( stuser );
		} else {
			msg ( "addWatchedUser() failed" );
		} 
	} 

	/**
	 * Does nothing before the first watched user has been added.
	 */
	private void removeWatchedUser( STUser stuser ) {
		if ( m_watchList != null ) {
			m_watchList.removeItem( stuser );
		} 
	} 

	private void msg(String s) {
		String msg = "LocationImpl: " + s;
		if (m_verbose) {
			System.out.println(msg);
		}
		Debug.println(3, msg);
	}

	private class LoginListenerHandlers implements LoginListener {
		public void loggedIn(LoginEvent e) {
			msg("loggedIn(LoginEvent event)");
			// setMyLocation attaches this instance to each published location.
			m_userInfo = e.getLogin().getMyUserInstance();
		} 

		public void loggedOut(LoginEvent e) {
			
		} 

		

	}

	private class AwarenessServiceListenerHandlers implements AwarenessServiceListener {

		public void serviceAvailable(AwarenessServiceEvent e) {
			msg("serviceAvailable(AwarenessServiceEvent event)");
			// Here this is the inner handler, not LocationImpl, so the event's source is the
			// handler until LocationComp resets it.
			sendEvent(new LocationEvent(this, 102));
		} 

		public void serviceUnavailable(AwarenessServiceEvent e) {
			sendEvent(new LocationEvent(this, 101));
		} 

	}
	private class MyAttributeListenerHandlers implements MyAttributeListener {

		public void changeMyAttrFailed(com.pelrara.sametime.awareness.AttributeEvent e) {
			msg("LocationServiceImpl.changeMyAttrFailed():" + e);
			// Failures for other attribute keys are ignored.
			if (e.getAttributeKey() == LOCATION_ATTR_KEY) {
				handleSetMyLocationFailed(e);
			} 
		} 

		public void myAttrChanged(com.pelrara.sametime.awareness.AttributeEvent e) {
			try {
				// Every change of the user's own attributes arrives here;
				// handleAttributeChangedEvent keeps only key 170. A decoding failure is reported
				// as event 220 with the awareness reason.
				handleAttributeChangedEvent(e.getAttribute(), 221, null);
			} catch (IOException e1) {
				handleSetMyLocationFailed(e);
				e1.printStackTrace();
			} catch (ClassNotFoundException e1) {
				handleSetMyLocationFailed(e);
				e1.printStackTrace();
			} 
		} 

		public void removeMyAttrFailed(com.pelrara.sametime.awareness.AttributeEvent e) {
			if (e.getAttributeKey() == LOCATION_ATTR_KEY) {
				msg("LocationServiceImpl.removeMyAttrFailed():" + e);
				// LocationComp passes id 252 to myLocationRemovedFailed.
				sendEvent(new LocationEvent(this, 252, e.getReason()));
			} 
		} 

		public void myAttrRemoved(com.pelrara.sametime.awareness.AttributeEvent e) {
			if (e.getAttributeKey() == LOCATION_ATTR_KEY) {
				msg("LocationServiceImpl.myAttrRemoved:" + e);
				sendEvent(new LocationEvent(this, 251));
			} 
		} 

	} 

	private class AttributeListenerHandlers implements AttributeListener {
		public void attrChanged( com.pelrara.sametime.awareness.AttributeEvent e) {
			try {

				STExtendedAttribute exAttributes[] = e.getAttributeList();

				// Checks that an attribute list was delivered before the loop indexes into it.
				Debug.stAssert( exAttributes != null );

				STExtendedAttribute attribute;

				for ( int i = 0; i < exAttributes.length; i++ ) {
					attribute = exAttributes[i];

					if ( attribute.getKey () == LocationImpl.LOCATION_ATTR_KEY )   {

						// no content delivered with the attribute: ask for it
						if ( !attribute.isExistential () && attribute.getActualSize () == 0 ) {
							m_watchList.queryAttributeContent(e.getWatchedObject(), attribute.getKey());
						} else {
							handleAttributeChangedEvent( attribute, 300, (STUser)e.getWatchedObject() );
						} 
					} 
				} 
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (ClassNotFoundException e2) {
				e2.printStackTrace();
			} 
		} 

		public void attrRemoved( com.pelrara.sametime.awareness.AttributeEvent e) {
			if (e.getAttributeKey() == LocationImpl.LOCATION_ATTR_KEY) {
				msg("LocationServiceImpl.attrRemoved:" + e);
				// A removal carries an empty Location that holds only the watched user.
				Location location = new Location();
				location.setSTUser( (STUser) e.getWatchedObject() );
				sendEvent(new LocationEvent(this, 301, location, (STUser)e.getWatchedObject()));
			} 
		} 

		public void attrContentQueried( com.pelrara.sametime.awareness.AttributeEvent e) {
			try {
				handleAttributeChangedEvent(e.getAttribute(), 300, (STUser)e.getWatchedObject());
			} catch (IOException e1) {
				msg("LocationServiceImpl.attrContentQueried():"+e1);
				e1.printStackTrace();
			} catch (ClassNotFoundException e1) {
				msg("LocationServiceImpl.attrContentQueried():"+e1);
				e1.printStackTrace();
			} 
		} 

		/**
		 * A failed content query is only logged; listeners get no event.
		 */
		public void queryAttrContentFailed( com.pelrara.sametime.awareness.AttributeEvent e) {
			msg("LocationServiceImpl.queryAttrContentFailed():"+e);
		} 

	} 

}
