/*
 * Wraps one watched object with its type and two sets of watchers, session ids and groups, each a
 * Hashtable mapping a key to itself. The object counts as watched while either set is non-empty,
 * and the entity table uses that to decide when to drop it.
 */
package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.Dumpable;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class WioObject implements Dumpable {
	private STWatchedObject m_watchedObject;

	private short m_type;

	private Hashtable m_watchingSessions = new Hashtable();

	private Hashtable m_watchingGroups = new Hashtable();

	public WioObject(STWatchedObject obj, short type) {
		m_watchedObject = obj;
		m_type = type;
	}
    /** ctor to initialize with a single group */
	public WioObject(STWatchedObject obj, STGroup group ) 
    {
		// This constructor leaves m_type at 0.
		m_watchedObject = obj;
        m_watchingGroups.put(group, group);
	}

	public void setStatus(short status, String info) {
		// The int cast keeps only the low 32 bits of the millisecond clock.
		setStatus(new STUserStatus(status,
				(int) System.currentTimeMillis(), info));
	}

	/**
	 * The watched object must be an STWatchedUser, or the cast throws ClassCastException.
	 */
	void setStatus(STUserStatus userStatus) {
		((STWatchedUser) m_watchedObject).setStatus(userStatus);
	}
	
	void setName(String name) {
		// changeName returns a replacement object, which takes the old one's place here.
		if (!name.equals(m_watchedObject.getName()) && m_watchedObject instanceof STUser) {
			m_watchedObject = ((STWatchedUser) m_watchedObject).changeName(name);
		}
	}
    
	public void addWatch(Integer sessionId) {
		m_watchingSessions.put(sessionId, sessionId);
	}
    
	public void removeWatch(Integer sessionId) {
		m_watchingSessions.remove(sessionId);
	}
    
	public boolean isWatched(Integer sessionId) {
		return (m_watchingSessions.get(sessionId) != null);
	}
    
	/**
	 * A call with an Integer argument resolves to the session overload at compile time, while an
	 * STGroup argument reaches this one.
	 */
	public boolean isWatched(Object group) {
		return (m_watchingGroups.get(group) != null);
	}

	public Enumeration getWatchingSessions() {
		return m_watchingSessions.elements();
	}

    public Enumeration getWatchingGroups()
    {
        return m_watchingGroups.elements();
    }
    
	public boolean isWatched() {
		return !m_watchingSessions.isEmpty() || !m_watchingGroups.isEmpty();
	}

    public void dumpToStream(NdrOutputStream nos) throws IOException{
	    // Writes the short type first, then the id.
	    nos.writeShort(m_type);
	    m_watchedObject.getId().dump(nos);
    }
 
	public void addWatch(STGroup group) {
		m_watchingGroups.put(group, group);
	}

	public void removeWatch(STGroup group) {
		m_watchingGroups.remove(group);
	}
	
	/**
	 * Unlike isWatched(), group watches are ignored here.
	 */
	public boolean isWatchedBySession() {
		return !m_watchingSessions.isEmpty();
	}
	
	public STWatchedObject getWatchedObject() {
		return m_watchedObject;
	}
}
