package com.pelrara.sametime.core.comparch;

/**
 * Base of a component's public API part; the subclass registers itself in the session under
 * its name.
 */
public abstract class STComp extends STCompPart implements STCompApi
{
    public STComp(String compName, STSession session)
    {
        super(compName, session);
    }
}
