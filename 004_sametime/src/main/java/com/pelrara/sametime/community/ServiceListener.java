/*
 * Listener interface whose single method receives each delivered ServiceEvent.
 */
package com.pelrara.sametime.community;

import java.util.EventListener;

public interface ServiceListener extends EventListener
{
    public void serviceAvailable(ServiceEvent event);
}
