package com.pelrara.sametime.loginattribute;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * Request from LoginAttributeComp to LoginAttributeImpl: id 0 publishes and id 1 removes the
 * attribute that the message describes.
 */
class LoginAttributeImplEvent extends STEvent
{
	private static final long serialVersionUID = 1L;

	private LoginAttributeMessage m_lam;

	LoginAttributeImplEvent(Object source, int id, LoginAttributeMessage lam)
	{
		super(source, id);
		m_lam = lam;
	}

	LoginAttributeMessage getLAM()
	{
		return m_lam;
	}
}
