package com.pelrara.sametime.buddylist;

import java.util.EventListener;

/**
 * Listener of the buddy list service.
 */
public interface BLServiceListener extends EventListener
{
    public void serviceUnavailable(BLEvent event);

    public void serviceAvailable(BLEvent event);

    /** getBL() is the list */
    public void blRetrieveSucceeded(BLEvent event);

    /** getReason() is the server's error code */
    public void blRetrieveFailed(BLEvent event);

    public void blSetSucceeded(BLEvent event);

    public void blSetFailed(BLEvent event);

    public void blUpdated(BLEvent event);

    public void blOverflowed(BLEvent event);
}
