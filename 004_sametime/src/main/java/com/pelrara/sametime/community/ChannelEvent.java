/*
 * Carries the data for every channel request and callback in one type, told apart by the event id.
 * Each constructor accepts a fixed set of ids, checked with Debug.stAssert, and fills only the
 * fields that kind uses. The rest keep Java defaults, so getData on a destroy event returns null
 * and getPriority on a send event returns 0. Accept, destroy, send and multi-channel send requests
 * share a constructor with their matching callbacks, while the create request and the created
 * callback each have their own. No constructor sets the channel reference; Channel sets it, along
 * with the source, before passing the event to listeners.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;

/**
*   This class represents the event object passed to channel listeners
*/
public class ChannelEvent extends STBaseEvent {

	/////////////////////////////////////////////////////////////////////
	//
	//  Constants
	//
	/////////////////////////////////////////////////////////////////////

	/**
	 *   Indicates that this is a create channel event
	 */
	public static final int CREATE_CHANNEL					= 0x1;

	/**
	 *   Indicates that this is a destroy channel event
	 */
	public static final int DESTROY_CHANNEL					= 0x2;

	/**
	 *   Indicates that this is a send on channel event
	 */
	public static final int SEND_ON_CHANNEL					= 0x3;

	/**
	 *   Indicates that this is a accept channel event
	 */
	public static final int ACCEPT_CHANNEL					= 0x4;

	/**
	 *   Indicates that this is a send on multi-channel event
	 */
	public static final int SEND_ON_MULTI_CHANNEL			= 0x5;

	/**
	 *   Indicates that this is a multi-channel sent event
	 */
	public static final int MULTI_CHANNEL_SENT				= -2147483643;

	/**
	 *   Indicates that this is a channel created event
	 */
	public static final int CHANNEL_CREATED					= -2147483647;

	/**
	 *   Indicates that this is a channel accepted event
	 */
	public static final int CHANNEL_ACCEPTED				= -2147483646;

	/**
	 *   Indicates that this is a channel destroyed event
	 */
	public static final int CHANNEL_DESTROYED				= -2147483645;

	/**
	 *   Indicates that this is a channel sent event
	 */
	public static final int CHANNEL_SENT					= -2147483644;



	/////////////////////////////////////////////////////////////////////
	//
	//  Data
	//
	/////////////////////////////////////////////////////////////////////

	private Integer m_channelId;
	/**
	 * Set only by the multi-channel constructor, whose events carry this id list instead of
	 * m_channelId, which stays null.
	 */
	private int[] m_chList;
	/**
	 * Set only by the create-request constructor.
	 */
	private STId m_toId;
	private byte m_priority;
	
	private int m_serviceType;
	private int m_protocolType;
	private int m_protocolVersion;
	private EncLevel m_encLevel;
	/**
	 * Set only by the channel-created constructor.
	 */
	private EncLevel m_minEncLevel;
	private byte[] m_data;
	/**
	 * Set only by the create-request constructor.
	 */
	private int m_options;
	private STUserInstance m_remoteInfo;

	/**
	 * The reason and destroy data are filled only on destroy kinds.
	 */
	private int m_reason;
	private byte[] m_destroyData;

	private short m_messageType;
	private boolean m_encrypted;

	/**
	 * Null until setChannel is called.
	 */
	private Channel m_channel;

	/////////////////////////////////////////////////////////////////////
	//
	//  Constructors
	//
	/////////////////////////////////////////////////////////////////////

	ChannelEvent(Object     source,
				  int       id,
				  Integer   channelId,
				  STId      toId,
				  int       serviceType,
				  int       protocolType,
				  int       protocolVersion,
				  EncLevel  encLevel,
				  byte[]    data,
				  int       options,
		 		  byte      priority)
	{
		super(source, id);
		// Only the create request is built this way; it has a destination id but no remote info.
		Debug.stAssert(id == CREATE_CHANNEL);
		m_channelId = channelId;
		m_data = data;
		m_serviceType = serviceType;
		m_protocolType = protocolType;
		m_protocolVersion = protocolVersion;
		m_toId = toId;
		m_encLevel = encLevel;
		m_options = options;
		m_priority = priority;
	}

