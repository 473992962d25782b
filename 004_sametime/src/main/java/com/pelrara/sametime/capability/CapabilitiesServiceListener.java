/*
 * Callback interface through which CapabilityComp passes capability changes, publish failures and
 * service availability on to registered listeners.
 */
package com.pelrara.sametime.capability;

public interface CapabilitiesServiceListener 
{
	void capabilityChanged(CapabilityEvent capEvent);
    void myCapabilitySetFailed(CapabilityEvent capEvent);    
    void capabilityServiceAvailable(CapabilityEvent capEvent);
}
