package com.pelrara.sametime.directory;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DirectoryComp extends STComp implements DirectoryService {

	/**
	 * Copy-on-write: add and remove swap in a new Vector under the lock, so dispatch walks a
	 * snapshot without locking and listeners may change the list meanwhile.
	 */
	private Vector m_listeners = new Vector();
	private DirectoryImpl m_impl = null;
	private Hashtable m_dirsHandles = new Hashtable();
	private Hashtable m_dirsRequestsTable = new Hashtable();

	/**
	 *   Constructor
	 */
	public DirectoryComp(STSession session) throws DuplicateObjectException {
		super("com.pelrara.sametime.directory.DirectoryComp", session);
		// create the Impl object for the directory service
		m_impl = new DirectoryImpl(session);
		// register the directory service with the STSession
		session.registerComponent(getName(), this);
	}

	/**
	 * @see STComp
	 */
	protected void start() {
		Debug.println(this + " Started");
	}

	/**
	 * @see STComp
	 */
	protected void stop() {
		Debug.println(this + " Stopped");
	}

	/**
	 * Process events fired by the Impl of the service.
	 */
	protected void processSTEvent(STEvent e) {
		if (e instanceof DirectoryEvent)
			processDirectoryEvent((DirectoryEvent) e);
		else
			super.processSTEvent(e);
	}

	//
	// HELPERS
	//

	private void processDirectoryEvent(DirectoryEvent e) {
		switch (e.getId()) {
		// Ids 7 and 13 are marked consumed, while 8 and 14 are dispatched but left unconsumed. Ids
		// not listed are ignored.
		case 7: // all directories query failed
		case 13: // service available
			dispatchServiceEvent(e);
			e.setConsumed(true);
			break;
		case 8: // all directories query succeeded
			// Each directory gets its back-reference before listeners see it, so they can open it
			// right away.
			getDirectoriesSucceeded(e);
			break;
		case 9:
		case 10: // open directory succeeded
		case 11:
		case 12:
			dispatchDirectoryEvent(e);
			e.setConsumed(true);
			break;
		case 14: // service unavailable
			serviceDown(e);
			break;
		}
	}

	private void dispatchServiceEvent(DirectoryEvent e) {
		Enumeration en = m_listeners.elements();
		e.setSource(this);
		while (en.hasMoreElements()) {
			DirectoryServiceListener listener = (DirectoryServiceListener) en.nextElement();
			switch (e.getId()) {
			case 7:
				listener.allDirectoriesQueryFailed(e);
				break;
			case 8:
				listener.allDirectoriesQueried(e);
				break;
			case 13:
				listener.serviceAvailable(e);
				break;
			case 14:
				listener.serviceUnavailable(e);
				break;
			}
		}
	}

	private void serviceDown(DirectoryEvent e) {
		m_dirsHandles.clear();
		dispatchServiceEvent(e);
	}

	private void getDirectoriesSucceeded(DirectoryEvent e) {
		Directory[] dirs = e.getDirectories();
		for (int ii = 0; ii < dirs.length; ii++) {
			dirs[ii].setDirectoryComp(this);
		}
		dispatchServiceEvent(e);
	}

	// an event that regards a specific directory
	private void dispatchDirectoryEvent(DirectoryEvent e) {
		// each request has to have it's match
		Directory dir = (Directory) m_dirsRequestsTable.remove(e.getRequestId());

		// The request entry is removed above, so each request id is matched once. Id 10 also
		// records the handle and chunk size.
		if (e.getId() == 10) {
			// we've successfully opened a directory
			m_dirsHandles.put(dir, new Integer(e.getHandle()));
			dir.setMaxEntries(e.getChunkSize());
		}

		// in any other case
		dir.dispatchEvent(e);
	}

	void closeDirectory(Directory dir) {
		Integer requestId = getUniqueId();
		// Removing the handle first means a second close sends nothing.
		Integer handle = ((Integer) m_dirsHandles.remove(dir));
		// will be null only if we never opened it to begin with in which
		// case this will do nothing
		if (null != handle) {
			sendEvent(new DirectoryEvent(this, 2, requestId, 0,
					handle.intValue()));
		}
	}

	void openDirectory(Directory dir) {
		// launch the command
		Integer requestId = getUniqueId();
		// add this directory to the table
		m_dirsRequestsTable.put(requestId, dir);
		sendEvent(new DirectoryEvent(this, 1, requestId, dir));
	}

	// package interface
	// queries an opened directory with a sort order
	Integer queryEntries(Directory dir, boolean ascending, short sortOption) {
		Integer handle = (Integer) m_dirsHandles.get(dir);
		// if null - just mark this as something bad
		if (null == handle) {
			System.err.println("Directory Error tried to query a directoywhich is not currentlly open");
			// The placeholder handle is still sent and the request still registered, so the reply
			// reaches the directory.
			handle = new Integer(Integer.MAX_VALUE);
		}

		Integer requestId = getUniqueId();
		// add this directory to the table
		m_dirsRequestsTable.put(requestId, dir);
		sendEvent(new DirectoryEvent(this, 3, requestId,
				handle.intValue(), sortOption, ascending));

		return requestId;
	}

	// package interface
	// queries an opened directory with a filter
	Integer queryEntries(Directory dir, String filter, short type) {
		Integer handle = (Integer) m_dirsHandles.get(dir);
		// if null - just mark this as something bad
		if (null == handle) {
			System.err.println("Directory Error tried to query a directoywhich is not currentlly open");
			handle = new Integer(Integer.MAX_VALUE);
		}

		Integer requestId = getUniqueId();
		// add this directory to the table
		m_dirsRequestsTable.put(requestId, dir);
		sendEvent(new DirectoryEvent(this, 5, requestId, handle
				.intValue(), type, filter));

		return requestId;
	}

	//
	// INTERFACE IMPL
	//

	public synchronized void addDirectoryServiceListener(DirectoryServiceListener serviceListener) {
		// The clone keeps any running dispatch on the old list unchanged.
		Vector tmp = (Vector) m_listeners.clone();
		tmp.addElement(serviceListener);
		m_listeners = tmp;

	}

	public synchronized void removeDirectoryServiceListener(DirectoryServiceListener serviceListener) {
		Vector tmp = (Vector) m_listeners.clone();
		tmp.removeElement(serviceListener);
		m_listeners = tmp;
	}

	public void queryAllDirectories() {
		// The reply comes back as id 7 or 8 and goes to all service listeners.
		sendEvent(new DirectoryEvent(this, 0, getUniqueId()));
	}
}
