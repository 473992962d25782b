/*
 * Keeps, for each user id string, a table that maps capability structure ids to lists of
 * Capability objects. A user must first go through subscribeToCapability, which creates the user's
 * table, or an empty list for a new id in an existing table. addCapability and addCapabilies store
 * only into a table that already exists and log otherwise. isUserSubscribed and getCapabilities
 * read the same tables, and getCapabilities hands back an array copy.
 */
package com.pelrara.sametime.capability;

import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.util.ArrayList;
import java.util.Hashtable;

class CapabilitySubscriptions {

	private Hashtable m_subscriptionTable;
	private boolean m_verbose;

	CapabilitySubscriptions () {
		m_subscriptionTable = new Hashtable();		
	}

	/**
	 * A user counts as subscribed to an id once their table holds any list under it, even an empty
	 * one.
	 */
	boolean isUserSubscribed (STUser fromId, int capStructId) {
		if (fromId == null)
			return false;

		String strUserId = getUserId(fromId);
		if (m_subscriptionTable.containsKey(strUserId))
		{
			CapabilityTable capTable = (CapabilityTable)m_subscriptionTable.get(strUserId);
			if (capTable.hasCapabilityId(capStructId))
				return true;			
		}
		
		return false;
	}

	void addCapability (STUser fromId, int capStructId, Capability cap) {

		if (fromId == null)
			return;

		if (cap == null)
			return;
		
		CapabilityTable capTable = getCapabilityTable(fromId);
		// With no table the capability is dropped and only logged, e.g. for a user never passed to
		// subscribeToCapability; with Java assertions enabled the assert throws before the log.
		if (capTable != null)
			capTable.addCapability(capStructId, cap);
		else {
			assert capTable != null;
			msg("CapabilityTable null for " + getUserId(fromId));
		}	
	}

	void addCapabilies (STUser fromId, int capStructId, Capability[] caps) {
			// caps must not be null. Null elements are skipped by addCapability.
			// A batch is the user's whole current set: it replaces what is stored for capStructId.
			CapabilityTable capTable = fromId == null ? null : getCapabilityTable(fromId);
			if (capTable != null)
				capTable.getCapabilities(capStructId).clear();
			for(int i = 0; i < caps.length; i++)
			{			
				addCapability(fromId, capStructId, caps[i]);
			}
	}

	private CapabilityTable getCapabilityTable (STUser fromId) {
		String strUserId = getUserId(fromId);
		if (m_subscriptionTable.containsKey(strUserId))
		{				
			return (CapabilityTable)m_subscriptionTable.get(strUserId);
		}
		return null;
	}
	
	Capability[] getCapabilities (STUser fromId, int capStructId) {

		CapabilityTable capTable = getCapabilityTable(fromId);
		if (null != capTable) {			
			ArrayList caps = capTable.getCapabilities(capStructId);
			// The array is a snapshot that later adds do not change; a user with no table gets a
			// zero-length array.
			return (Capability[])caps.toArray(new Capability[caps.size()]);
		}
		return new Capability[0];
	}

	void subscribeToCapability (STUser user, int capStructId) {
		if (!isUserSubscribed(user, capStructId)) {
			CapabilityTable capTable = getCapabilityTable(user);
			if (capTable == null)
				m_subscriptionTable.put(user.getId().getId(), new CapabilityTable(capStructId));
			else
				capTable.m_userCapabilities.put(new Integer(capStructId), new ArrayList());
		}
	}

	private String getUserId (STUser user) {
		return user.getId().getId();
	}

	private void msg(String text) {

		// Printing to standard output happens only when m_verbose is set; every message also goes
		// to Debug at level 3.
		if (m_verbose) {
			System.out.println(text);
		}
		Debug.println(3, text);
	}

	private class CapabilityTable {
		Hashtable m_userCapabilities;

		CapabilityTable(int capStructId) {
			m_userCapabilities = new Hashtable();
			m_userCapabilities.put(new Integer(capStructId), new ArrayList());
		}

		CapabilityTable(int capStructId, Capability cap) {
			m_userCapabilities = new Hashtable();
			ArrayList capLists = new ArrayList();
			m_userCapabilities.put(new Integer(capStructId), capLists);
			capLists.add(cap);
		}

		void addCapability(int capStructId, Capability cap) {
			msg("CapabilityTable.addCapability(int capabilityId, Capability cap). capabilityId: " + capStructId);
			// An id not yet present gets a new list, so adding for a second id also makes the user
			// count as subscribed to that id.
			if (m_userCapabilities.containsKey(new Integer(capStructId))) {
				ArrayList capLists = (ArrayList)m_userCapabilities.get(new Integer(capStructId));
				capLists.add(cap);
			}
			else{				
				ArrayList capLists = new ArrayList();
				m_userCapabilities.put(new Integer(capStructId), capLists);
				capLists.add(cap);
			}
		}

		ArrayList getCapabilities(int capStructId) {
			if (m_userCapabilities.containsKey(new Integer(capStructId))) {
				return (ArrayList)m_userCapabilities.get(new Integer(capStructId));
			}
			else {
				// This empty list is not stored in the table.
				return new ArrayList();
			}
		}

		boolean hasCapabilityId(int capStructId) {
			if (m_userCapabilities.containsKey(new Integer(capStructId))) {
				return true;
			}
			return false;
		}
	}
}
