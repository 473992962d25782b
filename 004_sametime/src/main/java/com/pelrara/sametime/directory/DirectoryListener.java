package com.pelrara.sametime.directory;

import java.util.EventListener;

/**
 * Listener of one Directory: the results of opening and querying it.
 */
public interface DirectoryListener extends EventListener
{
    public void directoryOpened(DirectoryEvent event);

    /** event.getReason() tells why. */
    public void directoryOpenFailed(DirectoryEvent event);

    /** event.getEntries() holds the next chunk of entries (at most getMaxEntries() of them). */
    public void entriesQueried(DirectoryEvent event);

    /** event.getReason() tells why. */
    public void entriesQueryFailed(DirectoryEvent event);
}
