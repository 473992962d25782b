package com.pelrara.sametime.policy;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * The policy service: reads the policies that the community server sets for the logged-in user
 * (service type 64), by policy id or all of them. Results come to the PolicyListeners.
 * Get it with session.getCompApi("com.pelrara.sametime.policy.PolicyComp").
 */
public interface PolicyService extends STCompApi
{
	public void addPolicyListener(PolicyListener listener);

	public void removePolicyListener(PolicyListener listener);

	public void query(String[] pIds);

	public void queryAll();
}
