package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STObject;

/**
 * A result of a Resolver, given to its ResolveListeners. The source is the Resolver.
 */
public class ResolveEvent extends STEvent
{
    public static final int RESOLVED         = -2147483647;
    public static final int RESOLVE_CONFLICT = -2147483646;
    public static final int RESOLVE_FAILED   = -2147483645;

    private STObject[] m_resolvedList;
    private int        m_reason;

    ResolveEvent(Resolver source, int id, STObject[] resolvedList, int reason)
    {
        super(source, id);
        m_resolvedList = resolvedList;
        m_reason = reason;
    }

    /** The match of a resolved name. */
    public STObject getResolved()
    {
        return (m_resolvedList == null || m_resolvedList.length == 0) ? null : m_resolvedList[0];
    }

    /** The candidates of a conflict. */
    public STObject[] getResolvedList()
    {
        return m_resolvedList;
    }

    /** The reason of a failure. */
    public int getReason()
    {
        return m_reason;
    }
}
