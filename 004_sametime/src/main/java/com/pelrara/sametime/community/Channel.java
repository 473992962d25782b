/*
 * Represents one channel, either built for outgoing use and started with open, or built from an
 * accepted incoming event, and it forwards create, accept, send and destroy requests to an STBase.
 * channelCreated, channelDestroyed and channelSent are the protected entry points that update the
 * channel's fields and notify each registered ChannelListener. The channel id must be null before
 * open and non-null before accept, sendMsg and close, and channelDestroyed sets it back to null.
 * The listener vector is replaced rather than edited on add and remove, so the notifying methods
 * can enumerate a snapshot without holding the lock.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

public class Channel {

	/**
	 * Null until open assigns one or an incoming event supplies it, and null again after
	 * channelDestroyed.
	 */
	private Integer         m_channelId;

	private int             m_serviceType;
	private int             m_prType;
	private int             m_prVersion;
	private EncLevel        m_encLevel;
	private byte[]          m_createData;
	/**
	 * Null for an outgoing channel until channelCreated fills it.
	 */
	private STUserInstance  m_remoteInfo;
	private STId            m_toId;
	private byte 			m_priority;
	
	private boolean         m_isOpen;
	private boolean         m_isPending;
	private boolean         m_isReceived;

	private STBase          m_vpBase;
	private Vector          m_listenerList;

	
	
	/**
	 * Constructor for an outgoing channel
	 */
	protected Channel(STBase                vpBase,
			  int                   serviceType,
			  int                   prType,
			  int                   prVersion,
			  EncLevel              encLevel,
			  byte[]                createData,
			  STId                  toId,
	 		  byte 				priority)
	{
		
		m_listenerList = new Vector();
		m_serviceType = -1;
		m_prType = -1;
		m_prVersion = -1;

		m_isOpen = false;
		m_isPending = false;
		m_isReceived = false;
		
		m_priority = 7;
		
		m_vpBase = vpBase;
		m_serviceType = serviceType;
		m_prType = prType;
		m_prVersion = prVersion;
		m_encLevel = encLevel;
		m_createData = createData;
		m_toId = toId;
		m_priority = priority;
	}

	
	/**
	 * Constructor for an incoming channel
	 */
	protected Channel(STBase vpBase,  ChannelEvent evt) {
		
		m_listenerList = new Vector();
		m_serviceType = -1;
		m_prType = -1;
		m_prVersion = -1;
		m_isOpen = false;
		m_isPending = false;
		m_isReceived = false;

		m_priority = 7;
		
		// Only an accepted-kind event is expected, and its remote info must be non-null because
		// its id becomes m_toId.
		Debug.stAssert(evt.getId() == ChannelEvent.CHANNEL_ACCEPTED);

		m_vpBase = vpBase;

		//
		// Channel service fields
		m_channelId = evt.getChannelId();
		m_serviceType = evt.getServiceType();
		m_prType = evt.getProtocolType();
		m_prVersion = evt.getProtocolVersion();
		m_encLevel = evt.getEncLevel();
		m_createData = evt.getData();

		//
		// Channel fields
		m_remoteInfo = evt.getRemoteInfo();
		m_toId = m_remoteInfo.getId();
		
		m_priority = evt.getPriority();
				
		// An incoming channel stays pending until accept or close clears the flag.
		m_isPending = true;
		m_isReceived = false;
	}
	
	
	/**
	 * Methods to manipulate Channel Listeners
	 */
	public synchronized void addChannelListener(ChannelListener l) {
		// Copy-on-write: an enumeration already running in a notifier keeps walking the old
		// vector, so adding or removing a listener during notification does not disturb it.
		Vector v = (Vector)m_listenerList.clone();
		v.addElement(l);
		m_listenerList = v;
	}
	
	public synchronized void removeChannelListener(ChannelListener l) {		
		Vector v = (Vector)m_listenerList.clone();
		v.removeElement(l);
		m_listenerList = v;
	}

	public synchronized void open() {
		Debug.stAssert(m_channelId == null);
		// The id is set before the request is passed on, so the channel reaches createChannel with
		// an id.
		m_channelId = STCompPart.getUniqueId();		
		m_vpBase.createChannel(this, m_toId, m_serviceType, m_prType, m_prVersion, m_encLevel, m_createData, 0, m_priority);
	}
	
	/**
	 * Wrapper for accept
	 */
		public void accept(EncLevel encLevel, byte[] acceptData) {
			// Passing 7 raises the priority only when the current one is below 7, e.g. 5 becomes 7
			// while 9 stays 9.
			accept (encLevel, acceptData, (byte) 7);
	}
	
	public synchronized void accept(EncLevel encLevel, byte[] acceptData, byte priority) {
		// Requires a channel id. The priority only rises, and never above 15: with a current value
		// of 7, an argument of 10 gives 10, while 20 or 3 leaves it at 7. Because byte is signed,
		// a negative argument never wins.
		Debug.stAssert(m_channelId != null);

		//if the incoming priority is "better"
		//i.e. higher number
		if (priority > m_priority && priority <= 15) 
			m_priority = priority;
		
		m_isPending = false;
		m_isReceived = true;
		// The stored remote info and the possibly raised m_priority are passed, not the caller's
		// priority argument.
		m_vpBase.acceptChannel(this, m_serviceType, m_prType, m_prVersion, encLevel, acceptData, m_remoteInfo, m_priority);
	}

	public synchronized void sendMsg(short msgType, byte[] data, boolean needsSignature) {
		Debug.stAssert(m_channelId != null);
		m_vpBase.sendOnChannel(this, msgType, data, needsSignature);
	}

	public synchronized void close(int reason, byte[] destroyData) {
		Debug.stAssert(m_channelId != null);
		// Clearing pending here means an incoming channel that is closed without accept no longer
		// reads as pending.
		m_isPending = false;
		m_isReceived = true;
		m_vpBase.destroyChannel(this, reason, destroyData);
	}

    /**
     * Pend a channel invite.   Sets the Received attribute to true.
     */
    public void pend() {
        // Unlike accept, only the received flag changes, so the channel stays pending.
        m_isReceived = true;
    }
    
	protected void channelCreated(ChannelEvent newEnvt) {

		// The created event replaces the values given at construction, including the priority, and
		// supplies the remote info.
		m_serviceType   = newEnvt.getServiceType();
		m_prType        = newEnvt.getProtocolType();
		m_prVersion     = newEnvt.getProtocolVersion();
		m_encLevel      = newEnvt.getEncLevel();
		m_createData    = newEnvt.getData();
		m_remoteInfo    = newEnvt.getRemoteInfo();
		m_priority      = newEnvt.getPriority();
		m_isOpen = true;
		newEnvt.setSource(this);
		newEnvt.setChannel(this);
		Enumeration e = m_listenerList.elements();
		while (e.hasMoreElements()) {
			((ChannelListener)e.nextElement()).channelOpened(newEnvt);
		}
			
	}

	protected void channelDestroyed(ChannelEvent newEnvt) {

		// Captured before clearing, so listeners learn whether an open channel closed or an open
		// attempt failed.
		boolean wasOpen = m_isOpen;
		m_isOpen = false;
		newEnvt.setSource(this);
		newEnvt.setChannel(this);
		Enumeration e = m_listenerList.elements();
		while (e.hasMoreElements()) {
			ChannelListener l = (ChannelListener)e.nextElement();
			if (wasOpen)
				l.channelClosed(newEnvt);
			else
				l.channelOpenFailed(newEnvt);
		}
			
		// Cleared under the lock after the listeners run, because open, accept, sendMsg and close
		// read the id while synchronized.
		synchronized (this) {
			m_channelId = null;
		}
	}

	protected void channelSent(ChannelEvent newEnvt) {

		newEnvt.setSource(this);
		newEnvt.setChannel(this);
		Enumeration e = m_listenerList.elements();
		while (e.hasMoreElements()) {
			((ChannelListener)e.nextElement()).channelMsgReceived(newEnvt);
		}
	}


	protected Integer getChannelId() {
		return m_channelId;
	}
	
	public int getServiceType() {
		return m_serviceType;
	}

	public int getProtocolType() {
		return m_prType;
	}

	public int getProtocolVersion() {
		return m_prVersion;
	}

	public EncLevel getEncLevel() {
		return m_encLevel;
	}

	public byte[] getCreateData () {
		return m_createData;
	}

	public STUserInstance getRemoteInfo() {
		return m_remoteInfo;
	}

	public boolean isOpen() {
		return m_isOpen;
	}

	public boolean isPending() {
		return m_isPending;
	}

	protected boolean isReceived () {
		return m_isReceived;
	}
	
	/**
	 * Gets the channel's message priority(QOS)
	 * 
	 * @return	returns the message priority(QOS) of the channels communication
	 */
	public byte	getPriority() {
		return m_priority;
	}
	
}
