package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.util.Dumpable;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A watched group: the sessions watching it and the hidden session that watches its members.
 * Dumped into watch messages like a WioObject, as the group type and the group id.
 */
class WioGroup implements Dumpable {

	private STGroup m_group;

	private Hashtable m_watchingSessions = new Hashtable();

	private Integer m_invisibleSession;

	WioGroup(STGroup a_group) {
		m_group = a_group;
	}

	void addWatch(Integer a_sessionId) {
		m_watchingSessions.put(a_sessionId, a_sessionId);
	}

	void removeWatch(Integer a_sessionId) {
		m_watchingSessions.remove(a_sessionId);
	}

	boolean isWatched() {
		return !m_watchingSessions.isEmpty();
	}

	boolean isWatched(Integer a_sessionId) {
		return m_watchingSessions.get(a_sessionId) != null;
	}

	Enumeration getWatchingSessions() {
		return m_watchingSessions.elements();
	}

	STGroup getSTGroup() {
		return m_group;
	}

	void setInvisibleSession(Integer a_sessionId) {
		m_invisibleSession = a_sessionId;
	}

	Integer getInvisibleSessionId() {
		return m_invisibleSession;
	}

	public void dumpToStream(NdrOutputStream nos) throws IOException {
		nos.writeShort(WatchedObjectsFactory.GROUP_TYPE);
		m_group.getId().dump(nos);
	}
}
