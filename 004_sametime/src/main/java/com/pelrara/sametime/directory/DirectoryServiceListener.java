package com.pelrara.sametime.directory;

import java.util.EventListener;

/**
 * Listener of the directory service.
 */
public interface DirectoryServiceListener extends EventListener
{
    /** event.getDirectories() holds the directories of the community. */
    public void allDirectoriesQueried(DirectoryEvent event);

    /** event.getReason() tells why. */
    public void allDirectoriesQueryFailed(DirectoryEvent event);

    public void serviceAvailable(DirectoryEvent event);

    public void serviceUnavailable(DirectoryEvent event);
}
