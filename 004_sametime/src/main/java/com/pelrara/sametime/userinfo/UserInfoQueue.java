package com.pelrara.sametime.userinfo;

import com.pelrara.sametime.core.util.Debug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * <p>UserInfo Queue for queueing UserInfo requests.
 */

class UserInfoQueue implements Runnable {

	private static final String THREAD_NAME = "userinfo thread";

	/**
	 * The counter is shared by all queues so thread names differ, e.g. "userinfo thread1", then
	 * "userinfo thread2".
	 */
	private static int s_threadCount = 0;

	private Thread m_userInfoThread = null;

	boolean _stopped = true;

	Set m_listenerList = new HashSet();

	LinkedList m_userInfoQueue = new LinkedList();

/**
 * Used to add a UserInfo listener.
 *  
 * @param listener The listener to add.
 */
	public void addUserInfoEventListener(UserInfoQueueListener listener) {
		m_listenerList.add(listener);
	}

// ----------------------------------------------------------------- removeUserInfoEventListener

/**
 * remove the UserInfo Listener.
 * @param listener The listener to remove.
 */
	public void removeUserInfoEventListener(UserInfoQueueListener listener) {
		m_listenerList.remove(listener);
	}

// ----------------------------------------------------------------- start

/**
 * Starts the queue thread, if not already started.
 */
	public void start() {
		Debug.println(4, "USerInfoQueue started");

		// Cleared before the thread starts, so its loop cannot see the initial true and exit.
		_stopped = false;
		// The thread is created only once; a repeated start makes no second thread.
		if (m_userInfoThread == null) {
			m_userInfoThread = new Thread(this, THREAD_NAME + (++s_threadCount));
			m_userInfoThread.start();
		}
	}

// ----------------------------------------------------------------- stop

/**
 * Stops the UserInfo events queue
 */
	public void stop() {
		Debug.println(4, "USerInfoQueue stopped");
		_stopped = true;
		synchronized (this) {
			// Wakes run() out of wait() so it can see _stopped. The pending events are dispatched
			// once more before the loop ends.
			notifyAll();
		}
	}

// ----------------------------------------------------------------- dispatch

/**
 * Dispatch a single event
 *  
 * @param event The event to dispatch
 */
	protected void dispatch(UserInfoEvent event) {
		UserInfoQueueListener listener;

		for (Iterator it = m_listenerList.iterator(); it.hasNext();) {
			listener = (UserInfoQueueListener) (it.next());

			listener.handleEvent(event);
		}

	}

// ----------------------------------------------------------------- dispatchAll

/**
 * Dispatch all the events that are pending in the queue.
 * While dispatching an event, more events can be added
 * to the queue.
 */
	protected void dispatchAll() {
		// Taking from the head keeps FIFO order. Events queued while dispatching are handled in
		// the same pass.
		while (true) {
			UserInfoEvent event;
			synchronized (this) {
				if (m_userInfoQueue.isEmpty())
					return;
				event = (UserInfoEvent) m_userInfoQueue.remove(0);
			}
			dispatch(event);
		}
	}

// ----------------------------------------------------------------- run

/**
 * The UserInfo queue thread.
 */
	public void run() {
		Debug.println(4, "USerInfoQueue running");

		while (!_stopped) {
			synchronized (this) {
				// The check and the wait happen under the lock queueEvent holds, so a notify
				// cannot slip in between them and be lost.
				if (m_userInfoQueue.isEmpty()) {
					try {
						// Interrupts are ignored; the loop just re-checks _stopped and the queue.
						wait();
					} catch (InterruptedException ignore) {
					}
				}
			}
			dispatchAll();
		}

		Debug.println(4, "USerInfoQueue exiting");
	}

/**
 * Queue an event for future dispatching.
 *  
 * @param event The event to queue
 */
	public synchronized void queueEvent(UserInfoEvent event) {
		m_userInfoQueue.add(event);
		notify();
	}

}
