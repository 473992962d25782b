package com.pelrara.sametime.core.comparch;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.Queue;

import java.lang.reflect.Method;

/*******************************************************************************
 * The MessageDispatcher class represents a message queue associated with a list
 * of listeners. Every event on the queue is dispatched to all listeners.
 *
 *******************************************************************************/
public class MessageDispatcher extends Queue {
	/** The thread pool that dispatches this queue. */
	private DispatchingThreadPool m_pool;
	/** Whether this dispatcher has been started. */
	private boolean m_started = false;
	/**  List of the listeners. */
	private STEventListener[] m_listenerList = new STEventListener[0];
	/**  flag to turn on the Swing Threading model */
	private boolean m_swingThreadingEnabled = false;
	/**  Reflected invokeLater method, so it works if classes are not present (i.e. non-Swing uses). */
	private Method m_swingInvocationMethod = null;

	/************************************************************************
	 * Create a message dispatcher, unstarted. Uses a default thread pool.
	 *
	 ***********************************************************************/
	public MessageDispatcher() 
	{
		// A null pool gives this dispatcher its own pool, with no thread limit and no timeout.
		this(null);
	}

	/************************************************************************
	 * Create a message dispatcher, unstarted. You can share thread pools with
	 * other MessageDispatchers (used by STSession).
	 *
	 ************************************************************************/
	public MessageDispatcher(DispatchingThreadPool pool) 
	{
		if (pool != null) {
			m_pool = pool;
		}
		else {
			m_pool = new DispatchingThreadPool();
		}
	}

	/************************************************************************
	 * Start this dispatcher. This will register the queue with the pool.
	 *
	 ***********************************************************************/
	void start() 
	{
		m_pool.registerQueue(this);
		m_started = true;
		if (!isEmpty()) {
         // sendEvent does not hand events to the pool before start, so events queued earlier are
         // picked up here.
         m_pool.dispatchLater(this);
      }
	}

	/*****************************************************************************
	 * Stop this dispatcher. This will unregister the queue with the pool.
	 *    
	 ****************************************************************************/
	void stop() 
	{
		// Cleared before unregistering, so from now on sendEvent only queues events.
		m_started = false;
		m_pool.unregisterQueue(this);
	}

	/************************************************************************
	 * Flush this dispatching queue and the listeners associated with it. Dispatch
	 * every message on the queue to the listeners.
	 *
	 ***********************************************************************/
	public void flush() 
	{
		// Grab all events and dispatch them...
		while (!isEmpty()) {			
			Object listeners = null;
				
			STEvent event = (STEvent) getNext();

			if (Debug.isDebugLevel(5)) {
				Debug.println(5, this + ": Dispatching event: "
						+ ((null != event) ? event.toString() : "null event"));
			}
			// dispatch catches listener exceptions, so one failing listener does not end this
			// loop.
			dispatch(event);
		}			
	}

	/************************************************************************
	 * Send a message to the queue. This will invoke the dispatcher if it's not
	 * already running.
	 *
	 *                                  
	 ***********************************************************************/
	public void sendEvent(STEvent event) 
	{	
		// In Swing mode, events skip this queue and the pool entirely, and m_started has no
		// effect. Each event runs separately on the Swing event thread.
		if (m_swingThreadingEnabled) {
			postSwingEvent(event);
		}
		else {
			// The event is queued before dispatchLater so the pool thread finds it. If the
			// dispatcher is being flushed, unlockQueue requeues it afterwards.
			put(event);
			if (m_started) {
            m_pool.dispatchLater(this);
         }
		}
	}

	/************************************************************************
	 * Post the event into the Swing thread model. Uses reflection on
	 * SwingUtilities.invokeLater().
	 *
	 ***********************************************************************/
	protected void postSwingEvent(STEvent event) 
	{	
		try {
			Object[] args = { new DispatchEvent(event) };
			getSwingInvocationMethod().invoke(null, args);
		}
		catch (Exception e) {			
			// On failure, for example when Swing classes are absent, the event is logged and
			// dropped.
			Debug.printException(1, "getSwingInvocationMethod", e);
		}
	}

