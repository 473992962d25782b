package com.pelrara.sametime.selectivestatus;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;


/**
 * Caches lists by list id. Every reader returns copies, so callers cannot alter the cached lists.
 */
public class SelectiveStatusListCache {

	/**
	* Add or update a SelectiveStatusList in the cache
	*
	* @param SelectiveStatusList
	*/
	protected synchronized void update(SelectiveStatusList list) {
		if (null != list) {
			// Stores the reference itself, not a copy, and a list with the same id is replaced.
			// Hashtable rejects a null key, so a list whose id is null throws
			// NullPointerException.
			m_listCache.put(list.getListId(), list);
		}
	}

	/**
	* Remove a SelectiveStatusList with the supplied list id from the cache.
	*
	* @param SelectiveStatusList
	*/
	protected synchronized void remove(SelectiveStatusList list) throws IOException {
		// Throws IOException when no list with that id is cached. A null list throws
		// NullPointerException before the lookup.
		if (m_listCache.size() == 0 || !m_listCache.containsKey(list.getListId()))
			throw new IOException();
		else
			m_listCache.remove(list.getListId());
	}

	/**
	* Remove a SelectiveStatusList with the supplied list id from the cache.
	*
	* @param String list id
	*/
	protected synchronized void remove(String listId) throws IOException {
		if (m_listCache.size() == 0 || !m_listCache.containsKey(listId))
			throw new IOException();
		else
			m_listCache.remove(listId);
	}

	/**
	* Return a copied SelectiveStatusList array with the supplied
	* TriggerStatus value.
	*
	* @param  short of trigger status value
	* @return   SelectiveStatusList []
	*/
	protected synchronized SelectiveStatusList [] getByTriggerStatus(short triggerStatus) {

		//Create a vector and add the SelectiveStatusList with the supplied trigger status value
		Vector listVector = new Vector();

		// Add into vector, if object has a matching trigger status
		for (Enumeration lists = m_listCache.elements(); lists.hasMoreElements();) {
			SelectiveStatusList ssl = (SelectiveStatusList)lists.nextElement();

			if (ssl.getTriggerStatus() == triggerStatus) {
				// copy() returns null when serialization fails. Such lists are logged and left out
				// of the result.
				if (ssl.copy() != null) {
					listVector.add(ssl.copy());
				} else {
					msg("getByTriggerStatus() copy() failed. ");
				}
			}
			
		}

		// Returns an empty array, never null, when nothing matches.
		return (SelectiveStatusList[])listVector.toArray(new SelectiveStatusList[listVector.size()]);
	}

	/**
	* Return a copied SelectiveStatusList array with the supplied
	* display status value.
	*
	* @param  short of user display status value
	* @return   SelectiveStatusList []
	*/
	protected synchronized SelectiveStatusList[] getByDisplayStatus(short displayStatus) {

		//Create a vector and add the SelectiveStatusList with the supplied display status value
		Vector listVector = new Vector();

		// Add into vector, if object has a matching display status
		for (Enumeration lists = m_listCache.elements(); lists.hasMoreElements();) {
			SelectiveStatusList ssl = (SelectiveStatusList)lists.nextElement();

			if (ssl.getDisplayStatus() == displayStatus) {
				if (ssl.copy() != null) {
					listVector.add(ssl.copy());
				} else {
					msg("getByDisplayStatus() copy() failed. ");
				}
			}
			
		}

		return (SelectiveStatusList[])listVector.toArray(new SelectiveStatusList[listVector.size()]);
	}

	/**
	* Return a copied SelectiveStatusList array with the supplied
	* display status and trigger status values.
	*
	* @param  short of user display status value
	* @param  short of trigger status value
	* @return   SelectiveStatusList []
	*/
	protected synchronized SelectiveStatusList [] getByDisplayAndTriggerStatus(short displayStatus, short triggerStatus) {

		// Create a vector and add the SelectiveStatusList with matching display and trigger status
		Vector listVector = new Vector();

		// Add into vector, if object has matching display and trigger status
		for (Enumeration lists = m_listCache.elements(); lists.hasMoreElements();) {
			SelectiveStatusList ssl = (SelectiveStatusList)lists.nextElement();

			if (ssl.getTriggerStatus() == triggerStatus && ssl.getDisplayStatus() == displayStatus) {
				if (ssl.copy() != null) {
					listVector.add(ssl.copy());
				} else {
					msg("getByDisplayAndTriggerStatus() copy() failed. ");
				}
			}
		}

		return (SelectiveStatusList[])listVector.toArray(new SelectiveStatusList[listVector.size()]);
	}

	/**
	* Return all copied SelectiveStatusList objects in an array
	*
	* @return SelectiveStatusList [] array of lists
	*/
	protected synchronized SelectiveStatusList [] getAllLists() {

		// Create a vector and add all SelectiveStatusList objects
		Vector listVector = new Vector();

		// Add a copy of every cached list into the vector
		for (Enumeration lists = m_listCache.elements(); lists.hasMoreElements();) {
			SelectiveStatusList ssl = (SelectiveStatusList)lists.nextElement();

			if (ssl.copy() != null) {
				listVector.add(ssl.copy());
			} else {
				msg("getAllLists() copy() failed. ");
			}
		}

		// Copy vector to an array
		return (SelectiveStatusList[])listVector.toArray(new SelectiveStatusList[listVector.size()]);
	}

	/**
	* Return the number of SelectiveStatusList objects in the cache
	*
	* @return int number of lists
	*/
	protected int size() {
		// Not synchronized on the cache; it relies on the Hashtable's own locking for this single
		// call.
		return m_listCache.size();
	}


	/**
	* Check for existence of a SelectiveStatusList object by comparing
	* list ids
	*
	* @param SelectiveStatusList
	*
	* @return boolean
	*/
	protected boolean contains(SelectiveStatusList list) {
		// Only the ids are compared, so a list with different contents but the same id counts as
		// present.
		return m_listCache.containsKey(list.getListId());
	}

	private void msg(String s) {
		if(m_verbose)
			System.out.println( "SelectiveStatusListCache: " + s );
		Debug.println(3, "SelectiveStatusListCache: " + s );
	}

	private Hashtable m_listCache = new Hashtable();
	private boolean m_verbose;
}
