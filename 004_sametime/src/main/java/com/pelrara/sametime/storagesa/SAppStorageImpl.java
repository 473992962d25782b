/*
 * Owns the storage channel and its bookkeeping. Requests from SAppStorageComp are sent at once
 * when the channel is open; otherwise they are queued and the channel is opened on demand. Sent
 * requests are kept by id until a reply removes them, and replies and failures go back as result
 * events. Login state drives service sensing and availability. A logout, close or failed open ends
 * the channel and answers every outstanding request with a non-zero result.
 */
package com.pelrara.sametime.storagesa;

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
import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Talks to the server's storage service over one channel (service and protocol type
 * STORAGE_SERVICE). Messages, all in NDR:
 * <pre>
 * query 1:       int requestId; STId user; int n; n x STAttribute (key only)
 * store 2:       int requestId; STId user; int n; n x STAttribute
 * reply 0x8001:  int requestId; int result; [result 0: int n; n x STAttribute]
 * reply 0x8002:  int requestId; int result
 * </pre>
 * Result 0 is success, 17 an attribute that does not exist.
 */
class SAppStorageImpl extends STCompImpl implements ChannelListener, LoginListener, ServiceListener
{
    /**
     * One value serves as the service type sensed and as both the service and protocol type of the
     * channel.
     */
    static final int STORAGE_SERVICE = 0x80000018;

    private static final short MSG_QUERY = 1;
    private static final short MSG_STORE = 2;
    private static final short MSG_QUERY_REPLY = (short) 0x8001;
    private static final short MSG_STORE_REPLY = (short) 0x8002;

    private ChannelService   m_channelService;
    private CommunityService m_comm;
    private Channel          m_channel;
    /** Requests (StorageEvent) waiting for the channel to open. */
    private Vector           m_waiting = new Vector();
    /** Requests sent and not answered yet, by request id. */
    private Hashtable        m_sent = new Hashtable();

    SAppStorageImpl(STSession session) throws DuplicateObjectException
    {
        super("com.pelrara.sametime.storagesa.SAppStorageComp", session);
        // Hooks up now when the community base is already present; the hook-up itself lives in
        // componentLoaded, so it also serves any later call with that component.
        STCompApi base = session.getCompApi("com.pelrara.sametime.community.STBase");
        if (base != null)
            componentLoaded(base);
    }

    protected void componentLoaded(STCompApi comp)
    {
        // Only the first CommunityService is taken, and the same object is used as the
        // ChannelService. Sensing right away covers a login that happened before this component
        // existed, which loggedIn alone would miss.
        if (m_comm == null && comp instanceof CommunityService) {
            m_channelService = (ChannelService) comp;
            m_comm = (CommunityService) comp;
            m_comm.addLoginListener(this);
            m_comm.addServiceListener(this);
            if (m_comm.isLoggedIn())
                m_comm.senseService(STORAGE_SERVICE);
        }
    }

    public void loggedIn(LoginEvent event)
    {
        m_comm.senseService(STORAGE_SERVICE);
    }

    public void loggedOut(LoginEvent event)
    {
        // Detaching first keeps a later close of this channel from running failAll again. failAll
        // answers all requests with the logout reason before listeners hear that the service is
        // gone.
        if (m_channel != null)
            m_channel.removeChannelListener(this);
        failAll(event.getReason());
        sendEvent(new StorageEvent(this, StorageEvent.SERVICE_UNAVAILABLE, null, null, event.getReason(), null));
    }

    public void serviceAvailable(ServiceEvent event)
    {
        if (event.getServiceType() == STORAGE_SERVICE)
            sendEvent(new StorageEvent(this, StorageEvent.SERVICE_AVAILABLE, null, null, 0, null));
    }

    protected void processSTEvent(STEvent event)
    {
        if (event instanceof StorageEvent && (event.getId() == StorageEvent.QUERY_ATTR
                                              || event.getId() == StorageEvent.STORE_ATTR)) {
            StorageEvent request = (StorageEvent) event;
            // A channel that exists but is not open is still opening, so the request only joins
            // the queue. For example, with two queries before the open, the first creates and
            // opens the channel, both wait, and channelOpened sends them in order.
            if (m_channel != null && m_channel.isOpen()) {
                send(request);
            } else {
                m_waiting.addElement(request);
                if (m_channel == null) {
                    m_channel = m_channelService.createChannel(STORAGE_SERVICE, STORAGE_SERVICE, 0,
                                                               EncLevel.ENC_LEVEL_NONE, null, null);
                    m_channel.addChannelListener(this);
                    m_channel.open();
                }
            }
            // Marked consumed so the request is not handled further.
            event.setConsumed(true);
        } else {
            super.processSTEvent(event);
        }
    }

