package com.pelrara.sametime.selectivestatus;

import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;


/**
 * Holds users and groups keyed by the id string from getId().getId(), so a user and a group with
 * the same id string occupy one slot and the later put replaces the earlier entry.
 */
public class SelectiveStatusList
{

	//This constructor creates a SelectiveStatusList instance when the collection of users
	//is provided.
	SelectiveStatusList(boolean isPersistent, boolean overridePrivacy, short triggerStatus, short displayStatus, STUser[] users, String listId){
		m_isPersistent = isPersistent;
		m_overridePrivacy = overridePrivacy;
		m_triggerStatus = triggerStatus;
		m_listId = listId;
		m_userDisplayStatus = displayStatus;
		// A null array adds nothing and null elements are skipped; a repeated id keeps the last
		// element.
		if(users!=null) {
			for(int i = 0, n = users.length; i < n; i++)
				if(users[i] != null)
					m_listEntries.put(users[i].getId().getId(), users[i]);
		}		
	}

	//This constructor creates a SelectiveStatusList instance when the collection of groups
	//is provided.
	SelectiveStatusList(boolean isPersistent, boolean overridePrivacy, short triggerStatus, short displayStatus, STGroup[] groups, String listId){
		m_isPersistent = isPersistent;
		m_overridePrivacy = overridePrivacy;
		m_triggerStatus = triggerStatus;
		m_listId = listId;
		m_userDisplayStatus = displayStatus;
		if(groups!=null) {
			for(int i = 0, n = groups.length; i < n; i++)
				if(groups[i] != null)
					m_listEntries.put(groups[i].getId().getId(), groups[i]);
		}
	}


	//This constructor creates a SelectiveStatusList instance when both collections of users and
	//groups are provided.
	SelectiveStatusList(boolean isPersistent, boolean overridePrivacy, short triggerStatus, short displayStatus, STUser[] users, STGroup[] groups, String listId){
		m_isPersistent = isPersistent;
		m_overridePrivacy = overridePrivacy;
		m_triggerStatus = triggerStatus;
		m_listId = listId;					
		m_userDisplayStatus = displayStatus;

		if(users!=null) {
			for(int i = 0, n = users.length; i < n; i++)
				if(users[i] != null)
					m_listEntries.put(users[i].getId().getId(), users[i]);
		}
		
		// Groups go in after users, so on an id clash with a user the group is the entry kept.
		if(groups!=null) {
			for(int i = 0, n = groups.length; i < n; i++)
				if(groups[i] != null)
					m_listEntries.put(groups[i].getId().getId(), groups[i]);
		}
	} 




	//Default constructor
	SelectiveStatusList(){}

	/**
	* Creates a deep copy of SelectiveStatusList
	* The copy is done be writing the object to a NDR output stream and then 
	* creates a new object from the data in that stream
	* @return SelectivelStatusList
	*/ 
	SelectiveStatusList copy() {
		// Round-trips through the NDR stream so the copy shares no map with this list. Returns
		// null when dump or load throws, and callers must check for that. Descriptions and
		// nicknames are not written by dump, so the copy holds entries with empty descriptions.
		SelectiveStatusList c = new SelectiveStatusList();
		try {
			NdrOutputStream out = new NdrOutputStream();
			this.dump(out);
			NdrInputStream in = new NdrInputStream(out.toByteArray());
			c.load(in);
		} catch (IOException e) {
			msg ("SelectiveStatusList copy() failed.");
			c = null;
		}
		return c;

	} 

	/**
	 * The layout is a marked header (list id, flags, trigger status, display status), then the
	 * entry count, then for each entry a type short, the STId and the name. load reads the fields
	 * in this exact order, so both methods must change together.
	 */
	void dump(NdrOutputStream out) throws IOException {

		//set flags
		short flags = 0;
		// Always set because every entry below writes a name. toString reports the same fact as a
		// constant true.
		flags |= HAS_NAMES;
		if (this.isPersistent()) flags |= IS_PERSISTENT;
		if (this.isPrivacyOverridden()) flags |= OVERRIDE_PRIVACY;

		out.startMark();
		out.writeUTF(m_listId);

		out.writeShort(flags);

		out.writeShort(m_triggerStatus);

		out.writeShort(m_userDisplayStatus);

		out.dumpMarks();

		out.writeInt(m_listEntries.size());
		synchronized(this) {			
			Iterator iter = m_listEntries.values().iterator();
			while( iter.hasNext() ){
				STObject obj = (STObject) iter.next();

				//if user type set m_userType to 0 else set m_userType to 1
				int userType;
				// Anything that is not an STUser is written with the group code.
				if (obj instanceof STUser ){
					userType = USER_TYPE;
				} else { 
					userType = GROUP_TYPE;
				}

				out.writeShort((short) userType);

				//the object
				obj.getId().dump(out);

				//get the name
				String oname = obj.getName();
				// A null name is written as an empty string, so after load the name is "" and not
				// null.
				if (oname == null) oname = "";

				out.writeUTF(oname);
			}			
		}
	}


