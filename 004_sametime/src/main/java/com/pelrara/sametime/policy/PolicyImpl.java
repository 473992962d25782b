package com.pelrara.sametime.policy;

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
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.policy.shared.PolicyMessage;

import java.io.IOException;
import java.util.Vector;

/**
 * Sends policy queries over a channel to service type 64. Requests made while the channel is not
 * open are cached and sent once it opens. The channel is closed again after the last outstanding
 * reply.
 */
public class PolicyImpl extends STCompImpl implements ChannelListener, LoginListener, ServiceListener
{
	/**
	 * Constructs a PolicyImpl object.
	 *
	 * @param session The STSession object to associate with this component.
	 */
	public PolicyImpl(STSession session) throws DuplicateObjectException
	{
		super("com.pelrara.sametime.policy.PolicyComp", session);

		// The channel service and the community service are both looked up under the same
		// component name.
		m_channelService = (ChannelService) session.getCompApi("com.pelrara.sametime.community.STBase");
		Debug.stAssert(m_channelService != null); // this is redundant and never should happen since it is an internal API, still, better safe than sorry....

			m_comm = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
	        if (null != m_comm)
	        {
	            m_comm.addLoginListener(this);
	            m_comm.addServiceListener(this);
	        }
	        else
	        {
	            msg("Community acqusition failed.");
	        }
	}
	private void openChannel()
	{
		// While an open is pending, further calls do nothing. The flag is cleared when the channel
		// opens, fails to open or closes.
		if(!m_channelOpenRequested)
		{
			Debug.stAssert(m_channelService != null); // this is redundant and never should happen since it is an internal API, still, better safe than sorry....

			// channel to the policy service (service type 64)
			if(null == m_channel)
			{
				// Once created, the channel object is reused for every later open until it is
				// closed after its last reply.
				m_channel = m_channelService.createChannel(64, 65, 0, EncLevel.ENC_LEVEL_ALL, null, null);
				Debug.stAssert(m_channel != null); // this is redundant and never should happen since it is an internal API, still, better safe than sorry....
			}
			if(null != m_channel)
			{
				msg("Open Channel requested");
				m_channel.addChannelListener(this);
				m_channel.open();
				m_channelOpenRequested=true;
			}
		}
	}

	public void channelOpened(ChannelEvent evt)
	{
		msg("channelOpened(ChannelEvent event). cachesize = " + m_waitingRequestsCache.size());
		Debug.stAssert(evt.getChannel() == m_channel); // this is redundant and never should happen since it is an internal API, still, better safe than sorry....
		// send waiting requests
		for (int i=0; i< m_waitingRequestsCache.size(); i++)
		{
			// Cached requests are sent in the order they were queued. The whole cache is cleared
			// afterwards.
			sendPolicyRequest((PolicyRequest)m_waitingRequestsCache.elementAt(i));
		}
		m_waitingRequestsCache.clear();

        // Clearing the flag lets a later openChannel reopen the channel once it has closed.
        m_channelOpenRequested = false;

	}
	public void channelOpenFailed(ChannelEvent evt)
	{
		msg("Channel open failed reason = " + Integer.toHexString(evt.getReason()));

		handleChannelClosed(evt);
	}

	/**
	 * Used for both a failed open and a close. Every queued request gets a failed-query event
	 * carrying the channel's reason before the cache is emptied.
	 */
	private void handleChannelClosed(ChannelEvent evt)
	{
		if (evt.getChannel() != m_channel)
			return; // closed after its last reply and already replaced
		// accept new channel open requests
		m_channelOpenRequested = false;
		evt.getChannel().removeChannelListener(this);

		/*
		* send failure events for all requests in cache
		*/
		handleChannelClosedRequestCache(evt.getReason());
		// sent requests still awaiting replies get a failure event as well
		for (; m_waitingRepliesCounter > 0; m_waitingRepliesCounter--)
			sendFailedQueryNotification(evt.getReason());
    	// Only for reason -2147483635 is service 64 sensed again and a service-down event (id 6)
    	// with that reason sent.
    	if (evt.getReason() == -2147483635) // service not available
            {
                msg("POLICY SERVICE IS DOWN ");

                m_comm.senseService(64);
                // notify that the policy service is down
                sendEvent(new PolicyEvent(this, 6, -2147483635));
            }

	}

	public void channelClosed(ChannelEvent evt)
	{
		msg("channelClosed()");

		handleChannelClosed(evt);
	}

	private void handleChannelClosedRequestCache(int reason)
	{
		msg("handleChannelClosedRequestCache. size= "+ m_waitingRequestsCache.size());

		for(int i=0; i < m_waitingRequestsCache.size(); i++)
		{
			PolicyRequest req = (PolicyRequest)m_waitingRequestsCache.elementAt(i);
			// Send a failed query notification message for all removed  policy requests.
			sendEvent(new PolicyEvent(this, 2, req.getPvIdStringArray(), reason));
		}
		m_waitingRequestsCache.removeAllElements();

	}

