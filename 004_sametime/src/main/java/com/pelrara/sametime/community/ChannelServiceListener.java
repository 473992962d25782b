package com.pelrara.sametime.community;

import java.util.EventListener;

/**
 * Told about every incoming channel; event.getChannel() is the pending channel. A listener that
 * takes the channel accepts, closes or pends it; a channel no listener took is closed.
 */
public interface ChannelServiceListener extends EventListener
{
    public void channelReceived(ChannelEvent event);
}
