/*
 * Fetches a token for the session's own login over a channel and reports when the token service
 * becomes available. m_tokenRequested is set when a request is sent and cleared on the reply, on
 * channel close or on open failure; getToken does nothing while it is set. Unlike the per-user
 * variant, the channel stays open after a reply and is reused until it closes. Login and service
 * listeners on the community service drive senseService calls, and a matching serviceAvailable
 * becomes a TokenEvent with id -2147483644.
 */
package com.pelrara.sametime.token;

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
import com.pelrara.sametime.core.constants.STError;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;

import java.io.IOException;

class TokenImpl extends STCompImpl implements ChannelListener, LoginListener, ServiceListener 
{
    //begin:comp impl methods ------------------------------------------------------------
    
    public void start() 
    {
        Debug.println(this + ": Start Called.");
    }
    
    public void stop() 
    {
        Debug.println(this + ": Stop Called.");
    }
    
    public void componentLoaded(STCompApi compApi) 
    {
        if (m_channelService == null && compApi instanceof ChannelService) 
        {
            m_channelService  = (ChannelService)compApi;
        }
        // The constructor and this method each register the listeners only when they are the first
        // to obtain m_comm, so registration happens once across both paths.
        if (null == m_comm && compApi instanceof CommunityService) 
        {
            m_comm = (CommunityService)compApi;
            m_comm.addLoginListener(this);
            m_comm.addServiceListener(this);
            if (m_comm.isLoggedIn())
            {
                m_comm.senseService(-2147483603);
            }
        }
    }
    
    //end: comp impl methods ------------------------------------------------------------
    
    public void getToken()
    {
        // A second call while a request is outstanding is dropped, not queued.
        if (m_tokenRequested) return;
        
        if (m_channel == null) 
        {
            m_channel = m_channelService.createChannel(
                -2147483603, 
                36,
                TokenImpl.GET_TOKEN_PROT_VERSION, 
                EncLevel.ENC_LEVEL_RC2_40, null, null);

            m_channel.addChannelListener(this);
            m_channel.open();
        }
        // If open() has not finished yet, channelOpened sends the request instead.
        if (m_channel.isOpen()) {
            sendGetTokenRequest();
        }
    }

    public void channelOpened(ChannelEvent e) 
    {
        // Any open of this channel sends a request, as getToken is the only place that opens it.
        sendGetTokenRequest();
    }
   
    public void channelMsgReceived(ChannelEvent e) 
    {
        if (e.getMessageType() != MSG_GET_TOKEN_RESPONSE) 
        {
            // ignore unexpected message types
            return;
        }
        // The request is answered; the next generateToken sends a new one.
        m_tokenRequested = false;
        
        TokenEvent stEvent = null;
        int errorCode = 0;
        String strToken = null;
        String strUser = null;
        
        try {
            // If reading the token fails, strToken stays null and the outer catch leads to a
            // failure event with whatever error code was read, or 0 if none was. Only a missing
            // user name falls back to the current login.
            NdrInputStream in = new NdrInputStream(e.getData());
            errorCode = in.readInt();
            strToken = in.readUTF();
            try {
                strUser = in.readUTF();
            } catch (IOException ioe) {
                // If strUser is not returned in the stream, then default to
                // current login's user because they have to be logged in.
                strUser = getDefaultLoginName();
            }
        } catch (IOException ioe) {
        }

        if ((strToken == null) || (!STError.VpkSucceeded(errorCode)))
        {
            stEvent = new TokenEvent(this, -2147483645, errorCode);
        }
        else
        {
            Token token = new Token(strUser, strToken);
            stEvent = new TokenEvent(this, -2147483647, token);
        }
        sendEvent(stEvent);
    }
    
    public void channelClosed(ChannelEvent e)
    {
        // A close with no request outstanding raises no failure event, only the reset below.
        if (m_tokenRequested)
        {
            sendEvent(new TokenEvent(this, -2147483645, e.getReason()));
        }
        channelDestroyed(e);
    }

    public void channelOpenFailed(ChannelEvent e) 
    {
        sendEvent(new TokenEvent(this, -2147483645, e.getReason()));
        channelDestroyed(e);
    }
    
    private void channelDestroyed(ChannelEvent e)
    {
        m_tokenRequested = false;
        m_channel = null;
        // For reason -2147483635 the service is sensed again. channelOpenFailed calls this method
        // too, so the same reason there triggers the same re-check.
        if(e.getReason() == -2147483635)
        {
            Debug.println(3, "TOKEN SERVICE IS UP");
            m_comm.senseService(-2147483603);
        }
    }

    public void serviceAvailable(ServiceEvent e)
    {
        // Service events for other types are ignored.
        if (e.getServiceType() == -2147483603)
        {
            //send service available event
            sendEvent(new TokenEvent(this, -2147483644));
        }
    }
        
    public void loggedIn(LoginEvent e)
    {
        // Each login re-senses the service so that a later serviceAvailable can report it to
        // listeners.
        m_comm.senseService(-2147483603);
    }

    public void loggedOut(LoginEvent e)
    {
        
    }

    private void sendGetTokenRequest()
    {
        Debug.stAssert (m_channel != null && m_channel.isOpen());
        // The flag is set before sending, so a getToken that arrives before the reply is dropped.
        m_tokenRequested = true;
        // The request carries no data.
        byte[] data = null;
        m_channel.sendMsg(MSG_GET_TOKEN_REQUEST, data, false);
    }

    /**
     * Looks the community service up through the session again rather than using m_comm, and reads
     * the logged-in user's id string.
     */
    private String getDefaultLoginName()
    {
        //get the user from CommunityService
        return ((CommunityService)getSession().getCompApi("com.pelrara.sametime.community.STBase")).
            getLogin().getMyUserInstance().getId().getId();
    }
    
    public void processSTEvent(STEvent e)
    {
        if (e instanceof TokenEvent) 
        {

            switch (e.getId()) 
            {

            // Id 1 is what TokenComp.generateToken posts. Other TokenEvent ids are dropped, not
            // handed to the superclass.
            case 1:
                getToken();
                break;
            }
        } 
        else 
        {
            super.processSTEvent(e);
        }
    }
    
    //begin: constructors----------------------------------------------------------------
    
    public TokenImpl(STSession session) 
    throws DuplicateObjectException 
    {
        super("com.pelrara.sametime.token.TokenComp", session);

        // get the Channel service.
        m_channelService = (ChannelService)session.getCompApi("com.pelrara.sametime.community.STBase");

        // The channel and community services come from the same component name. componentLoaded
        // fills in either field if this lookup leaves it null.
        m_comm = (CommunityService)session.getCompApi("com.pelrara.sametime.community.STBase");

        if (null != m_comm)
        {
            m_comm.addLoginListener(this);
            m_comm.addServiceListener(this);
            if (m_comm.isLoggedIn())
            {
                m_comm.senseService(-2147483603);
            }
        }
    }
    
    //end: constructors-----------------------------------------------------------------
    
    private Channel                  m_channel;
    private ChannelService           m_channelService;
    private boolean                  m_tokenRequested = false;
    private CommunityService  m_comm;
    
    
    static final public int          GET_TOKEN_PROT_VERSION = 0;
    
    static final public short        MSG_GET_TOKEN_REQUEST = 0;
    static final public short        MSG_GET_TOKEN_RESPONSE = 1;
}
