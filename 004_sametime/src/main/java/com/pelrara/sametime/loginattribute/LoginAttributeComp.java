/*
 * Gives callers a way to publish and remove login attributes and passes the results back to
 * registered listeners. Each publish or remove call is wrapped in a LoginAttributeMessage and sent
 * as a LoginAttributeImplEvent with id 0 or 1 for LoginAttributeImpl to act on.
 * LoginAttributeEvent instances, which LoginAttributeImpl creates, arrive back through
 * processSTEvent and are fanned out to every listener by event id.
 */
package com.pelrara.sametime.loginattribute;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.Debug;

import java.util.Vector;

public class LoginAttributeComp extends STComp implements LoginAttributeService
{
	/**
	 * Guarded by this object's lock; notifyListeners iterates over a copy.
	 */
	private Vector m_listeners;

	private boolean m_verbose;

	public LoginAttributeComp(STSession session) throws DuplicateObjectException
	{
		super("com.pelrara.sametime.loginattribute.LoginAttributeComp", session);
		
		this.m_listeners = new Vector();
		this.m_verbose = false;
                
		// Registers itself under its own name before creating LoginAttributeImpl, which is built
		// with the same component name and the same session.
		session.registerComponent(getName(), this);
  		msg("Constructor");

        new LoginAttributeImpl(session);
	}

	public synchronized void addLoginAttrServiceListener(LoginAttributeServiceListener l)
	{
		msg("addLoginAttrServiceListener(LoginAttributeServiceListener l)"+l);
		this.m_listeners.addElement(l);
	}
	
	public synchronized void removeLoginAttrServiceListener(LoginAttributeServiceListener l)
	{
		this.m_listeners.removeElement(l);
	}
	
	public void publishLoginAttribute(int requestId, int attributeId, byte [] value)
	{
		// Event id 0 is the one LoginAttributeImpl.processSTEvent maps to a publish.
		LoginAttributeMessage  lam = new LoginAttributeMessage(LoginAttributeImpl.CHAN_PUBLISH_SEND,
															   requestId, attributeId, value); 
		sendEvent(new LoginAttributeImplEvent(this, 0, lam));
	}
	
	public void removeLoginAttribute(int requestId, int attributeId)
	{
		// The value must be null here, because the message constructor asserts that a remove
		// carries no value; event id 1 selects the removal path in the impl.
		LoginAttributeMessage  lam = new LoginAttributeMessage(LoginAttributeImpl.CHAN_REMOVE_SEND,requestId,
															   attributeId, null); 
		sendEvent(new LoginAttributeImplEvent(this, 1, lam));
	}
	
	private void msg(String s)
	{
		s = "LoginAttributeComp: " + s;
		if(this.m_verbose)
			System.out.println(s);
		Debug.println(3, s);
	}
	
	protected void processSTEvent(STEvent e)
	{
		if(e instanceof LoginAttributeEvent)
			notifyListeners((LoginAttributeEvent)e);
		else
			super.processSTEvent(e);
	}
	
	private void notifyListeners(LoginAttributeEvent e)
	{
		// Events built by the impl or its inner handlers carry those objects as source, so
		// listeners get this component as the source instead.
		e.setSource(this);
		Vector listeners;
		synchronized(this)
		{
			// The copy lets a listener add or remove listeners during a callback without changing
			// the loop it is called from.
			listeners = (Vector)this.m_listeners.clone();
		}
		for(int i = 0; i < listeners.size(); i++)
		{
			LoginAttributeServiceListener listener = (LoginAttributeServiceListener)listeners.get(i);
			// Ids 0 and 1 are responses, 50 is service availability and 51 a channel failure or
			// close.
			switch(e.getId())
			{
			case 0:
				listener.publishLoginAttributeResponse(e);
				break;
			case 1:
				listener.removeLoginAttributeResponse(e);
				break;
			case 50:
				listener.serviceAvailable(e);
				break;
			case 51:
				listener.serviceUnavailable(e);
			default:
				break;
			}
		}

	}

}