	/**
	 * Replaces the whole entry map rather than merging into the current one.
	 */
	void load(NdrInputStream in) throws IOException {
		in.loadMark();

		m_listId = in.readUTF();

		short flags = in.readShort();
		m_triggerStatus = in.readShort();
		m_userDisplayStatus = in.readShort();
		in.skipMarks();

		int len = in.readInt();
		// Only the persistence and privacy bits are decoded. HAS_NAMES is not consulted; the name
		// read below depends on bytes remaining instead.
		m_isPersistent =  ((flags & IS_PERSISTENT) == IS_PERSISTENT); 	
		m_overridePrivacy =  ((flags & OVERRIDE_PRIVACY) == OVERRIDE_PRIVACY);

		m_listEntries = new HashMap();

		for (int i = 0; i < len; i++) {
			// The description is not part of the stream, so rebuilt entries always get an empty
			// one.
			String desc = "";
			short userType = in.readShort();
					STId aid = new STId(in);
					// If the stream ends before a name, the entry is still created, with an empty
					// name.
					String name = in.available() > 0 ? in.readUTF() : "";
			//if userType is 0 create entry as STUser else as STGroup
			switch (userType) {
			case USER_TYPE:
				m_listEntries.put(aid.getId(), new STUser(aid, name, desc));
				break;
			case GROUP_TYPE:
				m_listEntries.put(aid.getId(), new STGroup(aid, name, desc));
				break;
			}
		}

	}

	/**
	* Adds a user to the list.
	*
	* @param   user        STUser to add to the list.
	*/
	synchronized public void addUser(STUser user)
	{
		// The user must not be null, because its id is read. An entry of either kind with the same
		// id string is replaced.
		m_listEntries.put(user.getId().getId(), user);
	}


	/**
	* Adds a group to the list.
	*
	* @param   group        STGroup to add to the list.
	*/
	synchronized public void addGroup(STGroup group)
	{
		m_listEntries.put(group.getId().getId(), group);
	}


	/**
	* Adds a collection of users to the list.
	*
	* @param   users        collection of STUsers to add to the list.
	*/
	synchronized public void addUsers(STUser [] users)
	{
		if(users!=null) 
		{
			int n = users.length;
			for (int i = 0; i < n; i++){
				if(users[i] != null)
					m_listEntries.put(users[i].getId().getId(), users[i]);
			}
		}
	}


	/**
	* Adds a collection of groups to the list.
	*
	* @param   groups        collection of STGroups to add to the list.
	*/
	synchronized public void addGroups(STGroup [] groups)
	{
		if(groups!=null) 
		{
			int n = groups.length;
			for (int i = 0; i < n; i++){
				if(groups[i] != null)
					m_listEntries.put(groups[i].getId().getId(), groups[i]);
			}
		}
	}


	/**
	* Removes a user from the list
	*
	* @param   user        STUser to be removed from list.
	*/
	synchronized public void removeUser(STUser user)
	{
		// Removal goes by id string alone, so this also drops a group that shares the id.
		if (user != null)
			m_listEntries.remove(user.getId().getId());
	}

	/**
	* Removes a group from the list
	*
	* @param   group        STGroup to be removed from list.
	*/
	synchronized public void removeGroup(STGroup group)
	{
		if (group != null)
			m_listEntries.remove(group.getId().getId());
	}

	/**
	* Removes a collection of users from the list
	*
	* @param   users        collection of STUsers to be removed from list.
	*/
	synchronized public void removeUsers(STUser[] users)
	{
		if(users != null)   {
			for(int i = 0, n = users.length; i < n; i++){
				if(users[i] != null)
					m_listEntries.remove(users[i].getId().getId());
			}
		}
	}

	/**
	* Removes a collection of groups from the list
	*
	* @param   groups        collection of STGroups to be removed from list.
	*/
	synchronized public void removeGroups(STGroup[] groups)
	{
		if(groups != null){
			for(int i = 0, n = groups.length; i < n; i++){
				if(groups[i] != null)
					m_listEntries.remove(groups[i].getId().getId());
			}
		}
	}

	/**
	* Removes all users and groups from the list
	*/
	synchronized public void removeAll()
	{
		m_listEntries.clear();
	}
	/**
	* Returns the list Identifier set during creation of SelectiveStatusList.
	* @return String
	*/
	public String getListId(){
		return m_listId;
	}

	/**
	* Returns the trigger status set during creation of SelectiveStatusList.
	*
	* @return   short
	*/
	public short getTriggerStatus(){
		return m_triggerStatus;
	}

	/**
	* Returns the user display status set during creation of SelectiveStatusList.
	*
	* @return   short
	*/
	public short getDisplayStatus(){
		return m_userDisplayStatus;
	}

	/**
	* Returns the number of entries in the list.
	*
	* @return   int 
	*/
	public int getCount(){
		return m_listEntries.size();
	}

