/*
 * Callbacks for one channel's life: whether opening worked, its close, and each message received
 * on it.
 */
package com.pelrara.sametime.community;

import java.util.EventListener;

/** Listener of one Channel. */
public interface ChannelListener extends EventListener
{
    public void channelOpened(ChannelEvent event);

    public void channelOpenFailed(ChannelEvent event);

    public void channelClosed(ChannelEvent event);

    public void channelMsgReceived(ChannelEvent event);
}
