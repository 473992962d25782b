package com.pelrara.sametime.lookup;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.core.comparch.ComponentListener;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.constants.STError;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Helper class used to get group content from the server.
 */
class GroupGetterImpl implements ChannelListener, 
						    LoginListener, 
						    ComponentListener {

    private static final short GET_CONTENT_MSG_TYPE = 4;
    private static final short DIR_RESPONSE_ENTRY_TYPE_USER = 0;
    private static final short DIR_RESPONSE_ENTRY_TYPE_GROUP = 1;

	/*
	 * Instance vars
	 */
    private Channel m_channel;
    private ChannelService m_channelService;
    private CommunityService m_comm;
    private STSession m_stSession;
	private boolean m_channelOpenRequested;
    private LookupImpl m_listener;

    /*
	 * Bookkeeping for open channel requests 
	 *     key: <Integer requestId>
	 *     value: <STGroup theRequestedGroup>
	 */
    private Hashtable m_pendingRequests;

	/*
	 * Bookkeeping for unanswered channel requests 
	 *     key: <Integer requestId>
	 *     value: <STGroup theRequestedGroup>
	 */
    private Hashtable m_unansweredRequests;
    private int m_unansweredRequestsCount;

    /*
     * Constructor 
     */
    public GroupGetterImpl(STSession stSession, LookupImpl listener) {

	    m_channelOpenRequested = false;
	    m_pendingRequests = new Hashtable();
	    m_unansweredRequests = new Hashtable();
	    m_unansweredRequestsCount = 0;

	    m_stSession = stSession;
		m_channelService = (ChannelService)stSession.getCompApi("com.pelrara.sametime.community.STBase");
		Debug.stAssert(m_channelService != null);

	    // This looks up the same component as m_channelService. If it is not loaded yet,
	    // componentLoaded registers for login later.
	    m_comm = (CommunityService) stSession.getCompApi("com.pelrara.sametime.community.STBase");
		if ( null != m_comm )
		m_comm.addLoginListener( this );
		else
		stSession.addComponentListener(this);
	
		m_listener = listener;
    }
    
    private void createChannel() {
	    
	    // If we have an older server, use the Legacy STP Group getter channel
		int serverVersion = m_comm.getLogin().getServerVersion();
		// The server version packs the major number in the high 16 bits and the minor in the low
		// 16. For example, 0x001E0019 gives major 30, minor 25, the first version that gets the
		// newer channel.
		short majorVer = (short)(serverVersion >> 16);
		short minorVer = (short)(serverVersion & 0x0000FFFF);
		
	    int serviceType;
	    int protocolType;
	    int protocolVersion;
	    
	    // Version 30.25 and later use service type 39 with protocol type and version 0; older servers get
	    // the legacy parameters.
	    if ((majorVer > 30) || (majorVer == 30 && minorVer >= 25)) {
		    serviceType = 39;
		    protocolType = 0;
		    protocolVersion = 0;
	    } else {
		    // Legacy channel parameters
		    serviceType = 26;
		    protocolType = 28;
		    protocolVersion = 5;
	    }
		
		m_channel = m_channelService.createChannel(
				serviceType, 
				protocolType, 
				protocolVersion, 
				EncLevel.ENC_LEVEL_NONE,
				null,
				null);
		m_channel.addChannelListener(this);
    }

    /*
     * Get the content of the specified group.  Content will be reported
     * asynchronously via the lookupService listener in the LookupImpl class
     */
    public void getGroupContent(Integer queryId, STGroup group)
    {
		// Counts every request, whether sent now or queued, and is decremented per response.
		// m_channel exists only after loggedIn, so this must not be called before login.
		m_unansweredRequestsCount++;
		if(m_channel.isOpen()) {
			requestGroupContent(queryId, group);
		} else {
		    
		    /*
		     * If the channel isn't open, then store the group so the request
		     * can be queued until channelOpened() or channelOpenFailed()
		     * is called.
		     */
		    m_pendingRequests.put(queryId, group);

		    // The flag ensures open() is called once while requests pile up; channelOpened clears
		    // it.
		    if(!m_channelOpenRequested) {
				m_channelOpenRequested = true;
				m_channel.open();
		    }
		}
    }

	/**
	* Called when the querying channel is opened successfully.  This method
	* services all the queued up requests.
	*
	* @param event the ChannelEvent that caused this method to be called.
	*
	* @see #channelOpenFailed
	*/
	public void channelOpened(ChannelEvent event)
	{
		Debug.stAssert(event.getChannel() == m_channel);
	
		m_channelOpenRequested = false;

		/*
		 * Do the queued up requests
		 */
		for(Enumeration e = m_pendingRequests.keys(); e.hasMoreElements();) {
			Integer queryId = (Integer) e.nextElement();
			STGroup group = (STGroup) m_pendingRequests.get(queryId);
			requestGroupContent(queryId, group);
		}
	
		/*
		 * Clear the collection of pending requests
		 */
		m_pendingRequests.clear();
	}

	
	/**
	* Called when a message is received on the querying channel.  This
	* method is used to decode the message.
	*
	* @param event the ChannelEvent that caused this method to be called.
	*/
	public void channelMsgReceived(ChannelEvent event)
	{
		Debug.stAssert(event.getChannel() == m_channel);
		short messageType = event.getMessageType();
		String communityName = m_channel.getRemoteInfo().getCommunityName();

		/*
		 * Streams for decoding messages
		 */
		NdrInputStream is = null;

		/*
		 * Decode the response message
		 */
		switch(messageType)
		{
			case GET_CONTENT_MSG_TYPE:
			
				m_unansweredRequestsCount--;
				
				/*
				 *  Get rid of the channel if we're done
				 */
				if(m_unansweredRequestsCount == 0) {
					// The channel closes once every request has been answered. The current
					// response is still decoded from the event data below.
					m_channel.close(0, null);
				}

				Integer queryId = null;
				int status = 0;
				try
				{
					is = new NdrInputStream(event.getData());
	
					queryId = new Integer(is.readInt());
					STGroup group = (STGroup) m_unansweredRequests.remove(queryId);
					status = is.readInt();

					// A failed status is passed to the listener with the server's code, and the
					// rest of the body is not read.
					if(STError.VpkFailed(status)) {
						if(m_listener != null) {
							m_listener.groupContentFailed(queryId, status);
						}
						return;
					}

					// skip the group id
					is.readUTF();
	
					int numberEntries = is.readInt();
					// A negative count goes through the IOException path and is reported as a
					// failure.
					if(numberEntries < 0) {
						throw new java.io.IOException("Invalid entry count: " + numberEntries);
					}
					Vector entries = new Vector();
					
					/*
					 * Load each entry from the response message
					 */
					for(int i=0; i<numberEntries; i++)
					{
						// Each entry holds a type, an id and a name. Users are followed by two
						// skipped strings; any type other than user is read as a group with a
						// description.
						short entryType = is.readShort();
						STId id = new STId( ( is.readUTF() ), communityName);
						String name = is.readUTF();
						if(entryType == DIR_RESPONSE_ENTRY_TYPE_USER) {
							entries.addElement(new STUser( id, name, "" ));
							// skip user attributes
							is.readUTF();
							is.readUTF();
						} else {
							String desc = is.readUTF();
							entries.addElement(new STGroup( id, name, desc ));
						}
					}
					STObject result[] = new STObject[entries.size()];
					entries.copyInto(result);
					
					if(m_listener != null) {
						/*
						 * Notify the listener that he got the request
						 */
						m_listener.gotGroupContent(queryId, group, result);
					}
				}
				catch(java.io.IOException ioe)
				{
					Debug.println(ioe.toString());
					// A null queryId means the id itself could not be read, so no listener can be
					// told.
					if(m_listener != null && queryId != null) {
						m_listener.groupContentFailed(queryId, status);
					}
				}
				break;
		}
	}
	
	/**
	* Called by the querying ChannelListener if the channel open failed.
	* This method honors the listener callbacks for all queued group
	* request but does not request content from the server since the
	* querying channel is not operational.
	*
	* @param event the ChannelEvent that caused this method to be called.
	*/
	public void channelOpenFailed(ChannelEvent event)
	{
		// An open failure is handled like a close, so every queued request gets a failure
		// callback.
		channelClosed(event);
	}


    /**
	* Called by the querying ChannelListener if the channel has been
	* closed either by the client or the server.
	*
	* @param event the ChannelEvent that caused this method to be called.
	*/
    public void channelClosed(ChannelEvent event)
    {
		Debug.stAssert(event.getChannel() == m_channel);

		/*
		 * Turn all open content request into failure callbacks
		 */
		for(Enumeration e = m_pendingRequests.keys(); e.hasMoreElements();) {
			Integer queryId = (Integer) e.nextElement();
			// Status 0 marks failures raised locally rather than by the server.
			m_listener.groupContentFailed(queryId, 0);
		}
		m_pendingRequests.clear();
		
		/*
		 * Turn all sent content requests into failure responses
		 */
		for(Enumeration e = m_unansweredRequests.keys(); e.hasMoreElements();) {
			Integer queryId = (Integer) e.nextElement();
			m_listener.groupContentFailed(queryId, 0);
		}
		m_unansweredRequests.clear();
		// Resets the count so the next batch of requests counts from zero.
		m_unansweredRequestsCount = 0;
		m_channelOpenRequested = false;
    }

	/**
	* This method handles making the actual request for group content.
	*
	* @param queryId the Integer identifying the request.
	*
	* @param group the STGroup object whose contents are to be retrieved.
	*/
    protected void requestGroupContent(Integer queryId, STGroup group)
    {
		/*
		 * Store the requested group for use when we get a response
		 */
		m_unansweredRequests.put(queryId, group);
		 
		/*
		 * Send the message for content
		 */
		try
		{
			// The request body is the query id, group id and group name; the response starts with
			// the same query id.
			NdrOutputStream os = new NdrOutputStream();

			STId id = group.getId();
			String groupId = id.getId();

			String groupName = group.getName();

			os.writeInt(queryId.intValue());
			os.writeUTF(groupId);
			os.writeUTF(groupName);

			m_channel.sendMsg(GET_CONTENT_MSG_TYPE, os.toByteArray(), false);
		}
		catch(java.io.IOException ioe)
		{
			// A write error only asserts, so no failure callback is made for this query.
			Debug.stAssert(false);
		}
    }
    
    /**
     * This is for use in the case that we didn't have a CommunityService
     * before.
     *
     */
    public void componentLoaded( STCompApi api ) {
		// Registers for login once the CommunityService appears, then stops listening for
		// components.
		if ( null == m_comm && api instanceof CommunityService ) {
		    m_comm = (CommunityService)api;
			m_comm.addLoginListener(this);
			m_stSession.removeComponentListener(this);
		}
    }
    
    public void loggedIn( LoginEvent event ) { 
		// The channel is rebuilt on each login, so the version check uses the current server.
		createChannel();
    }

    public void loggedOut( LoginEvent event ) { 
	    // Detaches from the old channel so its later events no longer reach this object.
	    if (m_channel != null)
			m_channel.removeChannelListener(this);
    }
}
