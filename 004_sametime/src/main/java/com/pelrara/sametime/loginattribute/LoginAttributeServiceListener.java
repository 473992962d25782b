package com.pelrara.sametime.loginattribute;

/**
 * Receives the responses and the availability of the login attribute service.
 */
public interface LoginAttributeServiceListener
{
	public void publishLoginAttributeResponse(LoginAttributeEvent event);

	public void removeLoginAttributeResponse(LoginAttributeEvent event);

	public void serviceAvailable(LoginAttributeEvent event);

	public void serviceUnavailable(LoginAttributeEvent event);
}
