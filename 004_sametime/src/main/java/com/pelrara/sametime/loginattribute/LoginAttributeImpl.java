/*
 * Carries login attribute requests to the server over a single channel of service type 66 and
 * reports the server's answers as events. Requests from LoginAttributeComp arrive in
 * processSTEvent and are either sent at once or queued until the channel opens. The channel is
 * created lazily, its queue is drained in order when it opens, and it is closed once every sent
 * request has been answered. Listener inner classes react to login, service availability and
 * channel state, and they share the open flags, queue and pending count with the outer class.
 */
package com.pelrara.sametime.loginattribute;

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
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.ArrayList;

class LoginAttributeImpl extends STCompImpl 
{
	static final short CHAN_PUBLISH_SEND        = 0x0000;
	/**
	 * Each response type is its request type with the top bit of the 16-bit short set: -0x8000 has
	 * bit pattern 0x8000 and -0x7fff has 0x8001.
	 */
	static final short CHAN_PUBLISH_RESPONSE    = - 0x8000;
	static final short CHAN_REMOVE_SEND         = 0x0001;
	static final short CHAN_REMOVE_RESPONSE     = - 0x7fff;
	
	/**
	 * Reason code passed to close and checked again in channelClosed, so a close this class
	 * requests is not reported as a failure.
	 */
	final int CHAN_NORMAL_CLOSE = 543021;    
	

	private STSession m_session = null;

	private Channel m_channel = null;
	private boolean m_channelOpen = false;
	/**
	 * Stops a second open from being issued while one is pending; cleared when the channel opens,
	 * fails or closes.
	 */
	private boolean m_channelOpenRequested;
	/**
	 * Holds requests made while the channel is not open, and is read and changed under the lock on
	 * this object.
	 */
	private ArrayList m_requestQueue = new ArrayList();
	private int m_waitingResponseCount = 0;
	private boolean m_verbose = false;
	private CommunityService m_comm;
	private ChannelService m_channelService;
	
	private ChannelListenerHandler m_channelListenerHandler;
	private LoginListenerHandler m_loginListenerHandler;
	private ServiceListenerHandler m_serviceListenerHandler;
	
	LoginAttributeImpl(STSession session) throws DuplicateObjectException
	{
		super("com.pelrara.sametime.loginattribute.LoginAttributeComp", session);
  		msg("Constructor");
			
  		this.m_session = session;
		
		// If the community service is not loaded yet, componentLoaded attaches the same listeners
		// once it appears.
		this.m_comm = (CommunityService) this.m_session.getCompApi("com.pelrara.sametime.community.STBase");
		if (null != m_comm) {
			this.m_comm.addServiceListener(m_serviceListenerHandler = new ServiceListenerHandler());
			this.m_comm.addLoginListener(m_loginListenerHandler = new LoginListenerHandler());
		} else
			Debug.stAssert(m_comm != null);	
	}
	

	
	private void msg(String s)
	{
		s = "LoginAttributeImpl: " + s;
		if(m_verbose)
			System.out.println(s);
		else
			Debug.println(3, s);
	}
	
	protected void processSTEvent(STEvent e)
	{
		if(e instanceof LoginAttributeImplEvent)
		{
			LoginAttributeImplEvent implEvent = (LoginAttributeImplEvent)e;
			switch(e.getId())
			{
			case 0:
				msg("processSTEvent: PUBLISH");
				publishLoginAttribute(implEvent.getLAM());
				break;
			case 1:
				msg("processSTEvent: REMOVE");
				removeLoginAttribute(implEvent.getLAM());
				break;
			}
		}
		else
			super.processSTEvent(e);
	}

