package com.pelrara.sametime.reflector;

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
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Reflector finder service component.
 */
public class ReflectorFinderComp extends STComp implements ReflectorFinderService
{
	/**
	 * Registered reflector list changed listeners.
	 */
	private HashSet m_listeners = new HashSet();
	/**
	 * Channel service pointer.
	 */
	private ChannelService m_channelService;
	/**
	 * Community service pointer.
	 */
	private CommunityService m_comm;
	/**
	 * Login listener.
	 */
	private LoginListener   m_loginListener;
	/**
	 * Service listener, registered once.
	 */
	private ServiceListener m_serviceListener;
	/**
	 * Reflector request channel.
	 */
	private Channel m_channel;
	/**
	 * Reflector list (local cache).
	 */
	private volatile List m_reflectorList;

	/**
	 * Constructs the reflector finder component and registers it with the session.
	 * @param	session		Session interface from client framework
	 * @exception	DuplicateObjectException
	 */
	public ReflectorFinderComp(STSession session)
		throws DuplicateObjectException
	{
		// Both APIs come from the same component; either is null if it is not loaded yet, and
		// componentLoaded fills it in later.
		super(ReflectorFinderService.COMP_NAME, session);
		session.registerComponent(getName(),this);
		m_channelService = (ChannelService)session.getCompApi("com.pelrara.sametime.community.STBase");
		m_comm = (CommunityService)session.getCompApi("com.pelrara.sametime.community.STBase");

		// Subscribe for information about successful login.
		m_loginListener =  new LoginListener(){
			public void loggedIn(LoginEvent ev)
			{
				ReflectorFinderComp.this.loggedIn(ev);
			}
			public void loggedOut(LoginEvent ev)
			{
				ReflectorFinderComp.this.loggedOut(ev);
			}
		};
                
		// When already logged in no loggedIn event will follow, so subscribe now.
		if (null != m_comm) {
			m_comm.addLoginListener(m_loginListener);
			if (m_comm.isLoggedIn()) {
				subscribeToService();
			}
		}
	}

	/**
	 * Starts the service.
	 */
	protected void start()
	{
		Debug.println(this + " Started");
	}

	/**
	 * This method stops the service.
	 */
	protected void stop()
	{
		Debug.println(this + " Stopped");
	}

	/**
	 * This callback method is invoked when the session loads a component.<br>
	 * In this case if we are interested in the content of the component then we pick up
	 * its API.
	 * @param	comp - component api
	 */
	protected void componentLoaded(STCompApi comp)
	{
		// Only the first instance of each service is taken.
		if (null == m_channelService && comp instanceof ChannelService) {
			m_channelService = (ChannelService)comp;
		}

		if (null == m_comm && comp instanceof CommunityService) {
			m_comm = (CommunityService)comp;
			// Same steps as the constructor, for a community service that loads later.
			m_comm.addLoginListener(m_loginListener);
			if (m_comm.isLoggedIn()) {
				subscribeToService();
			}
		}
	}

	/**
	 * Registers listener interested in reflector changes.
	 * @param	l - listener of type ReflectorFinderListener.
	 */
	public void addReflectorFinderListener(final ReflectorFinderListener l)
	{
		// Registration runs later on the session invoker, so a remove called before it runs does
		// not cancel it.
		Runnable r = new Runnable() {
			public void run() {
				synchronized (m_listeners) {
					// Fake an event if we have info.
					List rl = m_reflectorList;
					// Only a new listener gets the current non-empty list; a repeat add gets no
					// extra event and the HashSet keeps one entry.
					if (rl != null && rl.size() > 0 && !m_listeners.contains(l)) {
						sendFakeChangedEvent(l, rl);
					}
					m_listeners.add(l);
				}
			}
		};

		getSession().getInvoker().invokeLater(r);
	}

	/**
	 * Deregisters listener interested in reflector changes.
	 * @param	l - listener of type ReflectorFinderListener
	 */
	public void removeReflectorFinderListener(ReflectorFinderListener l)
	{
		// Same lock as delivery, so removal waits for a notification in progress to finish.
		synchronized (m_listeners) {
			m_listeners.remove(l);
		}
	}

	/**
	 * The loggedIn event. Subscribes to the reflector service.
	 * @param	ev - login event
	 */
	protected void loggedIn(LoginEvent ev)
	{
		subscribeToService();
	}

	/**
	 * The service listener is added only once; the m_channel null check in serviceAvailable keeps
	 * repeat events from opening a second channel.
	 */
	protected void subscribeToService()
	{
		if (null != m_comm) {
			// Subscribe to be notified when the reflector service is available.
			if (null == m_serviceListener) {
				m_serviceListener = new ServiceListener() {
					public void serviceAvailable(ServiceEvent ev)
					{
						ReflectorFinderComp.this.serviceAvailable(ev);
					}
				};
				m_comm.addServiceListener(m_serviceListener);
			}
			// Same service type that serviceAvailable matches and the channel is created for.
			m_comm.senseService(-2147483566);
		}
	}
	/**
	 * The loggedOut event.
	 * @param	ev - login event
	 */
	protected void loggedOut(LoginEvent ev)
	{
		// Forget current channel if any
		m_channel = null;
	}

