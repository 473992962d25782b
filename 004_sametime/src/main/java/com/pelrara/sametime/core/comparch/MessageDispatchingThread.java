package com.pelrara.sametime.core.comparch;

import com.pelrara.sametime.core.util.Debug;

class MessageDispatchingThread implements Runnable 
{
	/**
	 * Thread names are this text followed by c_threadCount.
	 */
	private static final String THREAD_NAME = "Chuck the postman's dispatching thread.";

	/** counter useful for naming threads */
	private static int c_threadCount = 0;

	/** The thread that runs this class */
	private Thread m_dispatcherThread = null;
	
  private DispatchingThreadPool  m_pool;

  MessageDispatchingThread(DispatchingThreadPool pool)
  {
    m_pool = pool;
  }
    
  /**************************************************************************
   * When this thread is started, run will be automatically invoked.
   **************************************************************************/
  public void run() 
	{			
		Debug.println(4, "Dispatching thread " + this + " started.");									
		while (true) {				
			
			// grab the next available queue to service			
			MessageDispatcher md = m_pool.getQueue(); 			
			
			// Since the only way we should return a null dispatcher is if we are trying to stop 
			// return out of the thread.       		
			if (md == null) {														
				// getQueue returns null only when stopped with no queue waiting, and it has
				// already decremented the pool's thread count.
				break;  				
			}        			
			
			md.flush();			
			
			// Needed after every flush. Until this call the dispatcher stays marked active, and
			// the pool ignores new events for it.
			m_pool.unlockQueue(md);			
		} 
		
		Debug.println(4, "Dispatching thread " + this + " exiting."); 				 
		synchronized(this) {
			m_dispatcherThread = null;
		}
  }


  /**************************************************************************
   * Start the dispatching thread for queue given to the thread before.
   **************************************************************************/
  synchronized void start()
  {	
	
	// A second start is ignored while this object's thread is running. The field is cleared only
	// when run ends.
	if (m_dispatcherThread != null) {
		return;     	
	} 
	
  ++c_threadCount;
  StringBuffer  threadName;
  
	threadName = new StringBuffer();
	threadName.append(THREAD_NAME);
	threadName.append(c_threadCount);
  
	// Create and start this thread...
  m_dispatcherThread = new Thread(this, threadName.toString());	
	m_dispatcherThread.start();
  }
}
