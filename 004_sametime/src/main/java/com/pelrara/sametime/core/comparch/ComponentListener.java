package com.pelrara.sametime.core.comparch;

import java.util.EventListener;

/**
 * Told by the session of each component registered after the listener was added.
 */
public interface ComponentListener extends EventListener
{
    void componentLoaded(STCompApi compApi);
}
