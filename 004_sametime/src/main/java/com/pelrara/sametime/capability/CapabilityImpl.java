/*
 * Does the work behind the capability service. Requests arrive as CapabilityImplEvent objects in
 * processSTEvent. A published value goes out as a login attribute, and a subscription puts the
 * user on a shared awareness watch list. Attribute updates from that list are decoded, cached in
 * CapabilitySubscriptions and sent on as CapabilityEvent objects. The constructor only listens to
 * the community service; the login attribute and awareness services and the own user instance are
 * fetched in loggedIn, so requests that need them must come after a login. Three flags, each set
 * by a service-available callback, decide when availability is announced.
 */
package com.pelrara.sametime.capability;

import com.pelrara.sametime.awareness.AttributeEvent;
import com.pelrara.sametime.awareness.AttributeListener;
import com.pelrara.sametime.awareness.AwarenessService;
import com.pelrara.sametime.awareness.AwarenessServiceEvent;
import com.pelrara.sametime.awareness.AwarenessServiceListener;
import com.pelrara.sametime.awareness.WatchList;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.community.ServiceEvent;
import com.pelrara.sametime.community.ServiceListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.STError;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STLoginId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.loginattribute.LoginAttributeEvent;
import com.pelrara.sametime.loginattribute.LoginAttributeService;
import com.pelrara.sametime.loginattribute.LoginAttributeServiceListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class CapabilityImpl extends STCompImpl {
	private CommunityService m_comm;
	private AwarenessService m_awareness;
	private LoginAttributeService m_loginAttributeService;
	private boolean m_verbose = false;
	private STSession m_session;
	private WatchList m_watchList;
	private boolean m_awarenessAvailable;
	private boolean m_loginAttributeAvailable;
	private boolean m_capabilityAvailable;
	/**
	 * Values published but not yet answered, keyed by request id; publishLoginAttributeResponse
	 * removes each entry when its answer arrives.
	 */
	private Hashtable m_requests = new Hashtable();
	private CapabilitySubscriptions m_subscriptions = new CapabilitySubscriptions();
	private STUserInstance m_stUserInstance;
	/**
	 * Next request id; it starts at 0 and rises by one per publish.
	 */
	private int m_requestId = 0;
	private LoginAttrServiceListenerHandler m_loginAttrServiceListenerHandler;
	private AwarenessServiceListenerHandler m_awarenessServiceListenerHandler;
	private LoginListenerHandler m_loginListenerHandler;
	private ServiceListenerHandler m_serviceListenerHandler;

	CapabilityImpl(STSession session)
    	throws DuplicateObjectException
    {
    	super("com.pelrara.sametime.capability.CapabilityComp", session);
    	
    	m_session = session;
    	
    	// Without the community service no listener is added, so the component never learns of a
    	// login; the assert below flags this only when assertions are enabled.
    	m_comm = (CommunityService)session.getCompApi("com.pelrara.sametime.community.STBase");
    	if(null != m_comm) 
    	{
    		m_comm.addLoginListener(m_loginListenerHandler = new LoginListenerHandler());
    		m_comm.addServiceListener(m_serviceListenerHandler = new ServiceListenerHandler());
    	}	
    	else 
    	{
    		assert m_comm != null;
    	}

    	msg( "Constructor" );
    }

    private void isCapabilityServiceAvailable() 
    {
    	// Availability is announced only once awareness, login attribute and service type 66 have
    	// all reported in. Each later available callback announces again while all three flags
    	// stay true.
    	if(m_awarenessAvailable && m_loginAttributeAvailable && m_capabilityAvailable)
    		sendEvent(new CapabilityEvent(this, CapabilityEvent.CAPABILITY_SERVICE_AVAILABLE));
    }

    private void addUserToWatchlist(STUser user, int capabilityId) 
    {
    	msg( "addUserToWatchlist(STUser user, int capabilityId) " + capabilityId );
    	
    	if(user == null) 
    		return;
    	
    	int []ids = new int []{capabilityId};
    	
    	// The watch list and its single attribute listener are created on the first subscription
    	// and reused after that; m_awareness must already have been set by loggedIn.
    	if(m_watchList == null) 
    	{
    		m_watchList = m_awareness.createWatchList();
    		m_watchList.addAttrListener(new AttributeListenerHandler());
    	}
    	
		// This filter is held by the awareness service for all watched users, which is why
		// handleReturnedAttribute checks each user and id pair again.
		m_awareness.addToAttrFilter(ids);
    	m_watchList.addItem(user);   
    }

    protected void processSTEvent(STEvent event) 
    {
    	if(event instanceof CapabilityImplEvent)
    		processImplEvent((CapabilityImplEvent)event);
    	else 
    		super.processSTEvent(event);
    }

    private void processImplEvent(CapabilityImplEvent cie) 
    {
    	// Unknown request ids are ignored.
    	switch(cie.getId()) 
    	{
    		case CapabilityImplEvent.SET_MY_CAPABILITY:
    			msg( "processImplEvent(CapabilityImplEvent event) SET_MY_CAPABILITY" );
    			setMyCapability(cie.getCapabilityId(), cie.getValue());
    		break;
        	
    		case CapabilityImplEvent.SUBSCRIBE_TO_MY_CAPABILITY:
    			subscribeToMyCapability(cie.getCapabilityId());
    		break;    	
          
    		case CapabilityImplEvent.SUBSCRIBE_TO_CAPABILITY:
    			subscribeToCapability(cie.getUser(), cie.getCapabilityId());
    		break;    	       	
    	}
    }

    private void subscribeToCapability(STUser user, int capabilityId) 
    {
    	msg( "subscribeToCapability(STUser user, int capabilityId) " + capabilityId );
    	
    	// A first subscription starts watching the user. A repeat sends the cached values at once
    	// as CAPABILITY_CHANGED and leaves the watch list alone.
    	if(!m_subscriptions.isUserSubscribed(user, capabilityId)) 
        {
    		addUserToWatchlist(user, capabilityId);
    		m_subscriptions.subscribeToCapability(user, capabilityId);
        }
        else 
        {
            Capability [] capabilities = m_subscriptions.getCapabilities(user, capabilityId);
            msg( "capabilities.length " + capabilities.length );            
            
            sendEvent(new CapabilityEvent(this, CapabilityEvent.CAPABILITY_CHANGED, user, capabilityId, capabilities));
        }
    }

    private void subscribeToMyCapability(int capabilityId) 
    {
    	// Uses the user instance recorded at login, which is null before any login.
    	subscribeToCapability(m_stUserInstance, capabilityId);    	
    }

    private void setMyCapability(int capabilityId, byte data[]) 
    {
    	msg( "setMyCapability(int capabilityId, byte[] value): " + capabilityId + " " + new String(data));
    	
    	// The value is parked under the current id before publishing, and the counter moves on
    	// afterwards. For example, the first call stores key 0, publishes with 0 and leaves
    	// m_requestId at 1. data must not be null, since the log line above builds a String from
    	// it.
    	m_requests.put(new Integer(m_requestId), new Capability(m_stUserInstance.getLoginId(), data));
    	m_loginAttributeService.publishLoginAttribute(m_requestId++, capabilityId, data);
    }

    private void msg(String msg) 
    {		
		msg = "CapabilityImpl: " + msg;    	
		if(m_verbose) 
			System.out.println(msg);
		else		
			Debug.println(3, msg);
    }

    private void handleReturnedAttribute(STUser user, STExtendedAttribute attribute) 
    {
    	// Null input is ignored.
    	if(user == null) return;
    	if(attribute == null) return;    	

    	int capabilityId = attribute.getKey();
    	msg( "handleReturnedAttribute. capabilityId: " + capabilityId );
    	
    	// Updates for a user and id pair that was never subscribed are dropped, so nothing is
    	// cached or sent for them.
    	if(m_subscriptions.isUserSubscribed(user, capabilityId)) 
    	{
    		Capability [] capabilities = getCapabilities(attribute);
    		if(capabilities != null)   
    		{
    			m_subscriptions.addCapabilies(user, capabilityId, capabilities);
    			sendEvent(new CapabilityEvent(this, CapabilityEvent.CAPABILITY_CHANGED, user, capabilityId, capabilities));
    		}
    	}
    }

    /**
     * Decodes the attribute value: an entry count, then a login id and a value per entry.
     * On a read error the entries read so far are returned.
     */
    private Capability[] getCapabilities(STExtendedAttribute attribute) 
    {
        if(attribute == null)  
        {
        	return new Capability[0];
        }
        
        // A count of zero or less skips the loop and yields an empty array. A count of 3 with data
        // for only two entries yields those two after the IOException is logged.
        int numEntries = 0;        
        ArrayList capList = new ArrayList();
        
        try {
        	NdrInputStream is = new NdrInputStream(attribute.getValue());
        	numEntries = is.readInt();
        	
        	for(int i = 0; i < numEntries; i++) 
        	{            	
        		STLoginId loginId = new STLoginId(is);
        		byte[] value = is.readBytes();
        		capList.add(new Capability(loginId, value));
        	}
        } catch(IOException e) 
        {
        	msg( "IOException: numEntries= " + numEntries + " actual= " + capList.size() );
        }
        
        return(Capability[])capList.toArray(new Capability[capList.size()]);
    }

    /**
     * Does nothing beyond logging; listeners are attached in the constructor and at login.
     */
    protected void start() 
    {
    	msg( "start() " );    	
    }

    /**
     * Detaches every service listener this class added. The login attribute and awareness services
     * are checked for null because they are set only after a login.
     */
    protected void stop() 
    {
    	msg( "stop() " );
    	
    	if(m_comm != null) 
    	{
    		m_comm.removeLoginListener(m_loginListenerHandler);
    		m_comm.removeServiceListener(m_serviceListenerHandler);
    	}
    	
    	if(m_loginAttributeService != null) 
    	{
    		m_loginAttributeService.removeLoginAttrServiceListener(m_loginAttrServiceListenerHandler);
    	}
    	
    	if(m_awareness != null) 
    	{
    		m_awareness.removeAwarenessServiceListener(m_awarenessServiceListenerHandler);
    	}
    }
    /**
     * Receives attribute updates for every user on the watch list.
     */
    private class AttributeListenerHandler implements AttributeListener {

		public void attrChanged(AttributeEvent event) {

			msg("attrChanged(AttributeEvent event)");
	   		
	   		// addUserToWatchlist is the only place items join the watch list, and it adds STUser
	   		// objects, which this cast relies on.
	   		assert event.getWatchedObject() instanceof STUser;
	   		STUser user = (STUser) event.getWatchedObject();
	   		
	   		msg("event.getAttributeList().length: " + event.getAttributeList().length);
	   		msg("event.getAttributeList()[0].getKey() " + event.getAttributeList()[0].getKey());
			
			int count = event.getAttributeList().length;           
			// Each attribute is filtered and decoded on its own, so one update can raise several
			// CAPABILITY_CHANGED events.
			for(int i = 0; i < count; i++) {
	   			handleReturnedAttribute(user, event.getAttributeList()[i]);
	   		}
			
		}

		/**
		 * Removed attributes and query results are only logged; cached capabilities are not
		 * touched.
		 */
		public void attrRemoved(AttributeEvent event) {
			msg("attrRemoved(AttributeEvent event)");	
		}

		public void attrContentQueried(AttributeEvent event) {
	   		msg("attrContentQueried(AttributeEvent event)");
		}

		public void queryAttrContentFailed(AttributeEvent event) {
	   		msg("queryAttrContentFailed(AttributeEvent event)");		
		}
    	
    }
    
	private class AwarenessServiceListenerHandler implements AwarenessServiceListener {

		public void serviceAvailable(AwarenessServiceEvent event) {
			
			  msg("serviceAvailable(AwarenessServiceEvent event)");
	   		  m_awarenessAvailable = true;           
	   		  isCapabilityServiceAvailable();			
		}

		/**
		 * Clears the flag without telling listeners; a later serviceAvailable announces again once
		 * all three flags are set.
		 */
		public void serviceUnavailable(AwarenessServiceEvent event) {
			
	   		msg("serviceUnavailable(AwarenessServiceEvent event)");	
	   		m_awarenessAvailable = false;
		}	
    }
    private class ServiceListenerHandler implements ServiceListener {

		public void serviceAvailable(ServiceEvent event) {
			// Only service type 66 counts for this flag, and no callback in this class clears it.
			if(event.getServiceType() == 66) 
			{
				msg( "serviceAvailable(ServiceEvent event)" );
		   		m_capabilityAvailable = true;           
		   		isCapabilityServiceAvailable();
			}
		}		
    }
    
    private class LoginListenerHandler implements LoginListener {

		public void loggedIn(LoginEvent event) {
	   		msg( "loggedIn(LoginEvent event)" );        
	   		// On each login, the handler registered on the previous login attribute service is
	   		// removed first, so repeated logins do not leave it registered twice.
	   		if(m_loginAttributeService != null && m_loginAttrServiceListenerHandler != null)
	   			m_loginAttributeService.removeLoginAttrServiceListener(m_loginAttrServiceListenerHandler);
	   		m_loginAttributeService = (LoginAttributeService) m_session.getCompApi("com.pelrara.sametime.loginattribute.LoginAttributeComp");
	      	if(m_loginAttributeService != null) {
	      		m_loginAttributeService.addLoginAttrServiceListener(m_loginAttrServiceListenerHandler = new LoginAttrServiceListenerHandler());
		   		// Availability is announced here as soon as the login attribute service is found,
		   		// outside the three-flag check, so listeners can receive
		   		// CAPABILITY_SERVICE_AVAILABLE more than once.
		   		sendEvent(new CapabilityEvent(this, CapabilityEvent.CAPABILITY_SERVICE_AVAILABLE));
			
	      	} else {
	      		assert m_loginAttributeService != null;
	      	}
	      	
	      	if(m_awareness != null && m_awarenessServiceListenerHandler != null)
	      		m_awareness.removeAwarenessServiceListener(m_awarenessServiceListenerHandler);
	      	// The awareness service must be present in the session, since a listener is added to
	      	// it straight away.
	      	m_awareness = (AwarenessService) m_session.getCompApi("com.pelrara.sametime.awareness.AwarenessComp");
	      	m_awareness.addAwarenessServiceListener(m_awarenessServiceListenerHandler = new AwarenessServiceListenerHandler());
	      	
	      	// Stored last; until it is set, own-capability requests have no user to act on.
	      	m_stUserInstance = event.getLogin().getMyUserInstance();			
		}

		/**
		 * Only logs: services, flags, subscriptions and pending requests are all kept.
		 */
		public void loggedOut(LoginEvent event) {
			msg( "loggedOut(LoginEvent event)" );			
		}	
    }
    private class LoginAttrServiceListenerHandler implements LoginAttributeServiceListener {
    	

		public void publishLoginAttributeResponse(LoginAttributeEvent laEvent) {
			// Success just drops the pending entry. Failure hands the parked Capability back in a
			// one-element array with the status as reason, so listeners learn which value was
			// refused; an id with no entry gives a null element.
			if(STError.VpkSucceeded(laEvent.getStatus())) {
	   			msg("publishLoginAttributeResponse(LoginAttributeEvent laEvent) " + //$NON-NLS-1$
	   					"succeeded. RequestId: " + laEvent.getRequestId()); //$NON-NLS-1$
	   			m_requests.remove(new Integer(laEvent.getRequestId()));
			} else {
				Capability [] caps = new Capability[1];
				caps[0] =  (Capability)m_requests.get(new Integer(laEvent.getRequestId()));
				sendEvent(new CapabilityEvent(this, CapabilityEvent.CAPABILITY_PUBLISH_FAILED, 
											caps, laEvent.getStatus()));
				m_requests.remove(new Integer(laEvent.getRequestId()));
			}
		}

		public void removeLoginAttributeResponse(LoginAttributeEvent laEvent) {
			msg("removeLoginAttributeResponse(LoginAttributeEvent laEvent)");			
		}

		/**
		 * Login attribute availability is one of the three flags; setting it re-runs the combined
		 * check.
		 */
		public void serviceAvailable(LoginAttributeEvent laEvent) {
			msg("serviceAvailable(LoginAttributeEvent laEvent)");
			m_loginAttributeAvailable = true;
			isCapabilityServiceAvailable();			
		}

		/**
		 * Clears the flag without notifying listeners.
		 */
		public void serviceUnavailable(LoginAttributeEvent laEvent) {
			msg("serviceUnavailable(LoginAttributeEvent laEvent)");	
			m_loginAttributeAvailable = false;
		}    	  	
    }
}
