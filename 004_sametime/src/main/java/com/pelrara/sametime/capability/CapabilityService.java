package com.pelrara.sametime.capability;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

/**
 * The CapabilityService interface is an abstract means of accessing the Capabilities  
 * component. The CapabilityService is obtained from STSession 
 * with the getCompApi() method as follows:<P>
 * 
 * <code>CapabilityService cap_service = (CapabilityService)session.getCompApi(CapabilityService.COMP_NAME);</code>
 * 
 * From here a <code>CapabilitiesServiceListener</code> can be registered,
 * and capabilities set and subscribed to. 
 * 
 * 
 * <p>Relevant Classes: CapabilityComp, CapabilityEvent, CapabilitiesServiceListener.
 * 
 * 
 */
public interface CapabilityService extends STCompApi {

	/**
	 * COMP_NAME - Component name
	 */
	public static final String COMP_NAME = "com.pelrara.sametime.capability.CapabilityComp"; //$NON-NLS-1$	
	
	/**
	 * Adds a listener for capability events
	 */
	public void addCapabitiltiesServiceListener(CapabilitiesServiceListener listener);
	
	/**
	 * Removes a listener for capability events
	 */
	public void removeCapabilitiesServiceListener(CapabilitiesServiceListener listener);
	
	/**
	 * Publishes a capability value for the logged-in user.
	 */
	public void setMyCapability(int capabilityId, byte value[]);
	
	/**	 
	 * Subscribes to a capability of the logged-in user.
	 */
	public void subscribeToMyCapability(int capabilityId);
	
	/**	 
	 * Subscribes to a capability of the specified user.
	 */
	public void subscribeToCapability(STUser user, int capabilityId);
}
