package com.pelrara.sametime.community;

import java.util.EventListener;

/**
 * Told about a message the server sent on several channels at once (MULTI_CHANNEL_SENT; the
 * channels' own listeners get it as channelMsgReceived as well).
 */
public interface MultiChannelEventListener extends EventListener
{
    public void multiChannelMsgReceived(ChannelEvent event);
}
