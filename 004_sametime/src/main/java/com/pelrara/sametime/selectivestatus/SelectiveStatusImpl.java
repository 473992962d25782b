/*
 * Runs the selective status work over a server channel: it watches login and service events, opens
 * a channel once service type 78 is reported available, and turns remove and update requests into
 * encoded channel messages. Requests arrive as SelectiveStatusEvents with id 3 (remove) or 4
 * (update), and membership in the local cache decides whether an update is sent as a create or as
 * an update. Server replies are decoded, applied to the cache, and passed on as
 * SelectiveStatusEvents whose ids match those that SelectiveStatusComp dispatches to its
 * listeners. Any request made while the channel is not open ends at once in a failure event rather
 * than a message.
 */
package com.pelrara.sametime.selectivestatus;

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
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Random;

///////////////////////////////////////////////////////////////////////////////
/* 
 * Notes On Usage
 * 
 * SelectiveStatusImpl uses a SelectiveStatusListCache object so we can avoid
 * needing to make a list request to the server every time we want to know what
 * lists we have.
 * 
 * Listener Wiring Is:
 * UI Listens To SelectiveStatusComp
 * SelectiveStatusComp Listens to SelectiveStatusImpl
 */
 
///////////////////////////////////////////////////////////////////////////////

public class SelectiveStatusImpl extends STCompImpl
    implements ChannelListener, ServiceListener, LoginListener
{
    /**
     * Request types sent on the channel, each paired with a reply type that is the request code
     * with the high bit set, e.g. create 0x0002 is answered by 0x8002, which as a short is -32766,
     * the same value later used as the "list created or updated" event id.
     */
    private final short CHAN_CREATE_STATUS_LIST = 0x0002;
    private final short CHAN_STATUS_LIST_CREATED = (short) 0x8002;  // -32766
    private final short CHAN_UPDATE_STATUS_LIST_ENTRIES = 0x0000;
    private final short CHAN_STATUS_LIST_CHANGED = (short) 0x8000;  //-32768
    private final short CHAN_REMOVE_STATUS_LIST = 0x0003;
    private final short CHAN_STATUS_LIST_REMOVED = (short) 0x8003;  //-32765

    private boolean m_verbose = false;
    
    /**
     * Filled and trimmed only by server replies, so a request changes it only after the server
     * confirms; reads through getCache() and the create-or-update choice both depend on it.
     */
    private SelectiveStatusListCache m_cache;
    private Random m_random = new Random();
    private CommunityService m_comm;
    private ChannelService m_channelService;  
    /**
     * Package visible; null until createChannel gets a channel, and set back to null by
     * closeChannel, so every send checks it for null and for isOpen().
     */
    Channel m_channel;
    /**
     * Set on login and appended to every new list id; before any login it is null, and
     * StringBuffer.append(null) adds the text "null".
     */
    private String m_loginId;
    
    ////////////////////
    // Constructors
    ////////////////////

    public SelectiveStatusImpl(STSession session) throws DuplicateObjectException
    {
        // Registers under the same component name that SelectiveStatusComp uses.
        super("com.pelrara.sametime.selectivestatus.SelectiveStatusComp",session);

        // Both service interfaces are fetched by the same component name and cast; if nothing is
        // found here, componentLoaded fills them in once the component loads.
        m_comm = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
        if (null != m_comm)
        {   
            m_comm.addServiceListener(this);
            m_comm.addLoginListener(this);
            m_channelService = (ChannelService) session.getCompApi("com.pelrara.sametime.community.STBase");
        }
        else
            Debug.stAssert(m_comm != null);
            
        // The cache is created even when the services were not found, so getCache() never returns
        // null.
        m_cache = new SelectiveStatusListCache();
    }
    
    ///////////////////////////////////////
    // ChannelListener implementation
    ///////////////////////////////////////

    public void channelOpened(ChannelEvent e)
    {
        msg("channelOpened(ChannelEvent event)");
        // Id 81 is the event SelectiveStatusComp turns into serviceAvailable on each listener.
        sendEvent(new SelectiveStatusEvent(this, 81));
    }

    public void channelOpenFailed(ChannelEvent e)
    {
        msg("channelOpenFailed(ChannelEvent event) reason: "+e.getReason());
        // Both an open failure and a close send id 82 with the channel's reason, then drop the
        // channel so a later serviceAvailable starts from no channel.
        sendEvent(new SelectiveStatusEvent
                    (this,82,e.getReason()));
        closeChannel();
    }

    public void channelClosed(ChannelEvent e)
    {
        msg("channelClosed(ChannelEvent event) Reason = "+ e.getReason());
        sendEvent(new SelectiveStatusEvent
                    (this,82,e.getReason()));
        closeChannel();
    }

    public void channelMsgReceived(ChannelEvent e)
    {
        // Only the three reply types are handled; any other type falls through the switch and is
        // ignored.
        short messageType = e.getMessageType();
        msg("channelMsgReceived(chanMsg)message type: "+Integer.toHexString(messageType));
    
        Channel chan = e.getChannel();
        // Replies are expected only on the channel this object created.
        Debug.stAssert(m_channel == chan);

        switch(messageType)
        {
            case CHAN_STATUS_LIST_CHANGED:
                try
                {
                    handleListEntriesUpdatedMsg(e);
                }
                catch(IOException ex)
                {
                    // A decoding failure is only printed, so no event reaches the listeners for
                    // that reply.
                    ex.printStackTrace();
                }
                break;

            case CHAN_STATUS_LIST_CREATED:
                try
                {
                    handleListCreatedMsg(e);
                }
                catch(IOException ex)
                {
                    ex.printStackTrace();
                }
                break;

            case CHAN_STATUS_LIST_REMOVED:
                try
                {
                    handleListRemovedMsg(e);
                }
                catch(IOException ex)
                {
                    ex.printStackTrace();
                }
                break;
        }
    }
            
    ///////////////////////////
    // Component Methods
    ///////////////////////////

    protected void processSTEvent(STEvent event)
    {
        if (event instanceof SelectiveStatusEvent)
        {
            SelectiveStatusEvent sEvent = (SelectiveStatusEvent) event;

            // Ids 3 and 4 are the only ones SelectiveStatusComp sends for remove and update; other
            // ids are dropped.
            switch(sEvent.getId())
            {
                case 3 : // remove list
                    // getList() is used without a null check; SelectiveStatusComp filters null
                    // lists before sending.
                    msg("processSTEvent REMOVE_STATUS_LIST. ListId= "+sEvent.getList().getListId());
                    submitRemoveList(sEvent);
                    break;
                    
                case 4 : // update list
                    msg("processSTEvent UPDATE_STATUS_LIST  ");
                    // A list already in the cache is updated; otherwise it is created.
                    if (m_cache.contains(sEvent.getList()))
                    {
                        // A cached list goes out as an update message (0x0000) and an unknown one
                        // as a create (0x0002); both replies refresh the cache in the same way.
                        submitUpdateList(sEvent);
                    }
                    else
                    {
                        submitCreateList(sEvent);
                    }
                    break;

                default : break;
            }
        }
        else
            super.processSTEvent(event);
    }

    ////////////////////////////////////////////////
    // ServiceListener Implementation
    ////////////////////////////////////////////////
    
    public void serviceAvailable(ServiceEvent event)
    {
        // Only service type 78 leads to a channel; all other service types are ignored.
        if (event.getServiceType() == 78)
        {
            msg("serviceAvailable(ServiceEvent event)");
            createChannel();
        }
    }

    /**
     * Handles services that were not loaded at construction; each is taken only while its field is
     * still null, so an earlier lookup is kept.
     */
    public void componentLoaded(STCompApi comp)
    {
        if (null == m_comm && comp instanceof CommunityService)
        {
            m_comm = (CommunityService) comp;
            m_comm.addLoginListener(this);
            m_comm.addServiceListener(this);
            
            // If already logged in, the service available event may
            // have been missed, so sense the service again.
            if (m_comm.isLoggedIn())
                m_comm.senseService(78); 
        }
        
        // The channel service is filled separately, since the community and channel services may
        // arrive as different components.
        if (null == m_channelService && comp instanceof ChannelService)
            m_channelService = (ChannelService) comp;
    }

    //////////////////////////////////////////////////////////////////
    // LoginListener Implementation
    //////////////////////////////////////////////////////////////////

    public void loggedIn(LoginEvent event)
    {
        // Sense the service so a channel is created once it is available.
        m_comm.senseService(78); 
        // A new login is expected to find no channel left from an earlier session.
        Debug.stAssert(m_channel == null);
        // Captured here for use in getNewListId.
        m_loginId = event.getLogin().getMyUserInstance().getLoginId().getId();
    }

    public void loggedOut(LoginEvent event)
    {
        // Logout only logs; the channel is cleared through channelClosed when the channel reports
        // closing.
        msg("loggedOut(LoginEvent event)");
    }

    ////////////////////////////////////////////////
    // Private helper functions
    ////////////////////////////////////////////////

    private void createChannel()
    {
        if (null != m_channelService)
        {
            // Creates a channel for service 78 with no encryption; if this returns null nothing is
            // opened and no availability event is ever sent.
            m_channel = m_channelService.createChannel
                            (78,
                             48,
                             1,
                             EncLevel.ENC_LEVEL_NONE,
                             null,
                             null);
                             
            if (m_channel != null)
            {
                // The listener is added before open() so the opened or failed callback reaches
                // this object.
                m_channel.addChannelListener(this);
                m_channel.open();
            }
        }
    }

    protected void start()
    {
        super.start();
        msg("start()");
        // These asserts only report; start goes on even if the services are missing.
        Debug.stAssert(m_channelService != null);
        Debug.stAssert(m_comm != null);
    }

    protected void stop()
    {
        // Closing first means no reply is handled after stop.
        closeChannel();
        msg("stop()");
    }

    private void msg(String str)
    {
        if (m_verbose)
            System.out.println("SelectiveStatusImpl."+str);
        Debug.println(3, "SelectiveStatusImpl." + str);
    }
    
    /**
     * Can be called more than once: after the first call m_channel is null and nothing happens.
     * The listener is removed even when the channel was already closed.
     */
    private void closeChannel()
    {
        if (null != m_channel)
        {
            if (m_channel.isOpen())
                m_channel.close(0,null);
            m_channel.removeChannelListener(this);
            m_channel = null;
        }
    }

    /**
     * Create checks the channel before encoding: a closed channel gives event -32750 with error
     * -2147483637, and an encoding failure gives -32750 with -2147483641; the cache is not touched
     * until the reply arrives.
     */
    private void submitCreateList(SelectiveStatusEvent sEvent)
    {   
        msg("submitCreateList(SelectiveStatusEvent event)ListId="+sEvent.getList().getListId());
        
        int chanMsgType = CHAN_CREATE_STATUS_LIST;
        NdrOutputStream ndrOut = new NdrOutputStream();
        SelectiveStatusList list = sEvent.getList();
        
        if ( (null != m_channel)  && (m_channel.isOpen()))
        {
            try
            {
                list.dump(ndrOut);
                msg("sendMsg(): "+Integer.toHexString(chanMsgType)+" length: "+ndrOut.toByteArray().length);
                m_channel.sendMsg((short) chanMsgType,ndrOut.toByteArray(),false);
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                sendFailureNotification
                    (-32750,list.getListId(),-2147483641);
            }
        }
        else
        {
            msg("submitCreateList(): Channel unavailable.  List not sent.");
            sendFailureNotification(-32750,list.getListId(),-2147483637);
        }
    }

    private void submitRemoveList(SelectiveStatusEvent sEvent)
    {   
        msg("submitRemoveList() id= "+sEvent.getList().getListId());

        // The remove message just requires string id, no complex object encoding
        String listId = sEvent.getList().getListId();
        
        // A remove is sent only for a cached list; an unknown list gets failure -32749 with error
        // -2147482365 and nothing goes to the server.
        if (m_cache.contains(sEvent.getList()))  
        {
            int chanMsgType = CHAN_REMOVE_STATUS_LIST;
            NdrOutputStream ndrOut = new NdrOutputStream();
    
            try
            {    
                // The remove payload is only the list id as a UTF string.
                ndrOut.writeUTF(listId);
    
                if ( (null != m_channel)  && (m_channel.isOpen()))
                {
                    msg("sendMsg(): "+Integer.toHexString(chanMsgType));
                    m_channel.sendMsg((short) chanMsgType,ndrOut.toByteArray(),false);
                }
                else
                {
                    msg("submitRemoveStatusList(): Channel unavailable.  Remove List request not sent.");
                    sendFailureNotification
                    (-32749,listId,-2147483637);
                }
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                sendFailureNotification
                    (-32749,listId,-2147483641);
            }
        }
        else
        {
            msg("submitRemoveStatusList(): List not in cache.  Remove List request not sent.");
            sendFailureNotification(-32749,listId,-2147482365);
        }
    }

    /**
     * Update encodes first and checks the channel second, so an encoding failure is reported even
     * when the channel is closed; both failure paths use event id -32750, as create does.
     */
    private void submitUpdateList(SelectiveStatusEvent sEvent)
    {    
        SelectiveStatusList list = sEvent.getList();
        String listId = list.getListId();

        msg("submitUpdateList(event)listId="+listId);
        
        int chanMsgType = CHAN_UPDATE_STATUS_LIST_ENTRIES;
        NdrOutputStream ndrOut = new NdrOutputStream();
        
        // The update message is just an encoded list
        try
        {
            list.dump(ndrOut);

            if ( (null != m_channel)  && (m_channel.isOpen()) )
            {
                msg("sendMsg(): "+Integer.toHexString(chanMsgType));
                m_channel.sendMsg((short) chanMsgType,ndrOut.toByteArray(),false);
            }
            else
            {
                msg("submitUpdateStatusList(): Channel unavailable.  Update List request not sent.");
                sendFailureNotification(-32750,listId,-2147483637);
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            sendFailureNotification(-32750,listId,-2147483641);
        }
    }

    ///////////////////////////////////////////////////////////
    // Message handlers
    ///////////////////////////////////////////////////////////
    
    private void handleListCreatedMsg(ChannelEvent event)
        throws IOException
    {
        // Reply layout: an int status, then the full list on success or only the list id on
        // failure.
        NdrInputStream ndrIn= new NdrInputStream(event.getData());
        int status = ndrIn.readInt();

        if (STError.VpkSucceeded(status))
        {
            SelectiveStatusList list = new SelectiveStatusList();
            list.load(ndrIn);
            // The cache stores the server's version of the list, replacing any entry update()
            // matches.
            m_cache.update(list);
            msg("handleListCreatedMsg.VpkSucceeded! ListId= "+list.getListId());
            sendEvent(new SelectiveStatusEvent(this,-32766,list.copy()));
        }
        else
        {
            String listId = ndrIn.readUTF();
            msg("handleListCreatedMsg.VpkFailed.  listID ="+listId);
            sendEvent
                (new SelectiveStatusEvent
                    (this, -32750,listId,status));
        }
    }

    /**
     * Decoded in the same way as a create reply and sent with the same id -32766, so listeners
     * cannot tell a create from an update.
     */
    private void handleListEntriesUpdatedMsg(ChannelEvent event)
        throws IOException
    {
        NdrInputStream ndrIn= new NdrInputStream(event.getData());
        int status = ndrIn.readInt();

        if (STError.VpkSucceeded(status))
        {
            SelectiveStatusList list = new SelectiveStatusList();
            list.load(ndrIn);
            
            m_cache.update(list);
            msg("handleListEntriesUpdatedMsg VpkSucceeded. ListId= "+list.getListId());
            sendEvent(new SelectiveStatusEvent(this,-32766,list.copy()));
        }
        else
        {
            msg("handleListEntriesUpdatedMsg VpkFailed");
            String listId = ndrIn.readUTF();
            sendEvent
                (new SelectiveStatusEvent
                    (this,-32750,listId,status));
        }
    }

    private void handleListRemovedMsg(ChannelEvent event)
        throws IOException
    {
        NdrInputStream ndrIn= new NdrInputStream(event.getData());
        int status = ndrIn.readInt();
        // Unlike the other replies, the id is read before the status is checked, because both
        // outcomes carry it.
        String listId = ndrIn.readUTF();

        if (STError.VpkSucceeded(status))
        {
            msg("handleListRemovedMsg: VpkSucceeded listId= "+listId);
            // Only a confirmed removal takes the list out of the cache.
            m_cache.remove(listId);
            sendEvent(new SelectiveStatusEvent(this,-32765, listId));
        }
        else
        {
            msg("handleListRemovedMsg: VpkFailed listId= "+listId);
            sendEvent
                (new SelectiveStatusEvent
                    (this, -32749,listId,status));
        }
    }

    /**
     * chanType becomes the event id, so callers pass the failure event ids -32750 or -32749 here.
     */
    private void sendFailureNotification(int chanType, String listId, int error)
    {
        sendEvent(new SelectiveStatusEvent(this,chanType,listId,error));
    }
    
    /**
     * Joins the current time in milliseconds, a random int and the login id with no separator,
     * e.g. time "123", random "-45" and login "u1" give "123-45u1"; any space in the result
     * becomes '*'. The parts cannot be split apart again.
     */
    String getNewListId()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(new Long(System.currentTimeMillis()).toString());
        buffer.append(new Integer(m_random.nextInt()).toString());
        buffer.append(m_loginId);
        
        // No spaces!
        return buffer.toString().replace(' ', '*');
    }
    
    /**
     * Returns the live cache object, so SelectiveStatusComp reads the same data that the reply
     * handlers change.
     */
    SelectiveStatusListCache getCache()
    {
        return m_cache;
    }
    
}
