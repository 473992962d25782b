package com.pelrara.sametime.buddylist;

import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a Buddy list. It is used to store and manage the Buddy
 * list Groups.
 */

public class BL {
	private Vector m_blGroups;

	/**
	 * This constructor is used for creating a new, empty BL.
	 */
	public BL() {
		m_blGroups = new Vector();
	}

	/**
	 * This constructor is used for creating a new BL with the given vector
	 * of groups.
	 * 
	 * @param groups
	 *            java.util.Vector Containing the BL groups
	 */
	public BL(Vector groups) {
		// The given vector is kept, not copied, so later changes by the caller show in this BL.
		// Null is accepted: addGroup then creates a vector and removeGroup returns false.
		m_blGroups = groups;
	}

	/**
	 * This method returns a Vector containing the elements of this BL
	 * 
	 * @return java.util.Vector
	 */
	public Vector getblGroups() {
		return m_blGroups;
	}

	/**
	 * This method is used for adding a BLGroup into the Buddy list.
	 * 
	 * @param g
	 *            com.pelrara.sametime.buddylist.BLGroup
	 * @return boolean value that indicates whether the process succeed or not.
	 */
	public boolean addGroup(BLGroup g) {
		boolean added = false;
		Enumeration iter;
		int flag = 0;
		if (m_blGroups != null) {
			iter = m_blGroups.elements();
			// Duplicates are found with BLGroup.equals; a duplicate is not added and the method
			// returns false.
			while ((iter.hasMoreElements()) && (flag == 0)) {
				if (g.equals((BLGroup) iter.nextElement())) {
					flag = 1;
					Debug.println("The group is already exist");
				}
			}
			if (flag == 0) {
				m_blGroups.addElement(g);
				added = true;
			}
		} else {
			m_blGroups = new Vector();
			m_blGroups.addElement(g);
			added = true;

		}
		return added;
	}

	/**
	 * This method is used for removing a BLGroup from the Buddy list.
	 * 
	 * @param g
	 *            com.pelrara.sametime.buddylist.BLGroup
	 * @return boolean Indicates whether the process succeed or not.
	 */
	public boolean removeGroup(BLGroup g) {
		boolean removed = false;
		Enumeration iter;
		BLGroup gr;
		if (m_blGroups != null) {
			iter = m_blGroups.elements();
			while (iter.hasMoreElements()) {
				gr = (BLGroup) iter.nextElement();
				if (g.equals(gr)) {
					// Only the first match is removed; the break stops the enumeration right after
					// the vector is changed under it.
					m_blGroups.removeElement(gr);
					removed = true;
					break;
				}
			}
		}
		return removed;
	}

}
