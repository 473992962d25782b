package com.pelrara.sametime.announcement;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STObject;

/**
 * The announcement service: sends a text to a set of users in one community multicast, and tells
 * its listeners of each announcement received.
 * Get it with session.getCompApi("com.pelrara.sametime.announcement.AnnouncementComp").
 */
public interface AnnouncementService extends STCompApi {

    public void addAnnouncementListener(AnnouncementListener listener);

    public void removeAnnouncementListener(AnnouncementListener listener);

    /**
     * Sends the text to the users; ackRequired asks the recipients to acknowledge it.
     */
    public void sendAnnouncement(STObject[] users, boolean ackRequired, String text);
}
