/*
 * Callbacks that SAppStorageComp picks by event id; requests lost to a closed channel arrive as
 * attrQueried or attrStored with a non-zero result.
 */
package com.pelrara.sametime.storagesa;

import java.util.EventListener;

/**
 * Listener of the server application storage service.
 */
public interface StorageServiceListener extends EventListener
{
    public void attrQueried(StorageEvent event);

    public void attrStored(StorageEvent event);

    public void serviceAvailable(StorageEvent event);

    public void serviceUnavailable(StorageEvent event);

    public void requestFailed(StorageEvent event);
}
