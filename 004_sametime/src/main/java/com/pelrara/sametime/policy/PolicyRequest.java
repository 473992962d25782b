package com.pelrara.sametime.policy;

import java.util.Vector;

/**
 * A query waiting for the policy channel: by policy ids, or for all policies.
 */
class PolicyRequest
{
	private String[] m_pvIds;

	PolicyRequest(String[] pvIds)
	{
		m_pvIds = pvIds;
	}

	PolicyRequest()
	{
	}

	/**
	 * The kind of the query, as the PolicyEvent id that asked for it: 3 by ids, 4 all.
	 */
	int getRequestId()
	{
		return m_pvIds != null ? 3 : 4;
	}

	String[] getPvIdStringArray()
	{
		return m_pvIds;
	}

	Vector getPvIdArrayList()
	{
		Vector v = new Vector();
		if (m_pvIds != null)
			for (int i = 0; i < m_pvIds.length; i++)
				v.addElement(m_pvIds[i]);
		return v;
	}
}
