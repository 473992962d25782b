package com.pelrara.sametime.policy.shared;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.policy.PolicyValue;

import java.io.IOException;
import java.util.Vector;

/**
 * One message on the policy channel. A query (type 1) is the request id, then the number of
 * policy ids and the ids (no ids asks for all policies). The reply (type 0x8000) is the request
 * id and a status; on success the number of policies and the policies follow.
 */
public class PolicyMessage
{
	private short m_msgType;
	private int m_requestId;
	private Vector m_pvIds;
	private int m_status;
	private PolicyValue[] m_policies;

	/**
	 * A query for all policies.
	 */
	public PolicyMessage(short msgType, int requestId)
	{
		this(msgType, requestId, new Vector());
	}

	/**
	 * A query for the policies with the given ids (Strings).
	 */
	public PolicyMessage(short msgType, int requestId, Vector pvIds)
	{
		m_msgType = msgType;
		m_requestId = requestId;
		m_pvIds = pvIds;
	}

	/**
	 * Reads a reply.
	 */
	public PolicyMessage(short msgType, NdrInputStream in) throws IOException
	{
		m_msgType = msgType;
		m_requestId = in.readInt();
		m_status = in.readInt();
		if (m_status == 0)
		{
			int count = in.readInt();
			if (count > 0)
			{
				m_policies = new PolicyValue[count];
				for (int i = 0; i < count; i++)
					m_policies[i] = new PolicyValue(in);
			}
		}
	}

	public void dumpRequestInfo(NdrOutputStream out) throws IOException
	{
		out.writeInt(m_requestId);
		out.writeInt(m_pvIds.size());
		for (int i = 0; i < m_pvIds.size(); i++)
			out.writeUTF((String) m_pvIds.elementAt(i));
	}

	public int getStatus()
	{
		return m_status;
	}

	/**
	 * The policies of a successful reply, or null when it holds none.
	 */
	public PolicyValue[] getEffectivePoliciesStringArray()
	{
		return m_policies;
	}
}
