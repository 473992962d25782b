package com.pelrara.sametime.directory;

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
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The directory service's channel work. Once the community has the service (sensed after
 * login), one channel to it is kept open; DirectoryComp's requests go out on it and the answers
 * come back as DirectoryEvents.
 *
 * Messages on the channel (service and protocol type DIRECTORY_SERVICE, version 0). Each request
 * starts with the request id; its answer has the same message type and reads
 * "int requestId; int rc" (0 = ok, otherwise the failure reason), then if ok:
 *   MSG_QUERY_DIRECTORIES  req: int requestId
 *                          ans: int n; n * (int directoryId; UTF title)
 *   MSG_OPEN               req: int requestId; int directoryId
 *                          ans: int handle; int chunkSize
 *   MSG_CLOSE              req: int requestId; int handle                         (no answer)
 *   MSG_QUERY_SORTED       req: int requestId; int handle; short sortOption; boolean ascending
 *                          ans: entries (the next chunk in that order)
 *   MSG_QUERY_FILTERED     req: int requestId; int handle; short filterType; UTF filter
 *                          ans: entries (the first chunk of the matches, by name)
 *   entries = int n; n * (short kind (ENTRY_USER / ENTRY_GROUP); STId; UTF name; UTF desc)
 */
class DirectoryImpl extends STCompImpl
        implements ChannelListener, LoginListener, ServiceListener
{
    static final int DIRECTORY_SERVICE = 0x1A;

    static final short MSG_QUERY_DIRECTORIES = 1;
    static final short MSG_OPEN = 2;
    static final short MSG_CLOSE = 3;
    static final short MSG_QUERY_SORTED = 4;
    static final short MSG_QUERY_FILTERED = 5;

    static final short ENTRY_USER = 1;
    static final short ENTRY_GROUP = 2;

    /** Reason of requests made while the service is not there (the "service down" reason). */
    private static final int SERVICE_NOT_AVAILABLE = -2147483635;

    private ChannelService m_channelService;
    private CommunityService m_comm;
    private Channel m_channel;
    private boolean m_channelOpen = false;
    /** requestId -> Integer id of the failure event to send if the channel goes before the answer */
    private Hashtable m_pending = new Hashtable();

    public DirectoryImpl(STSession session) throws DuplicateObjectException
    {
        super("com.pelrara.sametime.directory.DirectoryComp", session);

        STCompApi base = session.getCompApi("com.pelrara.sametime.community.STBase");
        if (null != base)
            componentLoaded(base);
    }

    protected void componentLoaded(STCompApi comp)
    {
        if ((null == m_channelService) && (comp instanceof ChannelService))
            m_channelService = (ChannelService) comp;

        if ((null == m_comm) && (comp instanceof CommunityService)) {
            m_comm = (CommunityService) comp;
            m_comm.addLoginListener(this);
            m_comm.addServiceListener(this);
            if (m_comm.isLoggedIn())
                m_comm.senseService(DIRECTORY_SERVICE);
        }
    }

    protected void processSTEvent(STEvent e)
    {
        if (e instanceof DirectoryEvent)
            processRequest((DirectoryEvent) e);
        else
            super.processSTEvent(e);
    }

    private synchronized void processRequest(DirectoryEvent e)
    {
        int failId;
        switch (e.getId()) {
        case 0:
            failId = 7;
            break;
        case 1:
            failId = 9;
            break;
        case 2:
            failId = 0;
            break;
        case 3:
        case 5:
            failId = 12;
            break;
        default:
            return; // answers, sent by this part
        }

        if (!m_channelOpen) {
            if (failId != 0)
                sendEvent(new DirectoryEvent(this, failId, e.getRequestId(), SERVICE_NOT_AVAILABLE));
            return;
        }

        try {
            NdrOutputStream out = new NdrOutputStream();
            out.writeInt(e.getRequestId().intValue());
            short msgType;
            switch (e.getId()) {
            case 0:
                msgType = MSG_QUERY_DIRECTORIES;
                break;
            case 1:
                msgType = MSG_OPEN;
                out.writeInt(e.getDirectory().getId());
                break;
            case 2:
                msgType = MSG_CLOSE;
                out.writeInt(e.getHandle());
                break;
            case 3:
                msgType = MSG_QUERY_SORTED;
                out.writeInt(e.getHandle());
                out.writeShort(e.getOption());
                out.writeBoolean(e.isAscending());
                break;
            default:
                msgType = MSG_QUERY_FILTERED;
                out.writeInt(e.getHandle());
                out.writeShort(e.getOption());
                out.writeUTF(e.getFilter());
                break;
            }
            if (failId != 0)
                m_pending.put(e.getRequestId(), new Integer(failId));
            m_channel.sendMsg(msgType, out.toByteArray(), false);
        } catch (IOException ex) {
            Debug.printException(3, "Directory: request not written", ex);
        }
    }

    public synchronized void channelMsgReceived(ChannelEvent evt)
    {
        NdrInputStream in = new NdrInputStream(evt.getData());
        Integer requestId = null;
        try {
            requestId = new Integer(in.readInt());
            Integer failId = (Integer) m_pending.remove(requestId);
            if (null == failId)
                return;
            int rc = in.readInt();
            if (rc != 0) {
                sendEvent(new DirectoryEvent(this, failId.intValue(), requestId, rc));
                return;
            }
            switch (evt.getMessageType()) {
            case MSG_QUERY_DIRECTORIES:
                Directory[] dirs = new Directory[in.readInt()];
                for (int i = 0; i < dirs.length; i++)
                    dirs[i] = new Directory(in.readInt(), in.readUTF());
                sendEvent(new DirectoryEvent(this, 8, requestId, dirs));
                break;
            case MSG_OPEN:
                int handle = in.readInt();
                sendEvent(new DirectoryEvent(this, 10, requestId, in.readInt(), handle));
                break;
            default:
                STObject[] entries = new STObject[in.readInt()];
                for (int i = 0; i < entries.length; i++) {
                    short kind = in.readShort();
                    STId id = new STId(in);
                    String name = in.readUTF();
                    String desc = in.readUTF();
                    if (kind == ENTRY_GROUP)
                        entries[i] = new STGroup(id, name, desc);
                    else
                        entries[i] = new STUser(id, name, desc);
                }
                sendEvent(new DirectoryEvent(this, 11, requestId, entries));
                break;
            }
        } catch (IOException ex) {
            Debug.printException(3, "Directory: bad answer", ex);
        }
    }

    public synchronized void channelOpened(ChannelEvent evt)
    {
        m_channelOpen = true;
        sendEvent(new DirectoryEvent(this, 13, null));
    }

    public void channelOpenFailed(ChannelEvent evt)
    {
        channelClosed(evt);
    }

    public synchronized void channelClosed(ChannelEvent evt)
    {
        evt.getChannel().removeChannelListener(this);
        if (evt.getChannel() == m_channel)
            serviceLost(evt.getReason());
    }

    /** Fails the requests still waiting for an answer and reports the service as gone. */
    private void serviceLost(int reason)
    {
        boolean wasOpen = m_channelOpen;
        m_channel = null;
        m_channelOpen = false;
        Enumeration en = m_pending.keys();
        while (en.hasMoreElements()) {
            Integer requestId = (Integer) en.nextElement();
            sendEvent(new DirectoryEvent(this, ((Integer) m_pending.get(requestId)).intValue(),
                                         requestId, reason));
        }
        m_pending.clear();
        if (wasOpen)
            sendEvent(new DirectoryEvent(this, 14, null));
    }

    public synchronized void serviceAvailable(ServiceEvent evt)
    {
        if (evt.getServiceType() != DIRECTORY_SERVICE || null != m_channel)
            return;
        m_channel = m_channelService.createChannel(DIRECTORY_SERVICE, DIRECTORY_SERVICE, 0,
                                                   EncLevel.ENC_LEVEL_NONE, null, null);
        m_channel.addChannelListener(this);
        m_channel.open();
    }

    public void loggedIn(LoginEvent evt)
    {
        m_comm.senseService(DIRECTORY_SERVICE);
    }

    public synchronized void loggedOut(LoginEvent evt)
    {
        if (null != m_channel)
            serviceLost(evt.getReason());
    }
}