    private void send(StorageEvent request)
    {
        boolean query = request.getId() == StorageEvent.QUERY_ATTR;
        try {
            NdrOutputStream out = new NdrOutputStream();
            out.writeInt(request.getRequestId().intValue());
            request.getUser().getId().dump(out);
            Vector attrs = request.getAttrList();
            out.writeInt(attrs.size());
            for (int i = 0; i < attrs.size(); i++)
                ((STAttribute) attrs.elementAt(i)).dump(out, !query);
            // Recorded before the message goes out, so the reply can find the request and its
            // user.
            m_sent.put(request.getRequestId(), request);
            m_channel.sendMsg(query ? MSG_QUERY : MSG_STORE, out.toByteArray(), false);
        } catch (IOException e) {
            Debug.println("SAppStorageImpl: cannot write request " + e);
            // A write failure is reported as REQUEST_FAILED with result Integer.MIN_VALUE, the
            // value failAll also uses when the reason is 0.
            sendEvent(new StorageEvent(this, StorageEvent.REQUEST_FAILED, request.getRequestId(),
                                       request.getUser(), -2147483648, null));
        }
    }

    public void channelOpened(ChannelEvent event)
    {
        for (int i = 0; i < m_waiting.size(); i++)
            send((StorageEvent) m_waiting.elementAt(i));
        // Cleared only after all are sent; later requests see the open channel and are sent
        // directly.
        m_waiting.removeAllElements();
    }

    public void channelMsgReceived(ChannelEvent event)
    {
        short type = event.getMessageType();
        if (type != MSG_QUERY_REPLY && type != MSG_STORE_REPLY)
            return;
        try {
            NdrInputStream in = new NdrInputStream(event.getData());
            Integer requestId = new Integer(in.readInt());
            int result = in.readInt();
            // Removing the entry ends tracking of the request. A reply to an unknown id still
            // produces an event, with a null user.
            StorageEvent request = (StorageEvent) m_sent.remove(requestId);
            Vector attrs = new Vector();
            // Attributes are read only from a successful query reply; every other reply gets an
            // empty list, never null. For example, a query answered with result 17 gives
            // ATTR_QUERIED, result 17 and no attributes.
            if (type == MSG_QUERY_REPLY && result == 0) {
                int n = in.readInt();
                for (int i = 0; i < n; i++)
                    attrs.addElement(new STAttribute(in));
            }
            sendEvent(new StorageEvent(this, type == MSG_QUERY_REPLY ? StorageEvent.ATTR_QUERIED
                                                                     : StorageEvent.ATTR_STORED,
                                       requestId, request == null ? null : request.getUser(),
                                       result, attrs));
        } catch (IOException e) {
            // A reply that cannot be read is only logged, and no event is sent for it.
            Debug.println("SAppStorageImpl: cannot read reply " + e);
        }
    }

    /** Every request not answered yet gets its answer, with the close reason as result. */
    public void channelClosed(ChannelEvent event)
    {
        // Stops listening to the dead channel; failAll drops the reference, so the next request
        // creates a new channel.
        event.getChannel().removeChannelListener(this);
        failAll(event.getReason());
    }

    private void failAll(int reason)
    {
        m_channel = null;
        Vector failed = new Vector();
        // Both sets are copied before clearing, so the events below go out with the bookkeeping
        // already empty. Sent requests come in Hashtable order, then waiting ones in queue order.
        for (Enumeration e = m_sent.elements(); e.hasMoreElements();)
            failed.addElement(e.nextElement());
        for (int i = 0; i < m_waiting.size(); i++)
            failed.addElement(m_waiting.elementAt(i));
        m_sent.clear();
        m_waiting.removeAllElements();
        // A zero reason would read as success, so it becomes Integer.MIN_VALUE.
        if (reason == 0)
            reason = -2147483648;
        for (int i = 0; i < failed.size(); i++) {
            StorageEvent request = (StorageEvent) failed.elementAt(i);
            // Failures come as the normal result ids with a non-zero result and an empty list, not
            // as REQUEST_FAILED. For example, a pending store after a close with reason 0 gives
            // ATTR_STORED with result Integer.MIN_VALUE.
            sendEvent(new StorageEvent(this, request.getId() == StorageEvent.QUERY_ATTR
                                             ? StorageEvent.ATTR_QUERIED : StorageEvent.ATTR_STORED,
                                       request.getRequestId(), request.getUser(), reason, new Vector()));
        }
    }

    public void channelOpenFailed(ChannelEvent event)
    {
        // A failed open is handled as a close: pending requests are answered, and the next request
        // tries a new channel.
        channelClosed(event);
    }
}
