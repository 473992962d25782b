/*
 * Keeps the in-memory registry of watched objects, watched groups and sessions, each in its own
 * Hashtable keyed by id. Objects and groups are counted by their watchers. An add method creates
 * the entry on first watch and attaches the session id, and a remove method drops the entry once
 * nothing watches it. Objects can also be watched through a group: setUserStatus attaches a user
 * to a group already in the table, and losing the last watch on a group strips that group from
 * every object, dropping any object left unwatched.
 */
package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class WioEntityTable {
	private Hashtable m_objTable = new Hashtable();

	private Hashtable m_groupsTable = new Hashtable();

	private Hashtable m_sessionTable = new Hashtable();

	private AwarenessImpl m_wioImpl;

	protected WioEntityTable(AwarenessImpl wioImp) {
		m_wioImpl = wioImp;
	}

	public WioObject addObjWatch(STWatchedObject obj, short type,
			Integer SessionId) {
		// Objects are keyed by their STId, the same key the STId lookups below use. A repeat call
		// for a known id reuses the existing entry and ignores the type argument.
		WioObject watchedObj = (WioObject) m_objTable.get(obj.getId());
		if (watchedObj == null) {
			watchedObj = new WioObject(obj, type);
			m_objTable.put(obj.getId(), watchedObj);
		}
		// The same session added twice is stored once.
		watchedObj.addWatch(SessionId);
		return watchedObj;
	}

	public WioGroup addGroupWatch(STGroup group, Integer SessionId) {
		WioGroup watchedGroup = (WioGroup) m_groupsTable.get(group.getId());
		if (watchedGroup == null) {
			watchedGroup = new WioGroup(group);
			m_groupsTable.put(group.getId(), watchedGroup);
		}
		watchedGroup.addWatch(SessionId);

		return watchedGroup;
	}

	/**
	 * Returns the entry even after it has been dropped, or null when the id was never watched.
	 */
	public WioObject removeObjWatch(STObject obj, Integer SessionId) {
		WioObject watchedObj = (WioObject) m_objTable.get(obj.getId());
		if (watchedObj != null) {
			watchedObj.removeWatch(SessionId);
			// An object is dropped only when neither a session nor a group still watches it.
			if (!watchedObj.isWatched()) {
				m_objTable.remove(obj.getId());
			}
		}
		return watchedObj;
	}

	public WioGroup removeGroupWatch(STGroup group, Integer SessionId) {
		WioGroup watchedGroup = (WioGroup) m_groupsTable.get(group.getId());
		if (watchedGroup != null) {
			watchedGroup.removeWatch(SessionId);
			if (!watchedGroup.isWatched()) {
				// Must run before the group is removed, because clearGroupContent looks the group
				// up in m_groupsTable and returns at once if it is absent.
				clearGroupContent(group);
				m_groupsTable.remove(group.getId());
			}
		}
		return watchedGroup;
	}

	public Enumeration getUsers() {
		return m_objTable.elements();
	}

	public Enumeration getGroups() {
		return m_groupsTable.elements();
	}

	public Enumeration getObjWatchingSessions(STId obj) {
		Enumeration watchedSession = null;
		// Returns null, not an empty enumeration, for an unknown id.
		WioObject watchedObj = (WioObject) m_objTable.get(obj);
		if (watchedObj != null) {
			watchedSession = watchedObj.getWatchingSessions();
		}
		return watchedSession;
	}

	public Enumeration getGroupWatchingSessions(STId group) {
		WioGroup watchedGroup = (WioGroup) m_groupsTable.get(group);
		if (watchedGroup == null)
			return null;
		return watchedGroup.getWatchingSessions();
	}

	public WioObject setUserStatus(STId uid, STId groupId, String name,
			short status, String ip) {
		WioObject user = (WioObject) m_objTable.get(uid);

		if (user == null) {
			// An unknown uid gets a new user entry built by the object factory, stored even before
			// anything watches it.
			STWatchedObject o = m_wioImpl.m_objectFactory.getWatchedObject(
					WatchedObjectsFactory.USER_TYPE, uid, name, ip);
			user = new WioObject(o,
					WatchedObjectsFactory.USER_TYPE);
			m_objTable.put(uid, user);
		}
		// An empty group id means a status-only update: no group watch is added and the name is
		// left as is. Otherwise the group must already be in the table, since the lookup result is
		// dereferenced.
		if (!groupId.getId().equals("")) {
			user.addWatch(getGroup(groupId).getSTGroup());
			// A null or blank name keeps the current one.
			if (null != name && name.trim().length() > 0) {
				user.setName(name);
			}
		}
		user.setStatus(status, ip);
		return user;
	}

	public void reset() {
		m_objTable.clear();
		m_groupsTable.clear();
		m_sessionTable.clear();
	}

	boolean isEmpty() {
		// Sessions are not counted.
		return m_objTable.isEmpty() && m_groupsTable.isEmpty();
	}

	WioObject getObj(STId obj) {
		return (WioObject) m_objTable.get(obj);
	}

	WioGroup getGroup(STId group) {
		return (WioGroup) m_groupsTable.get(group);
	}

	public void clearGroupContent(STGroup group) {
		WioGroup gr = (WioGroup) m_groupsTable.get(group.getId());
		if (gr == null)
			return;
		WioObject wioObj;
		// Iterating over a clone lets entries be removed from m_objTable inside the loop.
		Enumeration iter = ((Hashtable) m_objTable.clone()).elements();
		while (iter.hasMoreElements()) {
			wioObj = (WioObject) iter.nextElement();
			wioObj.removeWatch(group);
			if (!wioObj.isWatched()) {
				m_objTable.remove(wioObj.getWatchedObject().getId());
			}
		}
	}

	/**
	 * Returns null rather than an empty array when no object is watched through the group.
	 */
	public WioObject[] getUsersInGroups(STGroup group) {
		Enumeration iter;
		WioObject wioObj;
		Vector users = new Vector();
		WioObject[] objs = null;
		iter = m_objTable.elements();
		while (iter.hasMoreElements()) {
			wioObj = (WioObject) iter.nextElement();
			if (wioObj.isWatched(group)) {
				users.addElement(wioObj);
			}
		}

		if (users.size() > 0) {
			objs = new WioObject[users.size()];
			users.copyInto(objs);
		}
		return objs;
	}

	public Vector sessionUsers(Integer session) {
		Vector users = new Vector();

		Enumeration iter = getUsers();
		while (iter.hasMoreElements()) {
			WioObject obj = (WioObject) iter.nextElement();

			if (obj.isWatched(session)) {
				// Collects the STWatchedObject, not its WioObject wrapper.
				users.addElement(obj.getWatchedObject());
			}
		}
		return users;
	}

	public Vector sessionGroups(Integer session) {
		Vector groups = new Vector();

		Enumeration iter = getGroups();
		while (iter.hasMoreElements()) {
			WioGroup obj = (WioGroup) iter.nextElement();

			if (obj.isWatched(session)) {
				groups.addElement(obj.getSTGroup());
			}
		}
		return groups;
	}

	/**
	 * Returns WioGroup and WioObject entries mixed together. Every group is included, but objects
	 * watched only through a group are left out.
	 */
	public Vector getAllWatchedEntities() {
		Vector entities = new Vector();

		Enumeration iter = m_groupsTable.elements();
		while (iter.hasMoreElements()) {
			entities.addElement(iter.nextElement());
		}
		iter = m_objTable.elements();
		while (iter.hasMoreElements()) {
			WioObject obj = (WioObject) iter.nextElement();
			if (obj.isWatchedBySession()) {
				entities.addElement(obj);
			}
		}
		return entities;
	}

	public Session getSession(Integer sessionId) {
		return (Session) m_sessionTable.get(sessionId);
	}

	public void addSession(Session session) {
		m_sessionTable.put(session.getId(), session);
	}

	public void removeSession(Integer sessionId) {
		m_sessionTable.remove(sessionId);
	}

	public boolean isSessionExists(Integer sessionId) {
		boolean b = false;
		if (getSession(sessionId) != null) {
			b = true;
		}
		return b;
	}
}
