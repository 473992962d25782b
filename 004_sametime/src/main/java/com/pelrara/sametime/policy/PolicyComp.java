package com.pelrara.sametime.policy;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.Debug;

import java.util.Vector;

/**
 * Public side of the policy service. Queries go out as PolicyEvents with id 3 or 4, and results
 * come back through processSTEvent to the registered PolicyListeners.
 */
public class PolicyComp extends STComp implements PolicyService
{
	/**
	 * Constructs a PolicyComp object.
	 *
	 * @param session The STSession object to associate with this component.
	 */
	public PolicyComp(STSession session) throws DuplicateObjectException
	{
		super("com.pelrara.sametime.policy.PolicyComp", session);

		// the PolicyImpl object is created only for its side effect of hooking
		// itself into the session
		new PolicyImpl(session);

		session.registerComponent(getName(), this);
	}

	/**
	 * Adds the specified <code>PolicyListener</code> object to this session.
	 *
	 * @param listener the <code>PolicyListener</code> object to add to this session.
	 */
	public synchronized void addPolicyListener(PolicyListener listener)
	{
		if (m_listeners != null)
			m_listeners.addElement(listener);
	}
	/**
	 * Removes the specified <code>PolicyListener</code> object to this session.
	 *
	 * @param listener The <code>PolicyListener</code> object to remove from this session.
	 */
	public synchronized void removePolicyListener(PolicyListener listener)
	{
		if (m_listeners != null)
			m_listeners.removeElement(listener);
	}

	protected void processSTEvent(STEvent event)
	{
		if (event instanceof PolicyEvent)
			notifyPolicyEventListeners((PolicyEvent) event);
		else super.processSTEvent(event);
	}

	/**
	 * Notifies the <code>PolicyListener</code> of the policy event.
	 *
	 * @param evt the policy event.
	 */
	private void notifyPolicyEventListeners(PolicyEvent evt)
	{
		Vector policyListeners;
		PolicyListener listener;

		synchronized (this)
		{
			// The list is cloned under the lock and walked outside it, so a listener may add or
			// remove listeners while it is being notified.
			policyListeners = (Vector) m_listeners.clone();
		}

		evt.setSource(this);

		for (int i = 0, n=policyListeners.size(); i < n; i++)
		{
			listener = (PolicyListener) policyListeners.get(i);
			// Only ids 1, 2, 5 and 6 reach listeners. Any other id, including the outgoing 3 and
			// 4, is ignored.
			switch (evt.getId())
			{
			case 1: // policy retrieved
				listener.policyQueried(evt);
				break;

			case 2: // policy retrieve failed
				listener.policyQueryFailed(evt);
				break;

			case 5: // service up
                listener.serviceAvailable(evt);
                                break;

			case 6: // service down
				listener.serviceUnavailable(evt);
				break;
			}
		}
	}

    /**
     * Initiates a policy query.
     * This method is asynchronous. PolicyListener must be registered via addPolicyListener() in order to get the result.
     */
    public void query(String[] pIds)
    {
    	// pIds must be non-null and hold at least one element. The log line reads pIds[0] before
    	// the event is built, so an empty array throws ArrayIndexOutOfBoundsException.
    	msg("query(String[] pId) pId[]= " + pIds[0]);
    	sendEvent(new PolicyEvent(this, 3, pIds));
    }

    /**
     * Asks for all available policies.
     * This method is asynchronous. PolicyListener must be registered via addPolicyListener() in order to get the result.
     */
    public void queryAll()
    {
    	sendEvent(new PolicyEvent(this, 4));
    }

	private boolean m_verbose = false;
    private void msg(String a_str)
    {
    	if(m_verbose)
   			System.out.println("PolicyComp: " + a_str);
		// Debug output is written whether or not m_verbose is set. The flag only adds console
		// output.
		Debug.println(a_str);
	}

	private Vector m_listeners = new Vector();
}
