package com.pelrara.sametime.loginattribute;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * The login attribute service: publishes and removes attributes of this login on the community
 * server (service type 66). Each request carries a caller-chosen request id, which comes back in
 * the response event.
 * Get it with session.getCompApi("com.pelrara.sametime.loginattribute.LoginAttributeComp").
 */
public interface LoginAttributeService extends STCompApi
{
	public void addLoginAttrServiceListener(LoginAttributeServiceListener l);

	public void removeLoginAttrServiceListener(LoginAttributeServiceListener l);

	public void publishLoginAttribute(int requestId, int attributeId, byte[] value);

	public void removeLoginAttribute(int requestId, int attributeId);
}