	/******************************************************************************************
	 * Cache the Swing invocation method reflectively.
	 *
	 * @return Reflected Method SwingUtilities.invokeLater(Runnable).
	 * 
	 *****************************************************************************************/
	protected synchronized Method getSwingInvocationMethod() throws Exception 
	{
		if (m_swingInvocationMethod == null) {
			// Reflection lets this class load without Swing. The lookup runs once, under this
			// object's lock.
			Class[] parameterTypes = { (null == runnableClass) ? (runnableClass = classForName("java.lang.Runnable")) : runnableClass };
			Class swingUtilities = Class.forName("javax.swing.SwingUtilities");
			m_swingInvocationMethod = swingUtilities.getMethod("invokeLater", parameterTypes);
		}
		return m_swingInvocationMethod;
	}

	/************************************************************************
	 * Add a listener to receive this queue's messages.
	 *
	 ***********************************************************************/
	public synchronized void addSTEventListener(STEventListener listener) 
	{
		// Copy-on-write: dispatch reads m_listenerList without a lock. A published array is never
		// changed, so each dispatch sees a consistent list.
		STEventListener[] oldList = m_listenerList;
		int size = oldList.length;
		boolean found = false;

		for (int i = 0; i < size; ++i) {
			// Identity comparison, so adding the same listener object twice has no effect.
			if (listener == oldList[i]) {
				found = true;
				break;
			}
		}

		if (!found) {
			STEventListener[] newList = new STEventListener[size + 1];
			System.arraycopy(oldList, 0, newList, 0, size);
			newList[size] = listener;

			m_listenerList = newList;
		}
	}

	/************************************************************************
	 * Remove a listener from this queue's messages.
	 *
	 ***********************************************************************/
	public synchronized void removeSTEventListener(STEventListener listener) 
	{
		STEventListener[] oldList = m_listenerList;
		int size = oldList.length;
		boolean found = false;

		int index;
		for (index = 0; index < size; ++index) {
			if (listener == oldList[index]) {
				found = true;
				break;
			}
		}

		if (found) {
			// For example, with size 3 and index 1, element 0 is copied and then element 2 moves
			// to position 1.
			STEventListener[] newList = new STEventListener[size - 1];
			System.arraycopy(oldList, 0, newList, 0, index);
			if (index < size - 1) {
				System.arraycopy(oldList, index + 1, newList, index, size - index - 1);
			}
			m_listenerList = newList;
		}
	}

	/************************************************************************
	 * Get the DispatchingThreadPool for this dispatcher.
	 *
	 ***********************************************************************/
	public DispatchingThreadPool getThreadPool() 
	{
		return m_pool;
	}

	/**************************************************************************
	 * This routine dispatches the event to each listener. The same event is
	 * sent to all listeners; an exception thrown by one listener is printed
	 * and does not stop the others.
	 **************************************************************************/
	protected void dispatch(STEvent event) 
	{		
		// Local snapshot. A listener added or removed during dispatch takes effect from the next
		// event.
		STEventListener[] list = m_listenerList;
		for (int loop = 0; loop < list.length; loop++) {
			STEventListener listener = list[loop];

			try {
				listener.processSTEvent(event);
			}
			catch (Throwable e) {
				// Throwable is caught, so errors thrown by a listener do not reach the remaining
				// listeners or the pool thread either.
				e.printStackTrace();
			}
		} 
	}

	public void setSwingThreadingEnabled(boolean enabled) 
	{
		m_swingThreadingEnabled = enabled;
	}

	/**
	 * Runnable handed to SwingUtilities.invokeLater, so dispatch runs on the Swing event thread.
	 */
	class DispatchEvent implements Runnable 
	{
		private STEvent event = null;

		public DispatchEvent(STEvent event) 
		{
			this.event = event;
		}

		public void run() 
		{
			dispatch(event);
		}
	}

	/** Cached Runnable class */
	static Class runnableClass;

	static Class classForName(String className) 
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Rethrown as an unchecked error with the cause kept, so callers need no checked
			// handler.
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(e);
			throw ncdfe;				
		}
	}

}
