package com.pelrara.sametime.core.comparch;

/**
 * Base of a component's implementation part. It carries the name of its API component but is
 * not registered itself; the two parts talk through events on the session's dispatcher.
 */
public abstract class STCompImpl extends STCompPart
{
    public STCompImpl(String compName, STSession session)
    {
        super(compName, session);
    }
}
