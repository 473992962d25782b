/*
 * Resolves names through a server-side service reached over a channel, and passes group content
 * requests to a helper. A resolve request is sent at once if the channel is open. Otherwise it
 * waits in m_waitingToResolve while the channel is opened a single time, and the queue is sent in
 * channelOpened. Each sent request is counted in m_repliesToReceive and kept in m_sentRequests.
 * Each reply is decoded, matched by id and posted as a ResolveImplEvent, and the channel is closed
 * once the count reaches zero. A channel close or open failure fails every queued and sent
 * request, while login and service listeners sense service type 21 and announce its availability.
 */
package com.pelrara.sametime.lookup;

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
import com.pelrara.sametime.core.types.STObjectImpl;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Vector;

/**
  * An implementation of the Lookup service. 
  *  */

class LookupImpl extends STCompImpl 
        implements ChannelListener, LoginListener, ServiceListener
{        
    /**
     * Message type for outgoing resolve requests; channelMsgReceived also uses it to recognize
     * replies.
     */
    private static final short VP_RESOLVE = 2;

    /**
     * Type codes read from each match entry in readObjectEntry; any other value fails the
     * assertion there and yields a null match.
     */
    private static final int TYPE_USER = 1;
    private static final int TYPE_GROUP = 2;
    
    private Channel                 m_channel;           // Channel to communicate over.   
    /**
     * Stops a second initChannel call while an open is pending; it is reset on open, on close and
     * on open failure.
     */
    private boolean                 m_requestedChannelOpen = false;
    private Vector                  m_waitingToResolve = new Vector(); //list of CommResolveRequest objects.
    /**
     * Sent resolve messages that have no reply yet; when it drops to zero the channel is closed
     * and discarded, so the next request opens a new one.
     */
    private int                     m_repliesToReceive = 0;           // number of outstanding resolve requests
    /**
     * Lets channelClosed report a failure for each unanswered request; each decoded reply removes
     * its entry by id.
     */
    private Vector                  m_sentRequests = new Vector();    // CommResolveRequest objects awaiting replies.
    
    private ChannelService          m_channelService;
    private CommunityService        m_comm;
    /**
     * Created only once a ChannelService is known, in the constructor or componentLoaded;
     * getGroupContent asserts that it is set.
     */
    private GroupGetterImpl         m_groupGetter;                    // used to get group content

    public LookupImpl(STSession session) 
            throws DuplicateObjectException {
        super("com.pelrara.sametime.lookup.LookupComp", session);

        // Both lookups ask for the same component name and cast it to different interfaces; either
        // may be null here, and componentLoaded fills it in later.
        m_channelService = (ChannelService)session.getCompApi("com.pelrara.sametime.community.STBase");
        if (null != m_channelService)
            m_groupGetter = new GroupGetterImpl(getSession(),this);
        
        m_comm = (CommunityService)session.getCompApi("com.pelrara.sametime.community.STBase");
        if (null != m_comm) {
            m_comm.addLoginListener(this);
            m_comm.addServiceListener(this);
            // Senses service 21 at once when already logged in, since otherwise sensing starts
            // only from loggedIn.
            if (m_comm.isLoggedIn())
                m_comm.senseService(21);
        }
    }

    public void start() {
        Debug.println(this + ": Start Called.");
    }

    public void stop() {
        Debug.println(this + ": Stop Called.");
    }

    /**
     * Late-binding counterpart of the constructor: each field is set only while it is still null,
     * so a later matching component does not replace it or register listeners twice.
     */
    public void componentLoaded(STCompApi comp) {
        if ((null == m_channelService) && (comp instanceof ChannelService)) {
            m_channelService = (ChannelService) comp;
            m_groupGetter = new GroupGetterImpl(getSession(),this);
        }

        if ((null == m_comm) && (comp instanceof CommunityService)) {
            m_comm = (CommunityService) comp;
            m_comm.addLoginListener(this);
            m_comm.addServiceListener(this);
            if (m_comm.isLoggedIn())
                m_comm.senseService(21);
        }       
    }
    
    // Methods for starting resolve requests.
    
    /**
     * Resolves the given names.
     * @param id An object id which will be passed back in all
     *  callbacks pertaining to this request.
     * @param names An array of Strings (the names to resolve)
     * @param onlyUniqueMatches Only attempt to resolve an entry if it has
     *  exactly one match.
     * @param exhaustiveLookup Return all ambiguous matches.
     * @param resolveUsers If any user names should be resolved.
     * @param resolveGroups If any group names should be resolved.
     *  */
    public void resolveNames(
            Integer id,
            String[] names, 
            boolean onlyUniqueMatches, 
            boolean exhaustiveLookup, 
            boolean resolveUsers, 
            boolean resolveGroups) {
        // A request that resolves neither users nor groups is failed at once, with the same event
        // id used for server failures, and the channel is not touched.
        if (!resolveGroups && !resolveUsers) {
            sendEvent(new ResolveImplEvent(
                    this,
                    -2147483646,
                    id,
                    -2147287040));
            return;            
        }
        
        CommResolveRequest resolveReq = new CommResolveRequest(
            id,
            names,
            onlyUniqueMatches,
            exhaustiveLookup,
            resolveUsers,
            resolveGroups);
          
        // A channel that exists but is not yet open counts as unavailable and the request is
        // queued; only the first such request calls initChannel.
        if (m_channel == null || !m_channel.isOpen()) {
            // open a channel with the lookup service.
            // when complete we will send the resolve message
            if(!m_requestedChannelOpen) {
                m_requestedChannelOpen = true;
                initChannel();
            }
            // Queued requests are sent in channelOpened or failed in channelClosed.
            logRequest(resolveReq);
        } 
        else {
            sendResolveMessage(resolveReq);
        }                    
    }

    /**
     * Requests the content of the given group.
     * @param id the object id for this request
     * @param group the group whose content which should be obtained
     */
    public void getGroupContent(Integer id, STGroup group) {
        Debug.stAssert(m_groupGetter!=null);
        m_groupGetter.getGroupContent(id,group);
    }

    // Implementation of channel listener    
    public void channelOpened(ChannelEvent evt) {
        Debug.stAssert(evt.getChannel() == m_channel);
        m_requestedChannelOpen = false;
        // Sends the queue in arrival order and then clears it; sendResolveMessage moves each
        // request into m_sentRequests and raises the reply count.
        for (int i = 0; i < m_waitingToResolve.size(); i++) {
            sendResolveMessage(
                    (CommResolveRequest)m_waitingToResolve.elementAt(i));
        }
        m_waitingToResolve.removeAllElements();
    }

    public void channelMsgReceived(ChannelEvent evt) {
        Debug.stAssert(evt.getChannel() == m_channel);
        if (evt.getMessageType() == VP_RESOLVE) {
            handleResolved(evt.getData());
            // Example: two requests sent give a count of 2; the first reply brings it to 1 and the
            // channel stays open; the second brings it to 0 and closes it. A reply that
            // handleResolved cannot decode posts no event but still lowers the count.
            if (--m_repliesToReceive == 0) {
                m_sentRequests.removeAllElements();
                m_channel.close(0,null);
                m_channel.removeChannelListener(this);
                // With m_channel null, the next resolveNames sees no channel and opens a fresh
                // one.
                m_channel = null;
            }
        }
    }

    public void channelClosed(ChannelEvent evt) {
        // Uses the event's channel rather than m_channel; m_channel stays set, but resolveNames
        // checks isOpen, so the next request still calls initChannel and replaces it.
        evt.getChannel().removeChannelListener(this);
        m_requestedChannelOpen = false;
        // send error to all on hold requests
        for (int i = 0; i < m_waitingToResolve.size(); i++) {
            CommResolveRequest req =
                    (CommResolveRequest) m_waitingToResolve.elementAt(i);
            // Each request still waiting for the channel gets a failure event carrying the
            // channel's reason code.
            sendEvent(new ResolveImplEvent(
                    this,
                    -2147483646,
                    req.m_resolveId,
                    evt.getReason()));
        }
        m_waitingToResolve.removeAllElements();
        // send error to all sent requests still awaiting a reply
        for (int i = 0; i < m_sentRequests.size(); i++) {
            sendEvent(new ResolveImplEvent(
                    this,
                    -2147483646,
                    ((CommResolveRequest) m_sentRequests.elementAt(i)).m_resolveId,
                    evt.getReason()));
        }
        m_sentRequests.removeAllElements();
        // Nothing remains outstanding, so the reply count restarts from zero for the next channel.
        m_repliesToReceive = 0;
        // For this one reason code the service is sensed again, so serviceAvailable can post
        // LOOKUP_SERVICE_AVAILABLE when service 21 is reported.
        if (evt.getReason() == -2147483635) {
            Debug.println(3,"LOOKUP SERVICE IS DOWN");
            m_comm.senseService(21);
        }
    }

    public void channelOpenFailed(ChannelEvent evt) {
        // An open failure clears the queue, fails requests and resets flags exactly as a close
        // does.
        channelClosed(evt); // they're the same.
    }

    // helper methods.
    /*
     * Create the channel.
     */
    private void initChannel() {
        Debug.stAssert(m_channelService!=null);
        // The channel targets service type 21 with no encryption; the listener is added before
        // open() so the open result comes back to this component.
        m_channel = m_channelService.createChannel(
            21,
            21, 0,
            EncLevel.ENC_LEVEL_NONE,
            null,
            null);
        m_channel.addChannelListener(this);
        m_channel.open();
    }

    /*
     * Send a resolve request over the open channel.
     */
    private boolean sendResolveMessage(CommResolveRequest resolveReq) {
        Debug.stAssert((m_channel != null) && (m_channel.isOpen()));
        
        // encode message, only if we have connected to the service.
        NdrOutputStream output = new NdrOutputStream();
        try {
            // If encoding throws, the method returns false before counting or tracking the
            // request, so no event is ever posted for it.
            resolveReq.dump(output);
        } catch(java.io.IOException e) {
            Debug.println("IO Exception:\n" + e);
            return false;
        }
        byte[] data = output.toByteArray();
        // The list of names is built only when debug level 3 is on.
        if (Debug.isDebugLevel(3)) {
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < resolveReq.m_names.length; i++) {
                names.append(resolveReq.m_names[i]);
                names.append(", ");
            }
            Debug.println(3, "Resolving: id " + 
                resolveReq.m_resolveId + " " + names.toString());
        }
        m_channel.sendMsg(VP_RESOLVE,data,false);
        // The request is counted and tracked only after sendMsg, so the counter matches the
        // messages actually handed to the channel.
        m_repliesToReceive++;
        m_sentRequests.addElement(resolveReq);
        return true;
    }

    /*
     * Handles a resolve reply from the server.
     */
    private void handleResolved(byte[] data) {
        int resolveId;
        int serverStatus;
        ResolveImplEvent evt;
        ResolveResponse[] users;
        // Reply layout as read: resolve id, server status, entry count, then that many entries;
        // loadMark and skipMarks bracket the reply as they bracket each entry in
        // readResolvedUserEntry.
        NdrInputStream input = new NdrInputStream(data);
        try {
            input.loadMark();
            resolveId = input.readInt();
            serverStatus = input.readInt();
            int numUsers = input.readInt();
            // A negative count is treated as a decode error; any IOException drops the whole reply
            // with only a log line.
            if (numUsers < 0)
                throw new java.io.IOException("Invalid entry count: " + numUsers);
            Vector entries = new Vector();
            for (int i = 0; i < numUsers; i++) {
                entries.addElement(readResolvedUserEntry(input)); 
            }
            users = new ResolveResponse[entries.size()];
            entries.copyInto(users);
            input.skipMarks();
        } catch(java.io.IOException e) {
            Debug.println("IOExeption while reading resolve results " + e);
            return;
        }
        Integer answeredId = new Integer(resolveId);
        // Only the first request with the answered id is removed, so a duplicate id leaves later
        // copies listed until the list is cleared.
        for (int i = 0; i < m_sentRequests.size(); i++) {
            if (answeredId.equals(((CommResolveRequest) m_sentRequests.elementAt(i)).m_resolveId)) {
                m_sentRequests.removeElementAt(i);
                break;
            }
        }
        // Status 0 posts the decoded entries as a success; any other status becomes the failure
        // reason and the decoded entries are discarded.
        if (serverStatus==0) {
            // create & send resolve successful.
            evt = new ResolveImplEvent(this, 
                -2147483647, 
                new Integer(resolveId),
                users);

            if (Debug.isDebugLevel(3)) {
                // log
                StringBuffer resolved = new StringBuffer();
                for (int i = 0; i < users.length; i++) {
                    resolved.append(users[i].m_resolveString);
                    resolved.append(", ");
                }
                
                Debug.println(3, "Resolve Success, id: " + resolveId + " " + resolved.toString());
            }
        }
        else {
            // create & send resolve failed.
            evt = new ResolveImplEvent(this,
                -2147483646,
                new Integer(resolveId),
                serverStatus);
            
            Debug.println(3, "Resolve Failed, id: " + resolveId + " reason: " + serverStatus);
        }
        sendEvent(evt);
    }

    private void logRequest(CommResolveRequest req) {
        m_waitingToResolve.addElement(req);
    }
    
    /**
     * The id pairs the user id from the reply with the community name of the channel's remote
     * side, so this needs m_channel to be set while decoding.
     */
    private STObject readObjectEntry(NdrInputStream input) throws java.io.IOException {
        String communityUserId = input.readUTF();
        String communityName = m_channel.getRemoteInfo().getCommunityName();
        STId id = new STId(communityUserId, communityName);
        
        String name = input.readUTF();
        String description = input.readUTF();
        int type = input.readInt();
        STObjectImpl toReturn = null;
        switch(type) {
        case TYPE_USER:
            toReturn = new STUser(id, name, description);
            break;
        case TYPE_GROUP:
            toReturn = new STGroup(id, name, description);
            break;
        default:
            Debug.stAssert(false);
        }
        
        return toReturn;
    }
    
    /**
     * Entry layout: status code, resolve string, match count, then that many object entries, each
     * read by readObjectEntry.
     */
    private ResolveResponse readResolvedUserEntry(NdrInputStream input) throws java.io.IOException{
        ResolveResponse result = new ResolveResponse();

        input.loadMark();
            
        result.m_statusCode = input.readInt();
        result.m_resolveString = input.readUTF();
        int numMatches = input.readInt();
        // A negative match count aborts the whole reply through the IOException handling in
        // handleResolved.
        if (numMatches < 0)
            throw new java.io.IOException("Invalid match count: " + numMatches);
        
        Vector matches = new Vector();
        for (int i=0; i < numMatches; i++) {
            // Read & create entry
            matches.addElement(readObjectEntry(input));
        }
        result.m_matches = new STObject[matches.size()];
        matches.copyInto(result.m_matches);
        input.skipMarks();        
        return result;    
    }   
    
    public void serviceAvailable(ServiceEvent evt) {
        // Only service type 21 produces a LookupEvent; other services are ignored.
        if (evt.getServiceType() == 21) {
            sendEvent(new LookupEvent(this, LookupEvent.LOOKUP_SERVICE_AVAILABLE));
        }
    }
        
    public void loggedIn(LoginEvent evt) {    
        // Every login senses service 21 again, so availability is announced anew for each session.
        m_comm.senseService(21);
    }
    
    public void loggedOut(LoginEvent evt) {

    }

    /**
     * Resolve and group content events go to their handlers; any other event goes to the
     * superclass.
     */
    public void processSTEvent(STEvent event) {
        if (event instanceof ResolveImplEvent) {
            processResolveImplEvent((ResolveImplEvent)event);
        } 
        else if (event instanceof GroupContentEvent) {
            processGroupContentEvent((GroupContentEvent)event);
        }
        else {
            super.processSTEvent(event);
        }
    }
    
    protected void processResolveImplEvent(ResolveImplEvent e) {
        // Only event id 1 starts a resolve and is marked consumed; any other id is left
        // unconsumed.
        switch (e.getId()) {
        case 1 :
            resolveNames(
                e.getResolveId(),
                e.getNamesList(),
                e.getOnlyUnique(),
                e.getExhaustiveLookup(),
                e.getResolveUsers(),
                e.getResolveGroups());
            e.setConsumed(true);
            break;
        }
    }

    protected void processGroupContentEvent(GroupContentEvent e) {
        // Event id 1 starts a group content request through the helper; other ids are ignored.
        switch (e.getId()) {
        case 1 :
            getGroupContent(e.getRequestId(), e.getGroup());
            e.setConsumed(true);
            break;
        }        
    }

    public void gotGroupContent(Integer requestId, STGroup group, STObject[] members) {
        // Posts the members with the same event id code that resolve successes use.
        sendEvent(new GroupContentEvent(this, 
            -2147483647, requestId, group, members));
    }

    public void groupContentFailed(Integer requestId, int reason) {
        // Posts a failure with the same event id code that resolve failures use, carrying the
        // given reason.
        sendEvent(new GroupContentEvent(this, 
            -2147483646, requestId, reason));
    }

}
