package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;

/**
 * Service for creating channels and sending one message to several channels. COMP_NAME names the
 * base implementation class rather than this interface. The Channel constructor stores a priority
 * as given; only Channel.accept() bounds it, at 15. sendOnChannels sends the same message type and
 * payload to every channel passed.
 */
public interface ChannelService extends STCompApi {
	
	/** Version number */
	String COMP_VERSION = "4.1.1";
		
	/** Unique component Id */
	String COMP_NAME = "com.pelrara.sametime.community.STBase";

	/**
	* Register this object as a channel listener.
	* @param l  ChannelServiceListener object to register
	*/
	public void addChannelServiceListener(ChannelServiceListener l);

	/**
	* Remove the given object as a channel listener.
	* @param l  ChannelServiceListener to remove as a listener
	*/
	public void removeChannelServiceListener(ChannelServiceListener l);

	/**
	* Register this object as a multichannel event listener.
	* @param l  MultiChannelEventListener object to register
	*/
	public void addMultiChannelEventListener(MultiChannelEventListener l);

	/**
	* Remove the given object as a multichannel event listener.
	* @param l  MultiChannelEventListener object to remove as a listener
	*/	
	public void removeMultiChannelEventListener(MultiChannelEventListener l);

	/**
	* Create a channel
	* @param serviceType  Service type of this channel
	* @param protocolType Type ID for communication on this channel
	* @param protocolVersion  Version ID for communication on this channel
	* @param encLevel Encryption desired for this channel
	* @param createData Arbitrary channel creation information
	* @param toId Id of the destination
	* @return Channel that represents this creation attempt.
	*/
	public Channel createChannel(int serviceType, int protocolType, int protocolVersion, EncLevel encLevel, byte[] createData, STId toId);
	
	/**
	* Create a channel specifying the channel's priority
	* @param serviceType  required Service type of this channel
	* @param protocolType required Type ID for communication on this channel
	* @param protocolVersion required Version ID for communication on this channel
	* @param encLevel Encryption desired for this channel
	* @param createData Arbitrary channel creation information
	* @param toId Id of the destination
	* @param priority Channel's priority
	* @return Channel that represents this creation attempt.
	*/
	public Channel createChannel(int serviceType, int protocolType, int protocolVersion, EncLevel encLevel, byte[] createData, STId toId, byte priority);

	/**
	* Send a common message on a list of channels.
	* @param channels Channels to send on
	* @param msgType Type of the message.  Types are channel specific
	* @param data Message to send on channels
	* @param needsSignature If channel needs to sign the message
	*/
	public void sendOnChannels(Channel[] channels, short msgType, byte[] data, boolean needsSignature);
	
}