	/**
	 * The service available changed event.
	 * @param	ev - service event.
	 */
	protected void serviceAvailable(ServiceEvent ev)
	{
		// Look for the reflector service, if no channel is open yet.
		if (ev.getServiceType() == -2147483566 && m_channel == null) {
			// Open reflector channel.
			m_channel = m_channelService.createChannel(-2147483566, 82, 1, EncLevel.ENC_LEVEL_NONE, null, null);
			// Attached before open, so the open outcome reaches the handlers below.
			m_channel.addChannelListener(new ChannelListener(){

				public void channelOpened(ChannelEvent e)
				{
					ReflectorFinderComp.this.channelOpened(e);
				}

				public void channelOpenFailed(ChannelEvent e)
				{
					ReflectorFinderComp.this.channelOpenFailed(e);
				}

				public void channelClosed(ChannelEvent e)
				{
					ReflectorFinderComp.this.channelClosed(e);
				}

				public void channelMsgReceived(ChannelEvent e)
				{
					ReflectorFinderComp.this.channelMsgReceived(e);
				}
			});
			m_channel.open();
		}
	}

	/**
	 * Channel opened.
	 * @param e - channel opened event
	 */
	protected void channelOpened(ChannelEvent e)
	{
		// The open event may carry a first message; it is handled like any later one.
		byte[] data = e.getData();
		if (data != null) {
			try {
				handleIncommingMsg(e.getData());
			} catch (IOException ex) {
				Debug.printException(3,"Bad message from reflector finder: ", ex);
			}
		}
	}

	/**
	 * Channel failed to open.
	 * @param e - channel event
	 */
	protected void channelOpenFailed(ChannelEvent e)
	{
		Debug.println("ReflectorFinder: channel open failed, reason = " + e.getReason());
		// Clearing the channel lets the next serviceAvailable open a new one.
		m_channel = null;
	}

	/**
	 * Channel closed.
	 * @param e - channel event
	 */
	protected void channelClosed(ChannelEvent e)
	{
		Debug.println("ReflectorFinder: channel closed, reason = " + e.getReason());
		m_channel = null;
		// No reflector list (empty).
		m_reflectorList = null;
		// Listeners get an empty array, never null.
		sendChangedNotification();
	}

	/**
	 * Channel incoming msg.
	 * @param e - channel event
	 */
	protected void channelMsgReceived(ChannelEvent e)
	{
		try {
			handleIncommingMsg(e.getData());
		} catch (IOException ex) {
			Debug.printException(3,"Bad message from reflector finder: ", ex);
		}

	}

	protected void handleIncommingMsg(byte[] data) throws IOException
	{
		NdrInputStream is = new NdrInputStream(data);
		// Each message starts with a short id; only 0 is handled, the rest are logged and dropped.
		short msgId = is.readShort();
		switch (msgId) {
		case 0:	handleListChangedMsg(is);
			break;
		default:
			Debug.println("Warning: unknown message from reflector finder: " + msgId);
			break;
		}
	}

	protected void handleListChangedMsg(NdrInputStream is) throws IOException
	{
		// A zero or negative count gives an empty list.
		int nEntries = is.readInt();
		ArrayList list = new ArrayList();

		// A truncated entry throws before the assignment below, so the cached list stays as it
		// was.
		while (nEntries-- > 0) {
			list.add(new ReflectorInfo(is));
		}
		// Copy on write - without locking or copying.
		m_reflectorList = list;

		sendChangedNotification();
	}

	/**
	 * Notify listeners about reflector list change.
	 */
	protected void sendChangedNotification()
	{
		// Read once; listeners are called holding the m_listeners lock, so adds and removes from
		// other threads wait until delivery ends.
		ReflectorInfo[] list = getListAsArray(m_reflectorList);
		final ReflectorFinderEvent e = new ReflectorFinderEvent(this, 1, list);

		synchronized (m_listeners) {
			for (Iterator i = new ArrayList(m_listeners).iterator(); i.hasNext(); ) {
				ReflectorFinderListener l = (ReflectorFinderListener)i.next();
				l.ReflectorListChanged(e);
			}
		}
	}

	/**
	 * Get the reflector list.
	 * @return array or reflector info entries
	 */
	public ReflectorInfo[] getReflectorList()
	{
		return getListAsArray(m_reflectorList);
	}

	/**
	 * Get/create the reflector list as an array
	 * @param l - reflector info list
	 * @return	an array containing reflector info elements.
	 */
	private ReflectorInfo[] getListAsArray(List l)
	{
		if (l == null || l.size() == 0) {
			// Never null, as the interface promises.
			return new ReflectorInfo[0];
		} else {
			// A new array each call, so callers can change it without touching the cache.
			return (ReflectorInfo[])l.toArray(new ReflectorInfo[l.size()]);
		}
	}

	/**
	 * Fake an list changed event to a single listener.
	 * @param	l - listener to notify
	 * @param	rl - reflector info list
	 */
	private void sendFakeChangedEvent(ReflectorFinderListener l, List rl)
	{
		ReflectorInfo[] list = getListAsArray(rl);
		ReflectorFinderEvent e = new ReflectorFinderEvent(this, 1, list);
		l.ReflectorListChanged(e);
	}
}
