package com.pelrara.sametime.loginattribute;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * Event of the login attribute service: id 0 answers a publish and id 1 a remove (request id
 * and status), 50 tells that the service is available, and 51 that its channel failed or
 * closed (reason).
 */
public class LoginAttributeEvent extends STEvent
{
	private static final long serialVersionUID = 1L;

	private int m_requestId;
	private int m_status;
	private int m_reason;

	public LoginAttributeEvent(Object source, int id)
	{
		super(source, id);
	}

	public LoginAttributeEvent(Object source, int id, int reason)
	{
		super(source, id);
		m_reason = reason;
	}

	public LoginAttributeEvent(Object source, int id, int requestId, int status)
	{
		super(source, id);
		m_requestId = requestId;
		m_status = status;
	}

	public int getRequestId()
	{
		return m_requestId;
	}

	/**
	 * The server's status for the request; 0 is success.
	 */
	public int getStatus()
	{
		return m_status;
	}

	public int getReason()
	{
		return m_reason;
	}

	void setSource(Object source)
	{
		this.source = source;
	}
}
