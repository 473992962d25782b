/*
 * STBase calls each listener, in the order added, once per received message.
 */
package com.pelrara.sametime.community;

import java.util.EventListener;

public interface MultiCastListener extends EventListener
{
    public void multiCastReceived(MultiCastEvent event);
}