	private void openChannel()
	{
		msg("openChannel() channelService= "+m_channelService);
		// A channel is created after the last one closed with nothing left to answer; other
		// calls only reopen it.
		if(m_channel == null)
		{
			// The same STBase component is used as the channel service.
			m_channelService = (ChannelService)m_session.getCompApi("com.pelrara.sametime.community.STBase");
	
			// 66 is the login attribute service type
			m_channel = m_channelService.createChannel(66,
				66,
				0,
				EncLevel.ENC_LEVEL_ALL,
				null,
				null);
	
			m_channel.addChannelListener(m_channelListenerHandler = new ChannelListenerHandler());
		}
		// Reopens the same channel after it failed or was closed by the server.
		if(m_channel != null && !m_channel.isOpen())
		{
			m_channel.open();
			m_channelOpenRequested= true;
		}
	}

	private void queueRequest(LoginAttributeMessage lam)
	{
		msg("queueRequest(LoginAttributeMessage lam)");
		synchronized(this)
		{
			m_requestQueue.add(lam);
		}
		// Only the first queued request triggers an open; later ones just join the queue until
		// channelOpened drains it.
		if(!m_channelOpenRequested)
		{
			openChannel();
			m_channelOpenRequested = true;
		}
	}

	private void updateWaitingResponseCount(int i)
	{
		// Counts requests sent but not yet answered. Example: two publishes sent gives 2, and two
		// responses bring it back to 0, which closes the channel. It is dropped at once, so a
		// request made before the close is confirmed is queued for a new channel.
		m_waitingResponseCount += i;
		if(m_waitingResponseCount == 0)
		{
			m_channel.close(CHAN_NORMAL_CLOSE, null);
			m_channel = null;
			m_channelOpen = false;
		}
	}

	/**
	 * Serializes the message with dump, sends it under its own message type and counts it as
	 * awaiting a response. If an IOException occurs, the request is neither counted nor queued
	 * again.
	 */
	private void submitRequest(LoginAttributeMessage lam)
	{
		msg("submitRequest() msgType: "+lam.getMsgType()+" RequestId: "+lam.getRequestId());
		try
		{
			NdrOutputStream out = new NdrOutputStream();
			lam.dump(out);
			m_channel.sendMsg(lam.getMsgType(), out.toByteArray(), false);
			updateWaitingResponseCount(1);
		}
		catch(IOException ioexception)
		{
			ioexception.getStackTrace();
			msg("submitRequest failed: IOException");
		}
	}

	private void handleServerResponse(ChannelEvent channelevent)
	{
		msg("handleResponse(ChannelEvent event)");
		NdrInputStream in = new NdrInputStream(channelevent.getData());
		// The message type read from the channel chooses how the payload is decoded.
		LoginAttributeMessage lam = new LoginAttributeMessage(channelevent.getMessageType(),in);
		int eventId =0;
		switch(lam.getMsgType())
	    {
	    	case CHAN_PUBLISH_RESPONSE:
	    		eventId = 0;
	    		break;
	    	case CHAN_REMOVE_RESPONSE:
	    		eventId = 1;    
	    		break;
	    }
	    // Listeners receive the request id and the server status. The count drops afterwards, so
	    // the last response is reported before the channel is closed.
	    sendEvent(new LoginAttributeEvent(this,eventId, lam.getRequestId(),lam.getStatus()));
    	updateWaitingResponseCount(-1);
	}
	
    private void removeLoginAttribute(LoginAttributeMessage lam) 
    {
		// Requests go straight out only while the channel is confirmed open; otherwise they wait
		// for channelOpened.
		if(m_channelOpen)
			submitRequest(lam);
		else
			queueRequest(lam);
    }

    private void publishLoginAttribute(LoginAttributeMessage lam) 
    {
    	msg("publishLoginAttribute(LoginAttributeMessage lam)");
		if(m_channelOpen)
			submitRequest(lam);
		else
			queueRequest(lam);   
    }
	
	public void componentLoaded(STCompApi api)
	{
		// Only the first CommunityService to load is taken, and only when none was found in the
		// constructor.
		if ((null == m_comm) && (api instanceof CommunityService)) 
		{	
			// we did not have community service, but it was just loaded
			this.m_comm = (CommunityService) api;
			this.m_comm.addLoginListener(m_loginListenerHandler = new LoginListenerHandler());
			this.m_comm.addServiceListener(m_serviceListenerHandler = new ServiceListenerHandler());
		}
	}
	
