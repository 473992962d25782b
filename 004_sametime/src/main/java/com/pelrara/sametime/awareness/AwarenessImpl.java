package com.pelrara.sametime.awareness;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.community.ServiceEvent;
import com.pelrara.sametime.community.ServiceListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.Dumpable;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Awareness component. It keeps a table of watch lists (sessions) and the users and groups each
 * one watches, and mirrors that table to the server over a single channel. Server status messages
 * go out as one StatusEvent per visible session.
 */
public class AwarenessImpl extends STCompImpl
	implements
		ChannelListener,
		LoginListener,
		ServiceListener {
	
	/*
	 * The channel we are working on
	 */
	Channel m_channel;


	/**
	 * Message Types sent to the server
	 */
	static final short REQUEST_NO_REQUEST = 0x00;
	static final short REQUEST_ADD        = 0x68;
	static final short REQUEST_REMOVE     = 0x69;
	
	/**
	 * Message Types received from the server
	 */
	static final short RECIEVE_NO_EVENT               = 0x00;
	static final short RECIEVE_SNAPSHOT               = 0x1f4;
	static final short RECIEVE_UPDATE                 = 0x1f5;
	static final short CLEAR_GROUP_CONTENT            = 0x1f6;
	
	/**
	 * Storage for watch sessions, users and groups.
	 */
	WioEntityTable m_watchedEntities;

	// The login info at STUserInstance format
	STUserInstance m_loginInfo;

	private String         m_serverName         = "";
	private boolean        m_serviceRequested = false;
	private ChannelService m_channelService;
	private CommunityService  m_comm;
	private boolean        m_serviceUp        = false;
	
	/** the negotiated maximum size of all attribute values in each individual msg */
	int m_maxAttributeSize;
	
	/** STObject to Watched Object cast engine */
	WatchedObjectsFactory m_objectFactory = new WatchedObjectsFactory();
	
	/** Implementation object that add support for Attribute Support in AWS. */
	private AttributeProtocol m_attribImpl;







	/**
	 * Registers with the community component if it is already loaded and
	 * tries to load the attribute protocol implementation.
	 */
	public AwarenessImpl(STSession a_session) throws DuplicateObjectException {

		super("com.pelrara.sametime.awareness.AwarenessComp",a_session);

		// The OPTIONAL STBase component will be used for Login/Logout and Services  
		m_comm = (CommunityService)a_session.getCompApi("com.pelrara.sametime.community.STBase");
		// STBase may not be loaded yet. In that case m_comm stays null and componentLoaded fills
		// it in later.
		if (null != m_comm){
			m_comm.addLoginListener(this);
			m_comm.addServiceListener(this);
		}
		
		// The same component is looked up again as a ChannelService. If it is null here,
		// componentLoaded sets it later.
		m_channelService = (ChannelService) a_session.getCompApi("com.pelrara.sametime.community.STBase");
		
		// Every handler below reads the table without a null check, so it must exist before any
		// event arrives.
		m_watchedEntities = new WioEntityTable(this);
		
		// If loading fails, m_attribImpl stays null. Every attribute path checks for null, so the
		// component still works without attributes.
		loadProtocolImpl();
	}

	/**
	 * Called when the component needs to start
	 */
	public void start() {

		Debug.println( this + ": Start Called." );
		
		/*
	 	 * Verify that we have the community component.
		 */
		Debug.stAssert(m_comm != null);
	}

	/**
	 * Called when the component needs to stop.
	 */
	public void stop() {
		
		Debug.println( this + ": Stop Called." );
		
		// This assumes a community component was found. If m_comm is still null, stop throws.
		m_comm.removeLoginListener(this);
		m_comm.removeServiceListener(this);
		
		// destroyWIOChannel uses m_channel directly, so it is only called while a channel exists.
		if (null != m_channel)
		{
			destroyWIOChannel();
		}
	}
	
	/**
	 * Picks up components loaded after this one. Each reference is taken only once, so a second
	 * CommunityService loaded later is ignored.
	 */
	public void componentLoaded(STCompApi a_compApi) {

		// look for Comm component
		if (null == m_comm
			&& (a_compApi instanceof CommunityService)) {
			m_comm = (CommunityService)a_compApi;
			// wait for login event
			m_comm.addLoginListener(this);
			m_comm.addServiceListener(this);
		}
		// look for channel service
		if (null == m_channelService && a_compApi instanceof ChannelService){
			m_channelService = (ChannelService)a_compApi;
		}
	}

	/**
	 * create an empty watch list and associate it with the passed identifier.
	 */
	public void createList(Integer a_id) {

		// Creating an existing list does nothing, so its current watches are kept.
		if (m_watchedEntities.isSessionExists(a_id)){ 	// Session [key] already exists.
			return;
		}
		
		// true marks a visible session, which receives StatusEvents. Invisible sessions are the
		// hidden member lists created in watchGroup.
		Session tempSession = new Session(a_id,true);
		m_watchedEntities.addSession(tempSession);
	}

	/*
	 * delete a watch list with the specified identifier
	 */
	public void destroyList(Integer listID) {
		
		if (!m_watchedEntities.isSessionExists(listID)){	// No such session
			return;
		}
		// Watches are released first, so remove requests go out for entities no other session
		// watches. Only then is the session dropped.
		resetList(listID);
		m_watchedEntities.removeSession(listID);
	}

	/**
	 * add objects to watched list. 
	 * @param listID
	 * @param putObjs
	 */
	void watchObjects(Integer listID, STObject[] putObjs) {
		
		if (!m_watchedEntities.isSessionExists(listID)){
			return;
		}
		
		Vector requests = new Vector();
		Object requestObj = null;

		// putObjs must not be null. A non-null result means the entity has just become watched and
		// needs a server request. Entities already watched are answered from the local table.
		for (int i = 0; i < putObjs.length; i++){

			if (putObjs[i] instanceof STGroup){
				requestObj = watchGroup(listID,(STGroup)putObjs[i]);
			}
			else{
				requestObj = watchObject(listID, putObjs[i]);
			}
			if (null != requestObj){
				requests.addElement(requestObj);
			}
		}
		// One add request covers the whole batch. Nothing is sent if the batch is empty or the
		// channel is not open.
		submitList(requests, REQUEST_ADD);
	}
		
	/*
	 * Adds the list id as a watch to the object, creating the watched object if needed.
     * @param a_listID 
     * @param a_org -  we use a non-variant object in the object table (STObject) but 
     * we need a watched version (STWatched user and extensions) to store the components.
     * we make a clone for return to the user and send it to watching sessions.
	 */
	private WioObject watchObject(Integer a_listID, STObject a_org) {

		WioObject returnObj = null;
		
		WioObject tmpObj = m_watchedEntities.getObj(a_org.getId());
		
		// Only the first session watch asks the server. An object still in the table but watched
		// by no session counts as new.
		if (tmpObj == null || !tmpObj.isWatchedBySession()) { // Object does not exist or not watched yet.

			STWatchedObject watchedObj = m_objectFactory.getWatchedObject(a_org);
			returnObj = m_watchedEntities.addObjWatch(watchedObj, m_objectFactory.getType(a_org), a_listID);
		}
		else{ // Object already exists - new watch on it
			
			tmpObj.addWatch(a_listID);
			// take care for visible sessions (not invisible for group creation)
			if (m_watchedEntities.getSession(a_listID).isVisible()){
				if (tmpObj.getWatchedObject() instanceof STWatchedUser){ 
					STWatchedUser tmpUser = (STWatchedUser)tmpObj.getWatchedObject();
					// A new watcher of a known user would get no fresh report, so the cached
					// status is sent at once. The listener gets a clone, never the table entry.
					if (tmpUser.getStatus() != null){
						STWatchedUser temp[] = { (STWatchedUser) tmpUser.clone() };
						sendEvent(new StatusEvent
								  (this,0x80000001,a_listID,temp)); // status change
					}
				}
				// Cached attributes are handed to the new watcher the same way, also as a clone.
				if (null != m_attribImpl &&  tmpObj.getWatchedObject().getAttributes().size() > 0 )
				{
					STWatchedObject temp = (STWatchedObject) tmpObj.getWatchedObject().clone();
					m_attribImpl.sendAttributesSnapshot(temp,a_listID);
				}
			}
		}
		return returnObj;
	}
	
	/**
	 * Attach a group watch, and all sub users 
	 * @param a_listID -
	 * @param a_group
	 */
	private WioGroup watchGroup(Integer a_listID, STGroup a_group) {
		
		// Check if Group does not exist already.
		WioGroup returnValue = null;
		WioGroup tmpGrp = m_watchedEntities.getGroup(a_group.getId());

		// The first watch on a group also creates a hidden session. Members the server later
		// reports through the group get watched by it (see changeUsersStatus).
		if ( null == tmpGrp) { // If the group doesn't exist then we need to create one.
			returnValue = m_watchedEntities.addGroupWatch(a_group,a_listID); // First add the group object.
			// add the invisible session id and create the session.
			Session temp = new Session(getUniqueId(),false);
			m_watchedEntities.addSession(temp);
			returnValue.setInvisibleSession(temp.getId());	
		}
		else { // if the group exist then we need to notify user of all objects contained in the group.
			tmpGrp.addWatch(a_listID); // Second add the group object.
			// Later watchers get the current members at once. Each clone is tagged with the group
			// it came through.
			WioObject[] returnObjs = m_watchedEntities.getUsersInGroups(a_group); //Third Get all the users under this group
			if (null != returnObjs) // If the group is empty we do nothing.
			{	
				STWatchedUser[] dup = new STWatchedUser[returnObjs.length];
				for (int i=0; i <returnObjs.length ; i++) {
					dup[i] = (STWatchedUser)returnObjs[i].getWatchedObject().clone();
					dup[i].setGroup(a_group);
				}
				sendEvent(new StatusEvent(this, 0x80000001, a_listID, dup)); // status change
				// Attribute support
 				if (null != m_attribImpl){
					for (int i=0; i <returnObjs.length ; i++){
						m_attribImpl.sendAttributesSnapshot(dup[i],a_listID);
					}
				}
			}
		}
		return returnValue;
	}
	
	
	/**
	 * Mirror of watchObjects. A remove request is sent only for entities that no session watches
	 * any more. The list id is not checked here.
	 */
	void stopWatch(Integer a_listID, STObject a_obj[]) {

		Object requestObj = null;
		Vector requests = new Vector();

		for(int i=0;i<a_obj.length;i++) {
			if(a_obj[i] instanceof STGroup) {
				requestObj = stopGroupWatch(a_listID, (STGroup)a_obj[i]);
			}
			else {
				requestObj = stopObjectWatch(a_listID, a_obj[i]);
			}
			if (null != requestObj){
				requests.addElement(requestObj);
			}
		}
		submitList(requests, REQUEST_REMOVE);
	}
	
	/**
	 * Remove watch for Object if no other watch exists.
     * @param a_listID
     * @param a_putObj
	 */
	private WioObject stopObjectWatch(Integer a_listID, STObject a_putObj) {
		
		WioObject returnObj = null;
		WioObject tmpObj = m_watchedEntities.removeObjWatch(a_putObj, a_listID);
		
		if (null != tmpObj)
		{
			// Other sessions still watch the object, so the server subscription is kept.
			if (!tmpObj.isWatchedBySession()){ // Last Session - used for removal request 
				returnObj = tmpObj; 
			}
		}
		return returnObj;
	}
	
	private WioGroup stopGroupWatch(Integer a_listID, STGroup a_group) {

		WioGroup returnGrp = null;
		
		WioGroup tmpGrp = m_watchedEntities.removeGroupWatch(a_group, a_listID);
		if (null != tmpGrp)
		{
			WioGroup tmpGrpWatch = m_watchedEntities.getGroup(a_group.getId());
			// If the group entry is gone, this was its last watcher. Its hidden member session is
			// then emptied, which removes members that nobody else watches.
			if (tmpGrpWatch == null){ // Last Session - used for removal request 
				returnGrp = tmpGrp; 
					
					// Clear user list
				resetList(tmpGrp.getInvisibleSessionId()); 
			}
		}
			
		return returnGrp;
	}
		

	/**
     * Sends a watch request for the given entities if the channel is open.
     * @param a_attribs - entities to add or remove.
     * @param a_reqCode - request message type.
	 */
	private void submitList(Vector a_attribs, short a_reqCode) {
		
		// Requests made while the channel is down are not sent. The local table still records
		// them, and rewatchEntities sends them all when the channel opens.
		if (m_channel == null || !m_channel.isOpen() || a_attribs.size() <= 0){
			return;
		}
		
		byte asArr[] = generateWatchMessage(a_attribs);

		m_channel.sendMsg(a_reqCode, asArr, false);
	}

	/**
	 Remove all objects and groups from listID.
	 * @param listID
	 */
	public void resetList(Integer listID) {

		if (!m_watchedEntities.isSessionExists(listID))
		{
			return;
		}

		// Both collections are fetched before anything is removed. Users are stopped before
		// groups; stopping a group also resets its hidden session.
		Vector sessionUsers = m_watchedEntities.sessionUsers(listID);
		Vector sessionGrps = m_watchedEntities.sessionGroups(listID);
		
		STObject temp[] = new STObject[sessionUsers.size()];
		sessionUsers.copyInto(temp);
		stopWatch(listID,temp);

		temp = new STObject[sessionGrps.size()];
		sessionGrps.copyInto(temp);
		stopWatch(listID,temp);
	}

	
	protected boolean isServiceAvailable() {	
		return m_serviceUp;
	}
	
	/**
	 * Event 
     * @param event
	 */
	public void channelOpened(ChannelEvent event) {
		
		Channel channel = event.getChannel();
		
		Debug.stAssert(m_channel == channel);

		m_serverName = m_channel.getRemoteInfo().getCommunityName();

		// Only at protocol version 0x30005 or above does the create data carry the maximum
		// attribute size. On older channels m_maxAttributeSize keeps its previous value, 0 at
		// first.
		if(m_channel.getProtocolVersion()>=0x30005)
		{
			try {
				NdrInputStream inp = new NdrInputStream(m_channel.getCreateData());
				inp.loadMark();
				m_maxAttributeSize = inp.readInt();
			}
			catch (IOException ioe) {
				// If the size cannot be read, it keeps its previous value and the channel is still
				// treated as up.
				ioe.printStackTrace();
			}
			
			if ( null != m_attribImpl)
			{
				m_attribImpl.setFilter();
			}
		}
		sendEvent(new AwarenessServiceEvent(this, 0x80000004)); // service available
		Debug.println("WIO: SERVICE-UP");
		m_serviceUp = true;

		// Every watch in the table, including those added while the channel was down, goes out in
		// a single add request. Attributes are re-subscribed after that.
		if ( !m_watchedEntities.isEmpty()){
			rewatchEntities(); // Resend watch request to restore watched entities
			
			// Attribute support
			if ( null != m_attribImpl){
				m_attribImpl.resendAttributes();	// Re-Subscribe attributes
			}
		}
	}

	public void channelMsgReceived(ChannelEvent event) {

		// Check that the caller is ourselve
		Channel channel = event.getChannel();
		Debug.stAssert(m_channel == channel);

		// AWS Message Handling 
		boolean handled = true;
		// Only snapshot, update and clear-group messages are handled here. Anything else goes to
		// the attribute implementation if it is loaded, and is dropped otherwise.
		switch(event.getMessageType()) {
		case RECIEVE_SNAPSHOT :
		case RECIEVE_UPDATE :
			changeUsersStatus(event.getMessageType(),event.getData());
			break;
		case CLEAR_GROUP_CONTENT:
			clearGroup(event.getData());
			break;
		default:
			handled = false;
			break;
		}
		
		// Attribute Handling
		if ( !handled && null != m_attribImpl){
			m_attribImpl.handleMsg(event.getMessageType(),event.getData(),event.isEncrypted());
		}
	}

	public void channelOpenFailed(ChannelEvent event) {

		Channel channel = event.getChannel();
		Debug.stAssert(m_channel == channel);
		
		// if our case close but no failure ...
		boolean requestService = false;
		// Every reason except 0x80000005 requests the service again.
		if (event.getReason() != 0x80000005) {
        	requestService = true;
		}
        
        channelDestroyed(event.getReason(), event.getData(), requestService);
	}

	public void channelClosed(ChannelEvent event) {

		Channel channel = event.getChannel();
		Debug.stAssert(m_channel == channel);

		// A close always asks for the service again. requestBLService only acts while logged in.
		channelDestroyed(event.getReason(), event.getData(), true);
	}
	
	/**
	 * Resets the service state, clears statuses and group content, and
	 * optionally requests the service again.
	 */
	private void channelDestroyed(int a_reason, byte[] a_data, boolean a_reconnect){
		
		// Cleared first, so submitList and isChannelOpen see no channel from here on.
		m_channel = null;
		
		// notify
		m_serviceUp = false;
		sendEvent(new AwarenessServiceEvent(this, 0x80000005)); // service not available

		//erase users statuses
		Enumeration enu =  m_watchedEntities.getUsers();
		// Watched entries stay in the table so they can be rewatched later. Their statuses become
		// an empty status rather than null, so new watchers still receive a status event.
		STUserStatus empty = new STUserStatus((short)0,0,"");;
		while (enu.hasMoreElements()){
			WioObject tmp = (WioObject)enu.nextElement();
			if ( tmp.getWatchedObject() instanceof STWatchedUser){
				((STWatchedUser)tmp.getWatchedObject()).setStatus(empty);
			}
		}
		// clear groups content
		enu =  m_watchedEntities.getGroups();
		while (enu.hasMoreElements()){
			WioGroup tmpGrp = (WioGroup)enu.nextElement();
			m_watchedEntities.clearGroupContent(tmpGrp.getSTGroup());
		}
		
		if(a_reconnect)
		{
			requestBLService();
		}
	}

	/**
	 * Event
     * @param event
	 */
	public void serviceAvailable(ServiceEvent event) {
		

		// Only these two service types trigger a channel. All others are ignored.
		if ((event.getServiceType() != 17)
				&& (event.getServiceType() != 0x30004)){
			return;
		}
		
		// if no channel is opened then open one.
		if (m_channel == null && m_comm.isLoggedIn()) {
			createWIOChannel();
		}

	}
	
	/**
	 * Requests the service if needed and stores the login info.
	 */
	public void loggedIn(LoginEvent a_loginEvnt) {

		// m_serviceRequested stops a second request within one login. It is reset by loggedOut and
		// destroyWIOChannel.
		Debug.stAssert(m_channel == null); // Check for pending m_channel
		
		if (!m_serviceRequested){
			requestBLService();
		}

		// Init our login info.
		m_loginInfo = m_comm.getLogin().getMyUserInstance();
	}
	




	/**
	 *
	 */
	public void loggedOut(LoginEvent a_loginEvnt) {
		m_serviceRequested = false;
	}

    public void communitiesQueried(String[] a_communityNames) {
    	; // nothing
    }
    


	//------------------------------------------------------
	// utility methods
	//------------------------------------------------------

	private void changeUsersStatus(short statusType,byte [] data) {
		
		NdrInputStream inp = new NdrInputStream(data);
		Vector userList = new Vector(); // List of real users STWatchedUser
		Vector userAttribForSnapshot = new Vector();
		
		// An update carries exactly one object and no count. A snapshot starts with the count.
		int numObjs = 1;
		
		try{
			if (statusType == RECIEVE_SNAPSHOT) {
				numObjs = inp.readInt();
			}
			
			for (int i = 0 ; i < numObjs; i++) {
				// Each object is read between loadMark and skipMarks. Objects of any type other
				// than 2 are passed over without being parsed.
				inp.loadMark();
				short objectType = inp.readShort();
				if ( objectType == WatchedObjectsFactory.USER_TYPE) { // login id message object
					STId userId = new STId(inp);
					STId originId = new STId(inp.readUTF(),userId.getCommunityName());
					// A record for a group no longer in the table (its last watcher stopped) is stale.
					if (!originId.getId().equals("") && null == m_watchedEntities.getGroup(originId)) {
						inp.skipMarks();
						continue;
					}
					
					boolean filled = inp.readByte()!=0;
					String altText   = "";
					String statusText="";
					short statusCode = 0;
					if (filled)
					{
						String placeId = inp.readUTF(); // Place Id, not in use
						statusCode = inp.readShort();
						// From here on, a status code of 0 means the record had no status at all.
						if ( statusCode == 0x00) // We use -32768 instead of zero to recognise no status.
						{	
							statusCode = ( short) 0x8000;	// -32768 just a number that we don't expect to receive from server
						}	
						
						int unknown = inp.readInt();	// Going no where
						statusText = inp.readUTF();
						altText   = inp.readUTF();
					}
					
					// Check if attribute snapshot is needed.
					boolean sendAttributes = false;
					if( null != m_attribImpl && statusType == RECIEVE_SNAPSHOT){
						// Attribute snapshots are only considered for snapshot messages.
						sendAttributes = checkNeedForAttributeDispatch(userId,originId, filled);
					}
					// Update Status store and send event to user.
					WioObject tmpUser = m_watchedEntities.setUserStatus(userId, originId, statusText, statusCode, altText);
					// A record without a status also drops the cached attributes on the table
					// entry.
					if (!filled){ // If we don't have statuses then we don't have attribs. make sure table clean also.
						tmpUser.getWatchedObject().getAttributes().clear();
					}
					STWatchedUser source = createObjForDispatch(tmpUser, originId);
					userList.addElement(source);
					// A non-empty origin must name a group in the table. Users reported through it
					// are also watched by the group's hidden session, and that may send an add
					// request.
					if (!originId.getId().equalsIgnoreCase("")) // If originator is group
					{
						// Check for outside group watch if it exist get update.
						WioGroup tmpGrp = m_watchedEntities.getGroup(originId);
						if (!tmpUser.isWatched(tmpGrp.getInvisibleSessionId()))
						{
							STObject tmpWatchto[] = {tmpUser.getWatchedObject()}; 
							watchObjects(tmpGrp.getInvisibleSessionId(), tmpWatchto);
						}
					}
					if (sendAttributes){
						userAttribForSnapshot.addElement(source);
					}
				}
				inp.skipMarks();
			}
			// Listeners are notified once, after the whole message is parsed. If an IOException
			// occurs part way, nothing is notified, but the table changes already made remain.
			notifyStatusChange(userList);
			
			if (userAttribForSnapshot.size() > 0){
				// send attribute snapshot
				m_attribImpl.sendAttributesSnapshot(userAttribForSnapshot);
			}
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
		}		
	}





	



	/**
	 * @param a_user
	 * @return true if the user has attributes and is not yet watched through the origin
	 */
	private boolean checkNeedForAttributeDispatch(
		STId a_user,
		STId origin,
		boolean a_withStat) {
		
		boolean returnValue = false;
		// if we don't watch the object then no need for attribute snapshot
		if (a_withStat){

			WioObject tmpObj = m_watchedEntities.getObj(a_user);
			if (null != tmpObj && tmpObj.getWatchedObject().getAttributes().size() > 0){
				// we check if we need snapshot: the table holds the user's groups, not their ids
				WioGroup tmpGrp = m_watchedEntities.getGroup(origin);
				if (null == tmpGrp || ! tmpObj.isWatched(tmpGrp.getSTGroup())){
					returnValue = true;
				}
			}
		}
		return returnValue;
	}


	/**
	 . Resend watch request to restore watched entities
	 */
	private void rewatchEntities() {
		
		// Only called from channelOpened, so m_channel is set here.
		byte asArr[] = generateWatchMessage(m_watchedEntities.getAllWatchedEntities());
		
		m_channel.sendMsg(REQUEST_ADD, asArr, false);
	}

	/**
     * @param a_native
     * @param a_origin
	 */
	private STWatchedUser createObjForDispatch(WioObject a_native, STId a_origin) {

		// A clone, so listener changes do not reach the stored entry.
		STWatchedUser sendObj = (STWatchedUser) ((STWatchedUser)a_native.getWatchedObject()).clone();
		
		if ( null != a_origin && !a_origin.getId().equalsIgnoreCase(""))    // origin should be group
		{	
			WioGroup tmp = m_watchedEntities.getGroup(a_origin);
			sendObj.setGroup(tmp.getSTGroup());
		}
		
		return sendObj;
	}
	
	/**
     * @param a_store 
	 */
	private  void notifyStatusChange(Vector a_store) {
				
		// Maps session id to the users it is told about. A user reported through a group goes only
		// to that group's watchers, not to sessions watching the user directly.
		Hashtable eventSources = new Hashtable();
		Enumeration sources = a_store.elements();
		Enumeration sessionsEnum = null;
		STWatchedUser tmpUser = null;

		// Get all watching users from all sessions for each changed user
		while (sources.hasMoreElements()){
			tmpUser = (STWatchedUser) sources.nextElement();
			if ( null != tmpUser.getGroup())	// it's a group
			{
				sessionsEnum = m_watchedEntities.getGroupWatchingSessions(tmpUser.getGroup().getId());
			}
			else
			{
				sessionsEnum = m_watchedEntities.getObjWatchingSessions(tmpUser.getId());
			}

			while (null != sessionsEnum && sessionsEnum.hasMoreElements())
			{
				Integer sessionId = (Integer)sessionsEnum.nextElement();
				Session tempSession = m_watchedEntities.getSession(sessionId);
				// Create a vector if not allredy exists
				if (tempSession.isVisible()) {
					Vector listEventVec = (Vector) eventSources.get(sessionId);
					if (null == listEventVec) {
						listEventVec = new Vector();
						eventSources.put(sessionId,listEventVec);
					}
					listEventVec.addElement(tmpUser);
				}
			}
		}

		// Now send status vector per watching session.
		Enumeration sessionIDs = eventSources.keys();
		while (sessionIDs.hasMoreElements()){
			Integer aSession = (Integer)sessionIDs.nextElement();
			Vector tempVec = (Vector)eventSources.get(aSession);
			STWatchedUser[] dup = new STWatchedUser[tempVec.size()];
			tempVec.copyInto(dup);
			sendEvent(new StatusEvent(this, 0x80000001, aSession, dup)); // status change
		}
	}
	
	/**
     * @param a_mssg
	 */
	private void clearGroup(byte[] a_mssg) {
		
		//parse
		STId groupId = null;
		NdrInputStream inp = new NdrInputStream(a_mssg);

		try{
			// The leading short is read past and not used.
			short groupType = inp.readShort();
			groupId = new STId(inp);
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
		}
		
		// Fire dispatch message
		Enumeration sessions = m_watchedEntities.getGroupWatchingSessions(groupId);

		if (sessions == null)	// No sessions watching the group /wierd
		{
			return;
		}
		
		// The group is assumed to be in the table whenever sessions are watching it.
		WioGroup tmpG = m_watchedEntities.getGroup(groupId);
		STGroup send = tmpG.getSTGroup();
				
		while (sessions.hasMoreElements()){
			Integer a_session = (Integer) sessions.nextElement();
			// Every watcher is told before the content is cleared.
			sendEvent(new StatusEvent(this,0x80000006,a_session,send)); // clear group content
		}
			
		// clear content.
		m_watchedEntities.clearGroupContent(send);
	}
	
	private void requestBLService() {
		
		// While logged out nothing is requested and the flag stays false, so loggedIn will ask.
		if (m_comm.isLoggedIn()){ 
			m_serviceRequested = true;
			m_comm.senseService(17);
		}
	}
	
	private void createWIOChannel() {
		
		// A new channel is made each time. The listener is added before open so the open event
		// reaches this object.
		m_channel = m_channelService.createChannel
		(17, 17, 0x30005,EncLevel.ENC_LEVEL_NONE, null, null);
		m_channel.addChannelListener(this);
		m_channel.open();
	}
	
	private void destroyWIOChannel() {
		
		// Close Channel
		m_channel.close(0, null);
		// Clearing the flag lets the next login request the service again.
		m_serviceRequested = false;
	}
	
	private byte[] generateWatchMessage(Vector a_attribs){
		
		NdrOutputStream stream = new NdrOutputStream();
		
		try {
			// The message is a count followed by each entity's own dump, so every element must be
			// Dumpable. After an IOException the partly written bytes are still returned.
			stream.writeInt(a_attribs.size());
			Enumeration enu = a_attribs.elements();
			while (enu.hasMoreElements()){
				((Dumpable)enu.nextElement()).dumpToStream(stream);
			}
		}
		catch (IOException ioe){
			ioe.printStackTrace();
		}		
		// return the byte array
		return stream.toByteArray();
	}
	
	// Default Impl handlers for EVENTS.
	
    /**
     * Proccess A STEvent and handle it.
     * 
     * @param a_event
     *            STEvent
     */
    public void processSTEvent(STEvent a_event)
    {
    	// Attribute events fall through to the base class when no attribute implementation is
    	// loaded.
    	if (a_event instanceof StatusEvent)
    	{
    		processStatusEvent((StatusEvent)a_event);
    	}
    	else if(a_event instanceof AttributeEvent && null != m_attribImpl)
    	{
    		m_attribImpl.processSTEvent(a_event);
    	}
    	else{
			super.processSTEvent(a_event);
    	}
    }
	
    /**
     * Proccess A StatusEvent and handle it.
     * 
     * @param a_event
     *            StatusEvent
     */
    protected void processStatusEvent(StatusEvent a_event)
    {
    	// Ids other than those below are left unconsumed.
    	switch (a_event.getId())
    	{
    	case 1: // create list
    		createList(a_event.getListId());
    		a_event.setConsumed(true);
    		break;
    	case 2: // destroy list
    		destroyList(a_event.getListId());
    		a_event.setConsumed(true);
    		break;
    	case 3: // clear list
    		resetList(a_event.getListId());
    		a_event.setConsumed(true);
    		break;
    	case 5: // put in list
        	watchObjects(a_event.getListId(),
        								a_event.getSTObjects());
    		a_event.setConsumed(true);
    		break;
    	case 6: // remove from list
    		stopWatch(a_event.getListId(),
							  a_event.getSTObjects());
    		a_event.setConsumed(true);
    		break;
       	}
    }
	
	/**
	 * Loads the optional attribute protocol implementation by reflection.
	 */
	private void loadProtocolImpl(){
		try {
			// The class is looked up by name and needs a constructor that takes this class. If the
			// class is missing, only attribute features are lost.
			m_attribImpl = (AttributeProtocol)(Class.forName("com.pelrara.sametime.awareness.AttribProtocolImpl").getConstructor(new Class[] {getClass()}).newInstance(new Object[] {this}));
		}
		catch (ClassNotFoundException noSPI){
			System.err.println("Failed to load Attribute Protocol Implementation " +
					"WIO Component is functional but with limited features");
		}
		catch (Exception fatal){
			fatal.printStackTrace();
		}
		
	}
	
	protected boolean isChannelOpen(){
		boolean returnVal = false;
		if (null != m_channel && m_channel.isOpen()) {
			returnVal = true;
		}
		return returnVal;
	}
	
	/**
	 * Returns null for an unknown id, for a non-user entry, and for a user with no status reported
	 * yet.
	 */
	protected STUserStatus findUserStatus(STUser a_objectId) {
		STUserStatus returnStat = null;
		WioObject tmpObj = m_watchedEntities.getObj(a_objectId.getId());
		if (null != tmpObj && tmpObj.getWatchedObject() instanceof STWatchedUser) {
			returnStat = ((STWatchedUser)tmpObj.getWatchedObject()).getStatus();
		}
		return returnStat;
	}
	

}
