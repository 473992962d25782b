/*
 * Turns per-user token requests into messages on one shared channel and turns the replies back
 * into TokenEvents. generateTokenForUser opens the channel on first use, then either sends at once
 * or parks the user in m_waitingUsers until channelOpened flushes them. Each sent request is
 * recorded in m_tokenRequests under the user's id. channelMsgReceived pops the oldest entry for
 * the id named in the reply, posts a success or failure event, and closes the channel once nothing
 * is pending. A close, a failed open or a too-old protocol version ends in failure events for the
 * users still tracked.
 */
package com.pelrara.sametime.token;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.constants.STError;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class SATokenImpl extends STCompImpl implements ChannelListener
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

    /**
     * Fills in the channel service only when the constructor's lookup left the field null; a later
     * ChannelService never replaces one already held.
     */
    public void componentLoaded(STCompApi compApi)
    {
        if (m_channelService == null && compApi instanceof ChannelService)
        {
            m_channelService  = (ChannelService)compApi;
        }
    }

    //end: comp impl methods ------------------------------------------------------------

    public void generateTokenForUser(STUser user)
    {

        if (m_channel == null)
        {
            // A channel is created only when none exists. The field is set back to null after the
            // last pending reply, on close and on open failure, so the next request opens a fresh
            // channel.
            m_channel = m_channelService.createChannel(
                -2147483603,
                36,
                SATokenImpl.GET_TOKEN_PROT_VERSION,
                EncLevel.ENC_LEVEL_RC2_40, null, null);

            m_channel.addChannelListener(this);
            m_channel.open();
        }
        if (m_channel.isOpen())
        {
            sendGetTokenRequest(user);
        }
        else
        {
            // The channel is not open yet, so the user waits here for channelOpened or sendFailed.
            m_waitingUsers.addElement(user);
        }
    }

    public void channelOpened(ChannelEvent e)
    {
        Channel ch = e.getChannel();
        int protVersion = ch.getProtocolVersion();

        // Check the version is OK
        if (protVersion < GET_TOKEN_PROT_VERSION)
        {
            // Protocol Version Too low
            ch.removeChannelListener(this);
            // The channel's protocol version is below GET_TOKEN_PROT_VERSION. The listener is
            // removed, the channel is closed, and every waiting user gets a failure event with
            // code -2147483136.
            ch.close(0, null);
            sendFailed(-2147483136);
            return;
        }

        for (int i = 0; i < m_waitingUsers.size(); i++) {
            sendGetTokenRequest((STUser)m_waitingUsers.elementAt(i));
        }
        m_waitingUsers.removeAllElements();
    }

    public void channelMsgReceived(ChannelEvent e)
    {
        if (e.getMessageType() != MSG_GET_TOKEN_RESPONSE)
        {
            // ignore unexpected message types
            return;
        }

        TokenEvent stEvent = null;
        int errorCode = 0;
        String strToken = null;
        String strUser = null;

        try
        {
            NdrInputStream in = new NdrInputStream(e.getData());
            errorCode = in.readInt();
            strToken = in.readUTF();
            strUser = in.readUTF();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            return;
        }

        STUser user = null;
        // Replies are matched by user id, oldest first. With two requests for id "a" the list is
        // [u1, u2]: the first reply goes to u1 and leaves [u2], and the second empties the list
        // and removes the key. A reply for an id with no pending entry yields an event whose user
        // is null.
        Vector pending = (Vector)m_tokenRequests.get(strUser);
        if (pending != null && !pending.isEmpty())
        {
            user = (STUser)pending.firstElement();
            pending.removeElementAt(0);
            if (pending.isEmpty())
            {
                m_tokenRequests.remove(strUser);
            }
        }
        // A missing token, or an error code that VpkSucceeded rejects, becomes a failure event
        // carrying that code. Otherwise the token is wrapped together with the user id taken from
        // the reply.
        if ((strToken == null) || (!STError.VpkSucceeded(errorCode)))
        {
            stEvent = new TokenEvent(this, -2147483645, user, errorCode);
        }
        else
        {
            Token token = new Token(strUser, strToken);
            stEvent = new TokenEvent(this, -2147483646, user, token);
        }
        sendEvent(stEvent);

        // Close the channel once no token requests are pending.
        if (m_tokenRequests.isEmpty())
        {
            m_channel.removeChannelListener(this);
            m_channel.close(0,null);
            m_channel = null;
        }
        return;
    }

    public void channelClosed(ChannelEvent e)
    {
        // Every request still pending fails with the close reason before the map is emptied.
        // sendFailed then does the same for users still waiting and drops the channel.
        Enumeration pending = m_tokenRequests.elements();
        while (pending.hasMoreElements())
        {
            Enumeration users = ((Vector)pending.nextElement()).elements();
            while (users.hasMoreElements())
            {
                sendEvent(new TokenEvent(this, -2147483645, (STUser)users.nextElement(), e.getReason()));
            }
        }
        m_tokenRequests.clear();
        sendFailed(e.getReason());
    }

    public void channelOpenFailed(ChannelEvent e)
    {
        sendFailed(e.getReason());
    }

    private void sendFailed(int error)
    {
        Enumeration users = m_waitingUsers.elements();
        while (users.hasMoreElements())
        {
            sendEvent(new TokenEvent(this, -2147483645, (STUser)users.nextElement(), error));
        }
        m_waitingUsers.removeAllElements();
        m_channel = null;
    }

    private void sendGetTokenRequest(STUser user)
    {
        Debug.stAssert (m_channel != null && m_channel.isOpen());

        NdrOutputStream out = new NdrOutputStream();
        try
        {
            // The request body is only the user id. If writing fails, the method returns before
            // registering, so no pending entry waits for a reply that was never requested.
            out.writeUTF(user.getId().getId());
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return;
        }

        // Registering before sendMsg keeps the entry in place for channelMsgReceived to find.
        Vector pending = (Vector)m_tokenRequests.get(user.getId().getId());
        if (pending == null)
        {
            pending = new Vector();
            m_tokenRequests.put(user.getId().getId(), pending);
        }
        pending.addElement(user);
        // send the request
        m_channel.sendMsg(MSG_GET_TOKEN_BY_USERID, out.toByteArray(), false);
    }

    public void processSTEvent(STEvent e)
    {
        if (e instanceof TokenEvent) {

            // Only id 2, the request posted by SATokenComp.generateToken, is acted on. Other
            // TokenEvent ids are dropped rather than passed to the superclass.
            switch (e.getId()) {

            case 2:
                TokenEvent tokenEvent = (TokenEvent)e;
                generateTokenForUser(tokenEvent.getUser());
                break;
            }
        } else {
            super.processSTEvent(e);
        }
    }

    //begin: constructors----------------------------------------------------------------

    public SATokenImpl(STSession session)
    throws DuplicateObjectException
    {
        super("com.pelrara.sametime.token.SATokenComp", session);

        // get the Channel service.
        m_channelService = (ChannelService)session.getCompApi("com.pelrara.sametime.community.STBase");
    }

    //end: constructors-----------------------------------------------------------------

    private Channel                  m_channel;
    private ChannelService           m_channelService;

    private Hashtable                m_tokenRequests = new Hashtable();
    private Vector                   m_waitingUsers = new Vector();


    static final public int          GET_TOKEN_PROT_VERSION = 1;

    static final public short        MSG_GET_TOKEN_RESPONSE = 1;
    static final public short        MSG_GET_TOKEN_BY_USERID = 2;
}
