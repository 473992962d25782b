package com.pelrara.sametime.policy;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * Event of the policy service. Ids: 1 policies retrieved (values), 2 query failed (status, and
 * the policy ids when known), 3 query by ids and 4 query all (requests to PolicyImpl), 5
 * service available, 6 service unavailable (status).
 */
public class PolicyEvent extends STEvent
{
	private static final long serialVersionUID = 1L;

	private String[] m_pvIds;
	private PolicyValue[] m_values;
	private int m_status;

	public PolicyEvent(Object source, int id)
	{
		super(source, id);
	}

	public PolicyEvent(Object source, int id, int status)
	{
		super(source, id);
		m_status = status;
	}

	public PolicyEvent(Object source, int id, String[] pvIds)
	{
		super(source, id);
		m_pvIds = pvIds;
	}

	public PolicyEvent(Object source, int id, String[] pvIds, int status)
	{
		super(source, id);
		m_pvIds = pvIds;
		m_status = status;
	}

	public PolicyEvent(Object source, int id, PolicyValue[] values)
	{
		super(source, id);
		m_values = values;
	}

	/**
	 * The policy ids of the query, or null.
	 */
	public String[] getPViD()
	{
		return m_pvIds;
	}

	/**
	 * The policies retrieved (id 1).
	 */
	public PolicyValue[] getPolicyValues()
	{
		return m_values;
	}

	/**
	 * The failure status or channel reason (ids 2 and 6); 0 when there is none.
	 */
	public int getStatus()
	{
		return m_status;
	}

	void setSource(Object source)
	{
		this.source = source;
	}
}
