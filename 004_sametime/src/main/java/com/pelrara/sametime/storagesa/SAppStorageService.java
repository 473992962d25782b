package com.pelrara.sametime.storagesa;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.types.STUser;

/**
 * Storage service for server applications: reads and writes the storage attributes of any user.
 * Results come to the StorageServiceListeners, with the request id that the call returned.
 */
public interface SAppStorageService extends STCompApi
{
    public void addStorageServiceListener(StorageServiceListener listener);

    /** Reads the attribute with the key of the user. */
    public Integer queryAttr(STUser user, int attrKey);

    /** Writes the attribute of the user. */
    public Integer storeAttr(STUser user, STAttribute attr);
}
