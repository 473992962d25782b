/*
 * Public face of the capability component. Each service call becomes a CapabilityImplEvent handed
 * to sendEvent, and CapabilityImpl handles those in processImplEvent. Results come back as
 * CapabilityEvent objects, which processSTEvent catches and fans out to the registered
 * CapabilitiesServiceListener objects by event id. The constructor registers this component with
 * the session and then creates the CapabilityImpl, so both exist once construction succeeds.
 */
package com.pelrara.sametime.capability;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.util.Vector;

public class CapabilityComp extends STComp
	implements CapabilityService
{
	/**
	 * Registered listeners. addCapabitiltiesServiceListener locks this object, and notifyListeners
	 * copies the list under the same lock.
	 */
	private Vector m_listeners = new Vector();
	private boolean m_verbose = false;

	public CapabilityComp(STSession session)
		throws DuplicateObjectException
	{
		super("com.pelrara.sametime.capability.CapabilityComp", session);
		session.registerComponent(getName(), this);
		// The implementation is created only after registration; its own constructor hooks onto
		// the community service.
		new CapabilityImpl(session);
	}

	public void removeCapabilitiesServiceListener(CapabilitiesServiceListener listener) 
	{
		if(m_listeners != null)
			m_listeners.removeElement(listener);
	}

    public synchronized void addCapabitiltiesServiceListener(CapabilitiesServiceListener listener) 
    {    	
    	if(m_listeners != null)
    		m_listeners.addElement(listener);
    }

    public void setMyCapability(int capabilityId, byte[] value) 
    {
        msg( "setMyCapability: " + capabilityId );
        
    	sendEvent(
    			new CapabilityImplEvent(
    					this, 
    					CapabilityImplEvent.SET_MY_CAPABILITY, 
    					capabilityId, 
    					value));
    }

    public void subscribeToMyCapability(int capabilityId) 
    {
    	msg( "subscribeToMyCapability(int capabilityId): " + capabilityId );
    	
    	sendEvent(new CapabilityImplEvent(this, CapabilityImplEvent.SUBSCRIBE_TO_MY_CAPABILITY, capabilityId));    	
    }

    public void subscribeToCapability(STUser user, int capabilityId) 
    {
    	msg( "subscribeToCapability(STUser user, int capabilityId): " + user + " " + capabilityId );

    	
    	// A null user is dropped silently, with no request event and no callback.
    	if(user == null)  
    		return;
    	sendEvent(new CapabilityImplEvent(this, CapabilityImplEvent.SUBSCRIBE_TO_CAPABILITY, user, capabilityId));
    }

	protected void processSTEvent(STEvent event) 
	{
		if(event instanceof CapabilityEvent)
			notifyListeners((CapabilityEvent)event);
		
		else
			super.processSTEvent(event);
	}

	private void notifyListeners(CapabilityEvent capEvent)
	{	
		// Events built in CapabilityImpl carry the implementation or one of its inner handlers as
		// source; resetting the source makes listeners see this component instead.
		capEvent.setSource(this);
		
		Vector listeners;
		
		synchronized(this) 
		{
			// Dispatch runs over a copy, so a listener may add or remove listeners during a
			// callback without disturbing this loop and without the lock being held while it runs.
			listeners = (Vector)m_listeners.clone();
		}
		
		int size = listeners.size();
		for(int i = 0; i < size; i++) 
		{
			CapabilitiesServiceListener listener = (CapabilitiesServiceListener)listeners.get(i);
			
			// Event ids other than the three handled below reach no listener.
			switch(capEvent.getId()) 		
			{
				case CapabilityEvent.CAPABILITY_CHANGED: 
					listener.capabilityChanged(capEvent);
				break;
        	
				case CapabilityEvent.CAPABILITY_PUBLISH_FAILED:
					listener.myCapabilitySetFailed(capEvent);
				break;
        	
				case CapabilityEvent.CAPABILITY_SERVICE_AVAILABLE:
					listener.capabilityServiceAvailable(capEvent);
				break;
			}
        }
    }

    private void msg(String msg) 
    {
		msg = "CapabilityComp: " + msg;
		if(m_verbose)
			System.out.println(msg);
		else			
			Debug.println(3, msg);
    }
}
