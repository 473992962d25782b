package com.pelrara.sametime.names;

import java.util.EventListener;

/**
 * Listener of the names service.
 */
public interface NamesServiceListener extends EventListener
{
    /** A user's name was stored; the event carries the user and the current delimiter. */
    public void nameChanged(NamesEvent event);

    /** The name delimiter was changed; the event carries the new delimiter. */
    public void nameDelimiterChanged(NamesEvent event);
}
