/*
 * Event passed to lookup service listeners; the constructor asserts that its id is
 * LOOKUP_SERVICE_AVAILABLE.
 */
package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.util.Debug;

public class LookupEvent extends STEvent
{
    public static final int LOOKUP_SERVICE_AVAILABLE = 101;

    LookupEvent(Object source, int id)
    {
	super(source, id);
	Debug.stAssert(id == LOOKUP_SERVICE_AVAILABLE);
    }
}