	/**
	* Return an array of <code>STUser</code> and <code>STGroup</code> objects
	* that represent the contents of the SelectiveStatusList
	*
	* The resulting array can contain
	* <code>STUser</code> and <code>STGroup</code> objects.
	*
	* @return STObject []
	*/
	 public synchronized STObject[] getAll() {
                // The array is sized from the map. An entry that is neither STUser nor STGroup
                // would leave a trailing null slot.
                final STObject[] listEntries = new STObject[m_listEntries.size()];
                int categoryCtr = 0;
                for (Iterator iter =
                		m_listEntries.values().iterator(); iter
                        .hasNext();) {
                	STObject obj = (STObject) iter
                            .next();
                    if(obj instanceof STUser) {                        
                        STUser user = (STUser)obj;
                        // New instances are returned, so callers can alter them without touching
                        // the stored entries.
                        listEntries[categoryCtr++] = new STUser(user.getId(),user.getName(),
                        		user.getDesc(),user.getNickName());
                    } else if(obj instanceof STGroup){
                        final STGroup group = (STGroup) obj;
                        listEntries[categoryCtr++] = new STGroup(group.getId(),group.getName(),group.getDesc());
                    }
                }
                return listEntries;
}

	/**
	* Return an array of <code>STUser</code> objects
	* that represent the contents of the SelectiveStatusList
	*
	* The resulting array can contain
	* <code>STUser</code> objects.
	*
	* @return STUser []
	*/

	public synchronized STUser [] getUsers(){

		// Create a vector and add the users
		Vector userVector = new Vector();
		for( Iterator it = m_listEntries.values().iterator(); it.hasNext();)
		{
			STObject obj = (STObject)it.next();

			// Add into vector if inner object is an STUser
			if( obj instanceof STUser)
			{
				STUser user = (STUser)obj;
				userVector.add(new STUser(user.getId(), user.getName(), user.getDesc(), user.getNickName()));
			}
		}

		// Copy vector to an array
		STUser [] users = new STUser[userVector.size()];
		userVector.copyInto(users);
		return users;
	}

	/**
	* Return an array of <code>STGroup</code> objects
	* that represent the contents of the SelectiveStatusList
	*
	* The resulting array can contain
	* <code>STGroup[n]</code> objects.
	*
	* @return   STGroup []
	*/
	public synchronized STGroup [] getGroups(){

		// Create a vector and add the groups
		Vector groupVector = new Vector();
		for( Iterator it = m_listEntries.values().iterator(); it.hasNext();)
		{
			STObject obj = (STObject)it.next();

			// Add into vector if inner object is an STGroup
			if( obj instanceof STGroup)
			{
				STGroup group = (STGroup)obj;
				groupVector.add(new STGroup(group.getId(), group.getName(), group.getDesc()));
			}
		}

		// Copy vector to an array
		STGroup [] groups = new STGroup[groupVector.size()];
		groupVector.copyInto(groups);

		return groups;
	}

	/**
	* Return <code>true</code> if the list is persistent
	*
	* @return boolean
	*/
	public boolean isPersistent()
	{
		return m_isPersistent;
	}


	/**
	* Return <code> true </code> if this list is allowed to override
	* privacy settings.
	*
	* @return boolean
	*/
	public boolean isPrivacyOverridden()
	{
		return m_overridePrivacy;
	}

	/**
	 * Every field is followed by a comma, including the last. For a persistent list "L" with one
	 * user this gives "L,true,true,false,1,0,<id>,<community>,<name>,". Type codes follow dump: 0
	 * for user, 1 otherwise.
	 */
	public synchronized String toString() {
		StringBuffer sb = new StringBuffer();
		String COMMA = ",";

		sb.append(m_listId + COMMA);

		sb.append(true + COMMA);
		sb.append(m_isPersistent + COMMA);
		sb.append(m_overridePrivacy + COMMA);

		if (m_listEntries == null)
			sb.append(0 + COMMA);
		else {
			sb.append(m_listEntries.size() + COMMA);

			ArrayList list = new ArrayList(m_listEntries.values());
			int n = list.size();
			for (int i = 0; i < n; i++) {
				STObject entry = (STObject) list.get(i);
				sb.append(entry instanceof STUser ? 0 + COMMA : 1 + COMMA);
				sb.append(entry.getId().getId() + COMMA);
				sb.append(entry.getId().getCommunityName() + COMMA);
				sb.append(entry.getName() + COMMA);
			}
		}

		return sb.toString();
	}

	private void msg(String s) {
		if (m_verbose) {
			System.out.println("SelectiveStatusList: " + s);
		}
		Debug.println(3, s);
	}

	/**
	 * These codes and the flag bits below are part of the NDR layout shared by dump and load.
	 * Changing a value breaks reading of data written earlier. Each flag is a distinct bit, so all
	 * three together give 0x0007.
	 */
	private static final short USER_TYPE = 0;
	private static final short GROUP_TYPE = 1;
	private static final short HAS_NAMES = 0x0002;
	private static final short IS_PERSISTENT = 0x0001; 
	private static final short OVERRIDE_PRIVACY = 0x0004;
	private final boolean m_hasNames = true;
	
	private boolean m_overridePrivacy;
	private boolean m_isPersistent = false; 
	private String m_listId;
	private HashMap m_listEntries = new HashMap();
	private short m_triggerStatus;
	private short m_userDisplayStatus;
	private boolean m_verbose;

}
