/*
 * Carries a resolve between LookupComp and LookupImpl. The first constructor fills the request
 * fields; the other two fill either a list of answers or a failure reason. resolveId ties an
 * answer to its request. Fields that a constructor leaves alone keep Java defaults: null, false or
 * 0.
 */
package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * Event between LookupComp and LookupImpl: id 1 asks to resolve names, 0x80000001 carries the
 * responses, 0x80000002 a failure reason. The four flags are kept in the order they are given:
 * only unique matches, exhaustive lookup, resolve users, resolve groups.
 */
class ResolveImplEvent extends STEvent
{
    /**
     * Kept by all three constructors, so a response or failure can be matched to the request that
     * carried the same id.
     */
    private Integer            m_resolveId;
    private String[]           m_names;
    private boolean            m_onlyUnique;
    private boolean            m_exhaustiveLookup;
    private boolean            m_resolveUsers;
    private boolean            m_resolveGroups;
    /**
     * Each entry is the server's answer for one name, holding a status code, the string and its
     * matching objects.
     */
    private ResolveResponse[]  m_matches;
    private int                m_reason;

    ResolveImplEvent(Object source, int id, Integer resolveId, String[] names, boolean onlyUnique,
                     boolean exhaustiveLookup, boolean resolveUsers, boolean resolveGroups)
    {
        super(source, id);
        m_resolveId = resolveId;
        m_names = names;
        m_onlyUnique = onlyUnique;
        m_exhaustiveLookup = exhaustiveLookup;
        m_resolveUsers = resolveUsers;
        m_resolveGroups = resolveGroups;
    }

    /**
     * Failure form: names and matches stay null and all four flags stay false.
     */
    ResolveImplEvent(Object source, int id, Integer resolveId, int reason)
    {
        super(source, id);
        m_resolveId = resolveId;
        m_reason = reason;
    }

    /**
     * Response form: the reason stays 0 and no request fields are set.
     */
    ResolveImplEvent(Object source, int id, Integer resolveId, ResolveResponse[] matches)
    {
        super(source, id);
        m_resolveId = resolveId;
        m_matches = matches;
    }

    Integer getResolveId()
    {
        return m_resolveId;
    }

    String[] getNamesList()
    {
        return m_names;
    }

    boolean getOnlyUnique()
    {
        return m_onlyUnique;
    }

    boolean getExhaustiveLookup()
    {
        return m_exhaustiveLookup;
    }

    boolean getResolveUsers()
    {
        return m_resolveUsers;
    }

    boolean getResolveGroups()
    {
        return m_resolveGroups;
    }

    ResolveResponse[] getMatches()
    {
        return m_matches;
    }

    int getReason()
    {
        return m_reason;
    }
}
