package com.pelrara.sametime.core.comparch;

import java.util.EventListener;

/**
 * Receives every event dispatched by a session's MessageDispatcher.
 */
public interface STEventListener extends EventListener
{
    void processSTEvent(STEvent event);
}
