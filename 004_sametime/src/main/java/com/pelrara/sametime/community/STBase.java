/*
 * Every channel request, whether it comes from a Channel object or from sendOnChannels, is queued
 * as a ChannelEvent from this component, and processChannelEvent hands it to the kernel. Login,
 * multicast and sense calls instead go to the kernel at once, on the caller's thread. The Kernel
 * subclass answers each callback by queueing a result event, which processSTEvent fans out to the
 * matching listener list or Channel. m_channels links kernel channel ids to Channel objects: an
 * entry is added on a create request or an incoming channel, and it is removed only by
 * channelDestroyed, which also queues the CHANNEL_DESTROYED event.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.community.kernel.VpKernel;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.connection.Connection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The community component: owns the kernel (one login to the community server) and offers it
 * as CommunityService, ChannelService, MultiCastService and ServerAppService.
 *
 * Requests on channels are queued as ChannelEvents and carried out by the kernel on the
 * session's dispatching thread; the kernel's callbacks are queued as events in turn and become
 * listener calls there, so a listener never runs inside the call that caused it.
 */
public class STBase extends STComp
    implements CommunityService, ChannelService, MultiCastService, ServerAppService
{
    /** Reason given to the creator of an incoming channel that no service took. */
    private static final int SERVICE_NOT_AVAILABLE = 0x8000000D;

    /** Reason of a channel request the kernel could not carry out (not logged in, not sent). */
    private static final int CHANNEL_REQUEST_FAILED = 0x80000019;

    /**
     * A Kernel, so its callbacks reach this component's sendEvent, m_login and m_channels; made
     * once in the constructor.
     */
    private Kernel    m_kernel;
    /**
     * One Login for every login; it reads the kernel live, and getLogin hides it while logged out.
     */
    private Login     m_login;

    /** Channel objects by channel id (Integer), from open/receive until destroyed. */
    private Hashtable m_channels = new Hashtable();

    // Listener lists are copied on write, so notification enumerates a stable snapshot.
    private Vector    m_loginListeners = new Vector();
    private Vector    m_serviceListeners = new Vector();
    private Vector    m_multiCastListeners = new Vector();
    private Vector    m_channelServiceListeners = new Vector();
    private Vector    m_multiChannelListeners = new Vector();

    public STBase(STSession session) throws DuplicateObjectException
    {
        super("com.pelrara.sametime.community.STBase", session);
        // The kernel must exist before Login wraps it.
        m_kernel = new Kernel();
        m_login = new Login(m_kernel);
        session.registerComponent(getName(), this);
    }

    ////////////////////////////////////////////////////////////////////
    // Listeners

    public synchronized void addLoginListener(LoginListener l) {
        // Synchronized so that two concurrent changes can't both clone the same old list and lose
        // one; notification reads the field without locking.
        m_loginListeners = added(m_loginListeners, l);
    }

    public synchronized void removeLoginListener(LoginListener l) {
        m_loginListeners = removed(m_loginListeners, l);
    }

    public synchronized void addServiceListener(ServiceListener l) {
        m_serviceListeners = added(m_serviceListeners, l);
    }

    public synchronized void removeServiceListener(ServiceListener l) {
        m_serviceListeners = removed(m_serviceListeners, l);
    }

    public synchronized void addMultiCastListener(MultiCastListener l) {
        m_multiCastListeners = added(m_multiCastListeners, l);
    }

    public synchronized void removeMultiCastListener(MultiCastListener l) {
        m_multiCastListeners = removed(m_multiCastListeners, l);
    }

    public synchronized void addChannelServiceListener(ChannelServiceListener l) {
        m_channelServiceListeners = added(m_channelServiceListeners, l);
    }

    public synchronized void removeChannelServiceListener(ChannelServiceListener l) {
        m_channelServiceListeners = removed(m_channelServiceListeners, l);
    }

    public synchronized void addMultiChannelEventListener(MultiChannelEventListener l) {
        m_multiChannelListeners = added(m_multiChannelListeners, l);
    }

    public synchronized void removeMultiChannelEventListener(MultiChannelEventListener l) {
        m_multiChannelListeners = removed(m_multiChannelListeners, l);
    }

    /**
     * Adding a listener twice makes it called twice; removeElement drops only the first equal
     * entry, and removing a listener not in the list gives an equal copy.
     */
    private static Vector added(Vector list, Object l) {
        Vector v = (Vector) list.clone();
        v.addElement(l);
        return v;
    }

    private static Vector removed(Vector list, Object l) {
        Vector v = (Vector) list.clone();
        v.removeElement(l);
        return v;
    }

    ////////////////////////////////////////////////////////////////////
    // CommunityService / ServerAppService

    public void setConnectivity(Connection[] connections) {
        m_kernel.setConnectivity(connections);
    }

    public void loginByPassword(String host, String name, String password) {
        m_kernel.loginByPassword(host, name, password, null);
    }

    public void loginByToken(String host, String name, String token) {
        m_kernel.loginByToken(host, name, token, null);
    }

    public void loginAsAnon(String host, String name) {
        m_kernel.loginAsAnon(host, name, null);
    }

    public void loginAsServerApp(String host, short loginType, String name, int[] serviceTypes) {
        m_kernel.loginAsServerApp(host, loginType, name, serviceTypes);
    }

    public void logout() {
        m_kernel.logout();
    }

    public boolean isLoggedIn() {
        return m_kernel.isLoggedIn();
    }

    public Login getLogin() {
        // Returns null while the kernel reports no login, and the same object after each login.
        return m_kernel.isLoggedIn() ? m_login : null;
    }

    public void senseService(int serviceType) {
        m_kernel.senseService(serviceType);
    }

    ////////////////////////////////////////////////////////////////////
    // MultiCastService

    public void sendMultiCast(STObject[] to, short type, byte[] data) {
        // Goes straight to the kernel on the caller's thread, unlike channel requests, which wait
        // for dispatch.
        m_kernel.sendMultiCastMsg(to, type, data);
    }

    ////////////////////////////////////////////////////////////////////
    // ChannelService

    public Channel createChannel(int serviceType, int protocolType, int protocolVersion,
                                 EncLevel encLevel, byte[] createData, STId toId) {
        // Priority 7 is used when none is given.
        return createChannel(serviceType, protocolType, protocolVersion, encLevel, createData, toId, (byte) 7);
    }

    public Channel createChannel(int serviceType, int protocolType, int protocolVersion,
                                 EncLevel encLevel, byte[] createData, STId toId, byte priority) {
        return new Channel(this, serviceType, protocolType, protocolVersion, encLevel, createData, toId, priority);
    }

    public void sendOnChannels(Channel[] channels, short msgType, byte[] data, boolean needsSignature) {
        // Channels with no id are skipped: for three channels whose second has none, the kernel
        // gets two ids. An empty array still queues a send with an empty list.
        Vector ids = new Vector();
        for (int i = 0; i < channels.length; i++) {
            Integer id = channels[i].getChannelId();
            if (id != null)
                ids.addElement(id);
        }
        int[] chList = new int[ids.size()];
        for (int i = 0; i < chList.length; i++)
            chList[i] = ((Integer) ids.elementAt(i)).intValue();
        // Queued, so returning only means the request waits for dispatch; a kernel refusal is only
        // logged.
        sendEvent(new ChannelEvent(this, ChannelEvent.SEND_ON_MULTI_CHANNEL, chList, msgType, data, needsSignature));
    }

    // Requests of Channel objects

    void createChannel(Channel channel, STId toId, int serviceType, int prType, int prVersion,
                       EncLevel encLevel, byte[] createData, int subService, byte priority) {
        Integer id = channel.getChannelId();
        // The Channel is known before the request is queued, so kernel callbacks for this id and
        // the failure check in processChannelEvent can find it; Hashtable.put throws on a null id,
        // so the channel must already have one.
        m_channels.put(id, channel);
        sendEvent(new ChannelEvent(this, ChannelEvent.CREATE_CHANNEL, id, toId, serviceType, prType,
                                   prVersion, encLevel, createData, subService, priority));
    }

    void acceptChannel(Channel channel, int serviceType, int prType, int prVersion, EncLevel encLevel,
                       byte[] acceptData, STUserInstance remoteInfo, byte priority) {
        // No m_channels entry is added here, because onAcceptChannel already added the incoming
        // channel.
        sendEvent(new ChannelEvent(this, ChannelEvent.ACCEPT_CHANNEL, channel.getChannelId(), serviceType,
                                   prType, prVersion, encLevel, acceptData, remoteInfo, priority));
    }

    void sendOnChannel(Channel channel, short msgType, byte[] data, boolean needsSignature) {
        sendEvent(new ChannelEvent(this, ChannelEvent.SEND_ON_CHANNEL, channel.getChannelId(), msgType,
                                   data, needsSignature));
    }

    void destroyChannel(Channel channel, int reason, byte[] data) {
        // The entry stays in m_channels until channelDestroyed removes it, either at dispatch or
        // from a kernel callback.
        sendEvent(new ChannelEvent(this, ChannelEvent.DESTROY_CHANNEL, channel.getChannelId(), reason, data));
    }

    ////////////////////////////////////////////////////////////////////
    // Event processing (session dispatching thread)

    protected void processSTEvent(STEvent e) {
        // Only events this component queued are handled here; every event, this component's own
        // included, then goes to super.processSTEvent.
        if (e.getSource() == this) {
            if (e instanceof ChannelEvent) {
                processChannelEvent((ChannelEvent) e);
            } else if (e instanceof LoginEvent) {
                processLoginEvent((LoginEvent) e);
            } else if (e instanceof ServiceEvent) {
                // Every ServiceEvent from this component goes to serviceAvailable, whatever its
                // id.
                Enumeration en = m_serviceListeners.elements();
                while (en.hasMoreElements())
                    ((ServiceListener) en.nextElement()).serviceAvailable((ServiceEvent) e);
            } else if (e instanceof MultiCastEvent) {
                Enumeration en = m_multiCastListeners.elements();
                while (en.hasMoreElements())
                    ((MultiCastListener) en.nextElement()).multiCastReceived((MultiCastEvent) e);
            }
        }
        super.processSTEvent(e);
    }

    private void processLoginEvent(LoginEvent e) {
        Enumeration en = m_loginListeners.elements();
        while (en.hasMoreElements()) {
            LoginListener l = (LoginListener) en.nextElement();
            // Any id other than LOGGED_IN counts as a logout.
            if (e.getId() == LoginEvent.LOGGED_IN)
                l.loggedIn(e);
            else
                l.loggedOut(e);
        }
    }

    private void processChannelEvent(ChannelEvent e) {
        Integer id = e.getChannelId();
        Channel channel;

        switch (e.getId()) {

        case ChannelEvent.CREATE_CHANNEL:
            // The containsKey check keeps out a second CHANNEL_DESTROYED: if the kernel already
            // reported the channel destroyed while failing, channelDestroyed has removed its
            // entry, and listeners hear of the failure only once.
            if (!m_kernel.createChannel(id.intValue(), e.getToId(), e.getServiceType(), e.getProtocolType(),
                                        e.getProtocolVersion(), e.getEncLevel(), e.getData(),
                                        e.getOptions(), e.getPriority())
                && m_channels.containsKey(id)) {
                // not sent and not reported by the kernel: undo its part and report it
                m_kernel.destroyChannel(id.intValue(), CHANNEL_REQUEST_FAILED, null);
                channelDestroyed(id.intValue(), CHANNEL_REQUEST_FAILED, null);
            }
            break;

        case ChannelEvent.ACCEPT_CHANNEL:
            // A failed accept is reported as a destroy only once logged out, and channelDestroyed
            // does nothing if onLogout already removed the entry; while still logged in, nothing
            // is queued here and the entry stays.
            if (!m_kernel.acceptChannel(id.intValue(), e.getServiceType(), e.getProtocolType(),
                                        e.getProtocolVersion(), e.getEncLevel(), e.getData(),
                                        e.getRemoteInfo(), e.getPriority())
                && !m_kernel.isLoggedIn()) {
                channelDestroyed(id.intValue(), CHANNEL_REQUEST_FAILED, null);
            }
            break;

        case ChannelEvent.DESTROY_CHANNEL:
            // When the kernel refuses, the channel is still forgotten and told, with the requested
            // reason and data; on success nothing is queued here.
            if (!m_kernel.destroyChannel(id.intValue(), e.getReason(), e.getDestroyData()))
                channelDestroyed(id.intValue(), e.getReason(), e.getDestroyData());
            break;

        case ChannelEvent.SEND_ON_CHANNEL:
            // A failed send is only logged, and no event is queued for the channel.
            if (!m_kernel.sendOnChannel(id.intValue(), e.getMessageType(), e.getData(), e.isEncrypted()))
                Debug.println(3, "STBase: message not sent on channel " + Integer.toHexString(id.intValue()));
            break;

        case ChannelEvent.SEND_ON_MULTI_CHANNEL:
            // The kernel gives one boolean for the whole list, so the log can't name which
            // channels missed the message.
            if (!m_kernel.multiSendOnChannel(e.getChList(), e.getMessageType(), e.getData(), e.isEncrypted()))
                Debug.println(3, "STBase: message not sent on all channels");
            break;

        case ChannelEvent.CHANNEL_CREATED:
            channel = e.getChannel();
            if (channel != null)
                channel.channelCreated(e);
            break;

        case ChannelEvent.CHANNEL_ACCEPTED:
            channel = e.getChannel();
            // Every ChannelServiceListener sees the channel, even after an earlier one took it;
            // whether anyone took it is checked only after all have run.
            Enumeration en = m_channelServiceListeners.elements();
            while (en.hasMoreElements())
                ((ChannelServiceListener) en.nextElement()).channelReceived(e);
            // nobody accepted, closed or pended it: no service here for it
            if (!channel.isReceived() && channel.getChannelId() != null)
                channel.close(SERVICE_NOT_AVAILABLE, null);
            break;

        case ChannelEvent.CHANNEL_DESTROYED:
            // channelDestroyed sets the channel before it queues its events, so no null check is
            // made here.
            e.getChannel().channelDestroyed(e);
            break;

        case ChannelEvent.CHANNEL_SENT:
            channel = e.getChannel();
            if (channel != null)
                channel.channelSent(e);
            break;

        case ChannelEvent.MULTI_CHANNEL_SENT:
            // Multi-channel listeners hear the message once; then each id still in m_channels at
            // dispatch gets its own CHANNEL_SENT with encrypted false, and ids destroyed meanwhile
            // are skipped. For ids {5, 9} with 9 gone, the listeners get one call and channel 5
            // gets one channelSent.
            Enumeration ml = m_multiChannelListeners.elements();
            while (ml.hasMoreElements())
                ((MultiChannelEventListener) ml.nextElement()).multiChannelMsgReceived(e);
            int[] chList = e.getChList();
            for (int i = 0; i < chList.length; i++) {
                channel = (Channel) m_channels.get(new Integer(chList[i]));
                if (channel != null)
                    channel.channelSent(new ChannelEvent(this, ChannelEvent.CHANNEL_SENT, new Integer(chList[i]),
                                                         e.getMessageType(), e.getData(), false));
            }
            break;

        // Other ids do nothing here but still reach super.processSTEvent.
        default:
            break;
        }
    }

    /** Forgets a channel and queues its CHANNEL_DESTROYED; nothing if it is not known (any more). */
    private void channelDestroyed(int cnlId, int reason, byte[] data) {
        // Hashtable.remove gives null for an unknown id, so when several calls report one channel,
        // as when a destroy and a logout both do, only the first queues an event.
        Channel channel = (Channel) m_channels.remove(new Integer(cnlId));
        if (channel == null)
            return;
        ChannelEvent evt = new ChannelEvent(this, ChannelEvent.CHANNEL_DESTROYED, new Integer(cnlId), reason, data);
        // The event carries the Channel because its m_channels entry is already gone when the
        // event is dispatched.
        evt.setChannel(channel);
        sendEvent(evt);
    }

    ////////////////////////////////////////////////////////////////////
    // The kernel: its callbacks become events

    private class Kernel extends VpKernel {

        protected void onLogin() {
            super.onLogin();
            sendEvent(new LoginEvent(STBase.this, LoginEvent.LOGGED_IN, m_login, 0));
        }

        protected void onLogout(int why) {
            super.onLogout(why);
            // the kernel has forgotten its channels: close ours
            Enumeration en = ((Hashtable) m_channels.clone()).keys();
            while (en.hasMoreElements())
                channelDestroyed(((Integer) en.nextElement()).intValue(), why, null);
            sendEvent(new LoginEvent(STBase.this, LoginEvent.LOGGED_OUT, m_login, why));
        }

        protected void onServiceSensed(int serviceType) {
            super.onServiceSensed(serviceType);
            sendEvent(new ServiceEvent(STBase.this, ServiceEvent.SERVICE_AVAILABLE, serviceType));
        }

        protected int onAcceptChannel(int cnlId, int serviceType, int prType, int prVersion,
                                      EncLevel encLevel, byte[] cnlData, byte[][] outData,
                                      STUserInstance remoteUserInst, byte priority) {
            super.onAcceptChannel(cnlId, serviceType, prType, prVersion, encLevel, cnlData, outData,
                                  remoteUserInst, priority);
            ChannelEvent evt = new ChannelEvent(STBase.this, ChannelEvent.CHANNEL_ACCEPTED, new Integer(cnlId),
                                                serviceType, prType, prVersion, encLevel, cnlData,
                                                remoteUserInst, priority);
            // The Channel and its entry exist before the event is dispatched, so sends or a
            // destroy for this id that arrive first can find it; the event keeps the same Channel.
            Channel channel = new Channel(STBase.this, evt);
            evt.setChannel(channel);
            m_channels.put(new Integer(cnlId), channel);
            sendEvent(evt);
            return 1;   // pending until a service accepts or closes it
        }

        protected void onCreateChannel(int cnlId, int serviceType, int prType, int prVersion,
                                       EncLevel encLevel, EncLevel minEncLevel, byte[] cnlData,
                                       STUserInstance remoteUserInst, byte priority) {
            super.onCreateChannel(cnlId, serviceType, prType, prVersion, encLevel, minEncLevel, cnlData,
                                  remoteUserInst, priority);
            // like CHANNEL_SENT: a destroy right behind the accept may forget the channel first
            ChannelEvent evt = new ChannelEvent(STBase.this, ChannelEvent.CHANNEL_CREATED, new Integer(cnlId),
                                                serviceType, prType, prVersion, encLevel, minEncLevel, cnlData,
                                                remoteUserInst, priority);
            evt.setChannel((Channel) m_channels.get(new Integer(cnlId)));
            sendEvent(evt);
        }

        protected void onDestroyChannel(int cnlId, int reason, byte[] cnlData) {
            super.onDestroyChannel(cnlId, reason, cnlData);
            // A destroy for a channel never known, or already removed, queues nothing.
            channelDestroyed(cnlId, reason, cnlData);
        }

        protected void onSendOnChannel(int cnlId, short msgType, byte[] msgData, boolean encrypted) {
            super.onSendOnChannel(cnlId, msgType, msgData, encrypted);
            // the channel is taken now: a destroy that follows may forget it before this is dispatched
            ChannelEvent evt = new ChannelEvent(STBase.this, ChannelEvent.CHANNEL_SENT, new Integer(cnlId),
                                                msgType, msgData, encrypted);
            evt.setChannel((Channel) m_channels.get(new Integer(cnlId)));
            sendEvent(evt);
        }

        protected void onMultiSendOnChannel(int[] chIds, short msgType, byte[] msgData) {
            super.onMultiSendOnChannel(chIds, msgType, msgData);
            // Only the ids travel with the event; their Channels are looked up at dispatch, unlike
            // CHANNEL_SENT, which binds its channel now.
            sendEvent(new ChannelEvent(STBase.this, ChannelEvent.MULTI_CHANNEL_SENT, chIds, msgType,
                                       msgData, false));
        }

        protected void onMultiCast(STUser fromUser, short type, byte[] data) {
            super.onMultiCast(fromUser, type, data);
            sendEvent(new MultiCastEvent(STBase.this, MultiCastEvent.MULTICAST_RECEIVED, fromUser, type, data));
        }
    }
}
