package com.pelrara.sametime.community;

import com.pelrara.sametime.core.comparch.STEvent;

/** Base of the events STBase sends on the session's dispatcher. */
public class STBaseEvent extends STEvent
{
    public STBaseEvent(Object source, int id)
    {
        super(source, id);
    }

    /** Lets the object that hands the event to its listeners appear as its source. */
    protected void setSource(Object newSource)
    {
        source = newSource;
    }
}