	/*
	 * started this impl.
	 */
	protected void start() 
	{
		msg("start()");
	}
	
	/**
	 * stopped/unloaded this impl.
	 */
	protected void stop()
	{
		msg("stop()");
		
		if (null != m_channel)
			m_channel.removeChannelListener(m_channelListenerHandler);
		
		if (null != this.m_comm) 
		{
			this.m_comm.removeServiceListener(m_serviceListenerHandler);
			this.m_comm.removeLoginListener(m_loginListenerHandler);
		}
		
	}
	
	private class LoginListenerHandler implements LoginListener {

		/**
		 * Callback notification that we are now logged in.
		 */
		public void loggedIn(LoginEvent event)
		{
			msg("loggedIn(LoginEvent event)");
			
			// Asks about service type 66; the answer is handled by ServiceListenerHandler.
			m_comm.senseService(66);
	
		}

		public void loggedOut(LoginEvent event)
		{
			msg("loggedOut(LoginEvent event)");
		}
		
	}
	
	private class ServiceListenerHandler implements ServiceListener {
		
		/**
		 * serviceAvailable: Callback notification that the service is available.
		 */
		public void serviceAvailable(ServiceEvent serviceevent)
		{
			if(serviceevent.getServiceType() == 66)
			{
				msg("serviceAvailable(ServiceEvent event)");
				// Event id 50 is what the comp maps to serviceAvailable.
				sendEvent(new LoginAttributeEvent(this,50));
			}
		}
		
	}
	
	private class ChannelListenerHandler implements ChannelListener
	{

	    public void channelOpened(ChannelEvent channelevent)
	    {
	    	msg("channelOpened(ChannelEvent event) queue= "+m_requestQueue.size());
			// Marks the channel as open before draining, so requests processed from now on are
			// sent directly.
			m_channelOpen = true;
			m_channelOpenRequested= false;
			synchronized(LoginAttributeImpl.this)
			{
				// Each drained request adds one to the pending count; for example, three queued
				// publishes leave the count at 3.
				while(!m_requestQueue.isEmpty())
				{
					// The head stays in the queue until it has been sent, then it is removed.
					LoginAttributeMessage lam = (LoginAttributeMessage)m_requestQueue.get(0);
					submitRequest(lam);
					m_requestQueue.remove(0);
				}
			}
	    }
	
	    public void channelOpenFailed(ChannelEvent channelevent)
	    {
	    	msg("channelOpenFailed(ChannelEvent event)");
	    	// Queued requests remain in the queue. The next request calls openChannel, which
	    	// reopens the existing channel and sends them all when it opens.
	    	m_channelOpen = false;
			m_channelOpenRequested= false;
	    	sendEvent(new LoginAttributeEvent(this, 51, channelevent.getReason()));
	    }
	
	    public void channelClosed(ChannelEvent channelevent)
	    {
	    	msg("channelClosed(ChannelEvent event)");
	    	if(channelevent.getChannel() != m_channel)
	    		return; // closed after its last response and already replaced
	        m_channelOpen = false;
			m_channelOpenRequested= false;
			// Any responses still pending on this channel are dropped from the count.
			m_waitingResponseCount = 0;
	        // Only a close with a reason other than the normal one is reported to listeners as
	        // event 51, carrying that reason.
	        if(channelevent.getReason() != CHAN_NORMAL_CLOSE)
	        {
	            sendEvent(new LoginAttributeEvent(this, 51, channelevent.getReason()));
	        } 
	    }
	
	    public void channelMsgReceived(ChannelEvent channelevent)
	    {
	    	msg("ChannelMsgReceived:"+Integer.toHexString(channelevent.getMessageType()));
	    	switch(channelevent.getMessageType())
	    	{
	    	// Messages of any other type are ignored.
	    	case CHAN_PUBLISH_RESPONSE:
	    		handleServerResponse(channelevent);
	    		break;
	    	case CHAN_REMOVE_RESPONSE:
	    		handleServerResponse(channelevent);
	    	}
	    }
	}
}
