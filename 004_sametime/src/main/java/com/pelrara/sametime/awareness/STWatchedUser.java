package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserStatus;

import java.util.Hashtable;

/**
 <H3> A User Entity in the WIO Table the table will store WatchedUsers</H3>
 <p> 
 */
public class STWatchedUser extends STUser implements STWatchedObject {

	
	// The User Status as a STUserStatus value object 
	protected STUserStatus m_status;

	// List of User Attributes - Holds UserAttributes elements
	private Hashtable m_attributes = new Hashtable();	
	
	// The group through which the user was reported
	protected STGroup m_stGroup;
	
	/**
	 * Starts with a null status, no group and an empty attribute table.
	 */
	protected STWatchedUser(STId a_id, String a_name, String a_desc){
		super(a_id,a_name,a_desc);
	}
	
	/**
	 * This is the live table, not a copy. Callers change it directly.
	 */
	public Hashtable getAttributes(){
		return m_attributes;
	}
	
	/**
	 * The User Current Status as a STUserStatus value object
	 */
	public STUserStatus getStatus() {
		return m_status;
	}
	
	/** Returns the group reference for the user. */
	public STGroup getGroup(){
		return m_stGroup; 
	}
	
	protected void setStatus(STUserStatus a_stat){
		m_status = a_stat;
	}
	protected void setAttributes(Hashtable a_list){
		m_attributes = a_list;
	}
	
	protected void setGroup(STGroup a_grp){
		m_stGroup = a_grp;
	}
	
	/**
	 * The new object shares the status and attribute table with this one, so a change to either
	 * table shows in both. The group is not carried over.
	 */
	protected STWatchedUser changeName(String a_newName) {
    	
		STWatchedUser toRet = new STWatchedUser(getId(),a_newName,getDesc());
		toRet.m_attributes = this.m_attributes; // Object referenced is NOT CLONED
		toRet.m_status = this.m_status;	// Object referenced is NOT CLONED
		
		return toRet;
	}
	
	public Object clone(){
		STWatchedUser a_clone = null;
		
		try {
			a_clone = (STWatchedUser) super.clone();
			if (null != m_attributes){
				// The clone gets its own table holding the same value objects. If cloning fails,
				// null is returned.
				a_clone.m_attributes = (Hashtable) this.m_attributes.clone();
			}
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return a_clone;
	}

}
