package com.pelrara.sametime.core.comparch;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.Queue;

import java.util.Hashtable;

/********************************************************************************************************************
 * A Pool of threads that handle dispatching events to listeners.  
 *
 *******************************************************************************************************************/
public class DispatchingThreadPool    
{	
	/**
	 * Wait slice in milliseconds. The wait loop in getQueue rechecks the stop flag and the timeout
	 * about once a second, so a timeout takes effect up to about a second late.
	 */
	private final static long THREAD_SLEEP = 1000;         

	/**
	 * m_availableThreads counts threads inside getQueue. dispatchLater uses it to choose between
	 * notifying an idle thread and starting a new one.
	 */
	private int m_threadCount        = 0,            // number of threads created
				m_availableThreads   = 0,            // number of threads currently waiting for a queue
				m_queueCount         = 0,            // number of registered queues
				m_maxThreads;                        // the thread pool limit
    /**
     * Whole seconds. Only a value above zero is checked, so zero or negative means waiting threads
     * never time out.
     */
    private int m_threadTimeout;                     // the timeout of waiting threads (in seconds).

 	private Queue	m_waitingQueues = new Queue();		// new message dispatchers go here for the threads to get 
	private Hashtable m_activeQueues = new Hashtable();	// queues currently assigned to a thread	
	
	private boolean	m_stopped = false;			    // are the threads running?
               
    /************************************************************************
     * Create the dispatching thread pool.
     *
     ***********************************************************************/     	
	public DispatchingThreadPool()
    {
        // With no thread limit and timeout -1, a thread is created whenever no idle thread is
        // waiting, and idle threads never expire.
        this(Integer.MAX_VALUE, -1);
    }

   /************************************************************************
     * Create the dispatching thread pool.
     *
     * @param int maxThreads the maximum number of threads that the pool may create.
     * @param int timeout the amount of time a thread will wait for a message before 
     * terminating, itself -1 indicates no-timeout where threads will live forever 
     * (except when they handle an un-catchable exception.
     * 
     ***********************************************************************/     	
    public DispatchingThreadPool(int maxThreads, int timeout)
    {
        m_maxThreads = maxThreads;
        m_threadTimeout = timeout;

    }

    /************************************************************************
     * Add a queue to the dispatchingQueue so it will get dispatched.
     *
     * @param MessageDispatcher mD A queue with events in it to be dispatched.
     * 
     ***********************************************************************/     
     synchronized void dispatchLater(MessageDispatcher mD) 
	{	
	 	// if it is on either of the queues we need to drop out
		if (m_waitingQueues.contains(mD) || m_activeQueues.containsKey(mD)) {
			// A dispatcher that is waiting or being flushed is not added again, so two threads
			// never flush the same dispatcher at once. Events added meanwhile are picked up when
			// unlockQueue requeues it.
			return;
		}
				
		m_waitingQueues.put(mD);
			
		// One queue was added, so waking one waiting thread is enough.
		if (m_availableThreads > 0) {
			
			// if we have an available thread to service this new dispatching queue,
			// tell the classes waiting on that resource to wakeup.			
			notify();
		}
		else if (m_threadCount < m_maxThreads) {			
						
			// we are empty and can create new threads... go for it.			
			MessageDispatchingThread thd = new MessageDispatchingThread(this);
			// When the limit is reached and no thread is idle, the queue stays on m_waitingQueues
			// until a running thread comes back to getQueue.
			m_threadCount++;			
			thd.start();			
		}				
	}

    
    /*****************************************************************************
     * Pull the next message dispatcher to be serviced off of the queue and let 
     * the thread run it.  Stash the MD in the active queues so we don't service 
     * it twice at once.  This method is called by the dispatching thread ONLY.
     *    
     * @return MessageDispatch next: the caller will flush the queue, no other thread.
     * 
     ****************************************************************************/    
     synchronized MessageDispatcher getQueue()  
     {
		MessageDispatcher next;
		// This thread counts as available for the whole wait, so dispatchLater notifies it rather
		// than starting another thread.
		m_availableThreads++;
		
        // Seconds since this call began. For example, with a timeout of 30, a thread that has
        // waited 30 seconds without work sets the stop flag.
        long timeStarted = System.currentTimeMillis() / 1000;
        long timeNow;

    while (m_waitingQueues.isEmpty() && !m_stopped) 
		{			
			try {
				// block for next available queue
				wait(THREAD_SLEEP);
			}
			catch(InterruptedException e) {
			}
            timeNow = System.currentTimeMillis() / 1000;

            // If this thread has been running past its timeout, tell it to stop.
            if (m_threadTimeout > 0 && ((timeNow - timeStarted) >= m_threadTimeout)) {
                // The flag is pool-wide. Every waiting thread sees it on its next wakeup, and
                // registerQueue clears it.
                m_stopped = true;
            }
		}        
		
		m_availableThreads--;
		
		// The queue is empty only when the loop ended on the stop flag. If work is waiting, it is
		// handed out even when the pool is stopped.
		if (m_waitingQueues.isEmpty()) {
			// We were woken up by a stop call.		 
			m_threadCount--;
			return null;
		}
		
		// We have an active Queue. This queue should have at least one event on the message queue
		next = (MessageDispatcher) m_waitingQueues.getNext();
		
		// add the next queue to the active list		
		m_activeQueues.put(next, next);
		
		// The caller must pass this dispatcher to unlockQueue after flushing. Until then
		// dispatchLater ignores it.
		return next;		
	}


    /************************************************************************
     * Remove a queue from the active queues when the thread has finish dispatching that queue.
	 * Drop the same queue on the queue again if it is not empty, so events
	 * added meanwhile still get dispatched.
     *
     * @param MessageDispatcher mD the dispatcher to unlock
     *
     ***********************************************************************/      
     synchronized void unlockQueue(MessageDispatcher mD)  
	 {   
		// Remove it before requeueing, or dispatchLater would find it still active and drop it.
		m_activeQueues.remove(mD);
		   	
		if (!(mD.isEmpty())) {
			dispatchLater(mD);
		}
	}


     /************************************************************************
      * Register a queue with the thread pool.  This clears the stopped state
	  * of the pool.
      *
      * @param MessageDispatcher mD the MessageDispatcher which will get its events serviced and dispatched.
      * 
      ***********************************************************************/    
    synchronized void registerQueue(MessageDispatcher mD)  
	{
		// Clearing the flag keeps threads waiting again after every queue had been unregistered.
		if (m_stopped) {
			m_stopped = false;
		}
		
		m_queueCount++;
	}

    /************************************************************************
     * Unregister a queue.  This will shutdown the system when there are no
	 * more queues left.  Threads will die off once they are done running.     
     * @param MessageDispatcher mD the MessageDispatcher which will get its event queue dropped.
     ***********************************************************************/      
    void unregisterQueue(MessageDispatcher mD)
	{				
		synchronized(this) {						
			m_queueCount--;
		} 
		
		// Only the last unregister stops the pool. Waiting threads exit within about THREAD_SLEEP,
		// and a thread still flushing exits on its next getQueue with no work left.
		if (m_queueCount == 0) {
			Debug.println(4, "Stopping pool threads");
			m_stopped = true;			
		}								
	}			
}