	ChannelEvent(Object         source,
				  int           id,
				  Integer       channelId,
				  int           serviceType,
				  int           protocolType,
				  int           protocolVersion,
				  EncLevel      encLevel,
				  EncLevel      minEncLevel,
				  byte[]        data,
				  STUserInstance    remoteInfo,
				  byte 			priority)
	{
		super(source, id);
		// A created callback has remote info and a minimum encryption level but no destination id.
		Debug.stAssert(id == CHANNEL_CREATED);

		m_channelId = channelId;
		m_data = data;
		m_serviceType = serviceType;
		m_protocolType = protocolType;
		m_protocolVersion = protocolVersion;
		m_remoteInfo = remoteInfo;
		m_encLevel = encLevel;
		m_minEncLevel = minEncLevel;
		m_priority = priority;
	}

	ChannelEvent(Object         source,
				  int           id,
				  Integer       channelId,
				  int           serviceType,
				  int           protocolType,
				  int           protocolVersion,
				  EncLevel      encLevel,
				  byte[]        data,
				  STUserInstance    remoteInfo,
		 		  byte priority)

	{
		super(source, id);
		// The accept request and the accepted callback share this form, and Channel's incoming
		// constructor reads the remote info from it.
		Debug.stAssert(id == CHANNEL_ACCEPTED || id == ACCEPT_CHANNEL);
		m_channelId = channelId;
		m_data = data;
		m_serviceType = serviceType;
		m_protocolType = protocolType;
		m_protocolVersion = protocolVersion;
		m_remoteInfo = remoteInfo;
		m_encLevel = encLevel;
		m_priority = priority;
	}

	ChannelEvent(Object     source,
				  int       id,
				  Integer   channelId,
				  int       reason,
				  byte[]    destroyData)
	{
		super(source, id);
		// No priority is passed here, so getPriority returns 0 for destroy events.
		Debug.stAssert(id == CHANNEL_DESTROYED || id == DESTROY_CHANNEL);
		m_channelId = channelId;
		m_reason = reason;
		m_destroyData = destroyData;
	}

	ChannelEvent(Object     source,
				  int       id,
				  Integer   channelId,
				  short     messageType,
				  byte[]    data,
				  boolean   encrypted)
	{
		super(source, id);
		// Used for single-channel sends and the sent callback; m_encrypted records the flag given
		// here.
		Debug.stAssert(id == CHANNEL_SENT || id == SEND_ON_CHANNEL);
		m_channelId = channelId;
		m_data = data;
		m_messageType = messageType;
		m_encrypted = encrypted;
	}

	ChannelEvent(Object     source,
				  int       id,
				  int[]     chList,
				  short     messageType,
				  byte[]    data,
				  boolean   encrypted)
	{
		super(source, id);
		// The multi-channel form sets no channel id, so getChannelId returns null.
		Debug.stAssert(id == MULTI_CHANNEL_SENT || id == SEND_ON_MULTI_CHANNEL);
		m_chList = chList;
		m_data = data;
		m_messageType = messageType;
		m_encrypted = encrypted;
	}
	
	Integer getChannelId() {
		return m_channelId;
	}

	int[] getChList() {
		return m_chList;
	}

	STId getToId() {
		return m_toId;
	}

	public byte[] getData() {
		return m_data;
	}

	int getServiceType() {
		return m_serviceType;
	}

	int getProtocolType() {
		return m_protocolType;
	}

	int getProtocolVersion() {
		return m_protocolVersion;
	}

	STUserInstance getRemoteInfo() {
		return m_remoteInfo;
	}

	EncLevel getEncLevel() {
		return m_encLevel;
	}

	EncLevel getMinEncLevel() {
		return m_minEncLevel;
	}

	int getOptions() {
		return m_options;
	}

	public int getReason() {
		return m_reason;
	}

	public byte[] getDestroyData() {
		return m_destroyData;
	}

	public short getMessageType() {
		return m_messageType;
	}

	public boolean isEncrypted() {
		return m_encrypted;
	}

	public Channel getChannel() {
		return m_channel;
	}

	void setChannel(Channel ch) {
		// Channel's notifying methods call this before running the listeners.
		m_channel = ch;
	}

	public byte getPriority() {
		return m_priority;
	}
}