	public void channelMsgReceived(ChannelEvent e)
	{
		msg("ChannelMsgReceived" + Integer.toHexString(e.getId()));

           // Other message types are ignored and leave the reply counter unchanged.
           if(e.getMessageType() == -32768) // policy response
            {
            	try
                {
                	NdrInputStream ndrIn = new NdrInputStream(e.getData());
                    PolicyMessage message = new PolicyMessage(e.getMessageType(),ndrIn);
                    PolicyEvent pEvent = null;
                    // A non-zero status becomes a failure event carrying that status. A null
                    // policy array becomes a failure event with no status.
                    if(message.getStatus() != 0)
                    {
                    	sendFailedQueryNotification(message.getStatus());
                    }
                    else
                    {
        	            PolicyValue[] policyValueArray  = null;

                    	policyValueArray = message.getEffectivePoliciesStringArray();
                        if(policyValueArray != null)
                        {
                        	msg("PolicyEvent.POLICY_RETRIEVED");
                        	pEvent = new PolicyEvent(this, 1, policyValueArray);
                        }
                        else
                        {
                        	msg("PolicyEvent.POLICY_RETRIEVED_FAILED)");
                        	pEvent = new PolicyEvent(this, 2);
                        }
                        sendEvent(pEvent);
                    }
                }
                catch (IOException ex)
                {
                	ex.printStackTrace();
                	sendFailedQueryNotification(-2147483641);
                }
                finally
                {
                	// Every reply of the handled type lowers the counter, including failures and
                	// decode errors. Reaching zero closes the channel and drops it, so the next
                	// request, even one made before the close is confirmed, opens a new one
                	// through openChannel.
                	m_waitingRepliesCounter--;
                    if(m_waitingRepliesCounter == 0)
                    {
                        // this is the last message.
                    	m_channel.close(0, null);
                    	m_channel = null;
                    }

                }
            }
	}

	public void processSTEvent(STEvent evt)
    {
        if (evt instanceof PolicyEvent)
            handlePolicyEvent((PolicyEvent)evt);
        else super.processSTEvent ( evt );
    }

	private void handlePolicyEvent(PolicyEvent a_evt)
	{
	    int eventId = a_evt.getId();
        // Only query (3) and query all (4) build a request. The listener-bound ids sent back
        // through sendEvent fall through here.
        if(eventId == 3 || eventId == 4) // query or query all
        {

        	PolicyRequest pReq = createPolicyRequest(a_evt);
        	if(null != pReq)
        	{
        	    sendPolicyRequest(pReq);
        	}

        }
	}

	private PolicyRequest createPolicyRequest(PolicyEvent a_evt)
	{
		msg("createPolicyRequest(PolicyEvent event)  " + a_evt.getId());

		PolicyRequest req = null;
		if(a_evt.getId() == 3)
		{
			req = new PolicyRequest(a_evt.getPViD());
		}
		else if (a_evt.getId() == 4)
		{
			req = new PolicyRequest();
		}
		return req;
	}

	private void sendPolicyRequest(PolicyRequest a_pRequest)
	{
        // A null request reports failure with status -2147483647.
        if(null == a_pRequest)
        {
            sendFailedQueryNotification(-2147483647);
            return;
        }

		if(null != m_channel && m_channel.isOpen())
		{
            PolicyMessage msg = createPolicyMessage(a_pRequest);
            try
            {
                NdrOutputStream ndrOut = new NdrOutputStream();
                msg.dumpRequestInfo(ndrOut);
	            byte[] data = ndrOut.toByteArray();
                m_channel.sendMsg((short)1,data, false);
                // The counter rises only after sendMsg returns without an exception, so a failed
                // encode never waits for a reply.
                m_waitingRepliesCounter++;
            }
            catch (IOException ex)
            {
            	sendFailedQueryNotification(-2147483641);
            	ex.printStackTrace();
            	}
		}
		else
		{
			// store request to be executed when the channel is open
			msg("PolicyRequest added to cache");
			// The request is cached before openChannel runs, so it is already queued when
			// channelOpened or a failure handler walks the cache.
			m_waitingRequestsCache.addElement(a_pRequest);
			openChannel();
		}
	}

    private PolicyMessage createPolicyMessage(PolicyRequest a_pPolicyRequest)
    {
        // Request id 3 carries the requested policy id list. Any other request asks for all
        // policies.
        int msgType = 1;
        if(a_pPolicyRequest.getRequestId() == 3)
            return new PolicyMessage((short)msgType, STCompPart.getUniqueId(), a_pPolicyRequest.getPvIdArrayList());
        else
            return new PolicyMessage((short)msgType, STCompPart.getUniqueId());
    }

    /**
     * Notifies the <code>PolicyListener</code> that the policy query failed.
     */
    private void sendFailedQueryNotification(int a_status)
    {
    	sendEvent(new PolicyEvent(this, 2, a_status));
    }

    private void msg(String a_str)
    {
    	String msg = "PolicyImpl: " + a_str;
    	if (m_verbose)
    		System.out.println(msg);
		Debug.println(msg);
	}

	public void loggedIn(LoginEvent evt)
    {
        // Each login senses service 64, and availability is reported through serviceAvailable.
        m_comm.senseService(64);
        msg("loggedIn(LoginEvent event)");
    }

	public void loggedOut(LoginEvent evt)
	{
	}

	public void serviceAvailable(ServiceEvent evt)
    {
    	// Events for other service types are ignored.
    	if (evt.getServiceType() == 64) // policy service
    	{
    		sendEvent(new PolicyEvent(this, 5));
    	}
    }

	public void start()
	{
		msg("start()");
	}

	public void stop()
	{
		msg("stop()");
	}

	private ChannelService m_channelService;
	private CommunityService m_comm;

    private Channel m_channel = null;
	private int m_waitingRepliesCounter = 0;
	private Vector m_waitingRequestsCache = new Vector(); // cache of policy requests - sent once the channel is open
	private boolean m_verbose = false;
	private boolean m_channelOpenRequested; // true while a channel open is pending

}
