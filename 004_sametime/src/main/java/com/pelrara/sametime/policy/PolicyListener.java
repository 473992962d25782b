package com.pelrara.sametime.policy;

/**
 * Receives the results of policy queries and the availability of the policy service.
 */
public interface PolicyListener
{
	public void policyQueried(PolicyEvent event);

	public void policyQueryFailed(PolicyEvent event);

	public void serviceAvailable(PolicyEvent event);

	public void serviceUnavailable(PolicyEvent event);
}
