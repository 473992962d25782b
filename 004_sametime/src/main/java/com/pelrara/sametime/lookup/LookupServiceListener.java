package com.pelrara.sametime.lookup;

import java.util.EventListener;

/**
 * Listener of the lookup service's availability.
 */
public interface LookupServiceListener extends EventListener
{
    public void serviceAvailable(LookupEvent event);
}
