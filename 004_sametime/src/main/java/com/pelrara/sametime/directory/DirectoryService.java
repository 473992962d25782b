package com.pelrara.sametime.directory;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * The directory service: lists the directories of the community; each Directory is then opened,
 * browsed and closed through its own methods.
 */
public interface DirectoryService extends STCompApi
{
    /** Asks for all directories; the answer goes to allDirectoriesQueried or allDirectoriesQueryFailed. */
    public void queryAllDirectories();

    public void addDirectoryServiceListener(DirectoryServiceListener serviceListener);

    public void removeDirectoryServiceListener(DirectoryServiceListener serviceListener);
}
