package com.pelrara.sametime.announcement;

/**
 * Listener of the announcement service.
 */
public interface AnnouncementListener {

    /**
     * An announcement arrived: its sender, text and ack flag are in the event.
     */
    public void announcementReceived(AnnouncementEvent event);
}
