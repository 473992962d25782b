/*
 * Resolves one name at a time with four flags fixed at creation. resolve wraps the name in an
 * array and hands it to LookupComp with the flags and this Resolver. Results come back through the
 * package-private resolved, resolveConflict and resolveFailed methods. Each builds a ResolveEvent
 * with this Resolver as source and passes it to every listener in registration order.
 */
package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.types.STObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Resolves names through the lookup service with the flags it was created with, and reports each
 * result to its ResolveListeners.
 */
public class Resolver
{
    private LookupComp m_lookup;
    private boolean    m_onlyUnique;
    private boolean    m_exhaustiveLookup;
    private boolean    m_resolveUsers;
    private boolean    m_resolveGroups;
    private Vector     m_listeners = new Vector();

    Resolver(LookupComp lookup, boolean onlyUnique, boolean exhaustiveLookup,
             boolean resolveUsers, boolean resolveGroups)
    {
        m_lookup = lookup;
        m_onlyUnique = onlyUnique;
        m_exhaustiveLookup = exhaustiveLookup;
        m_resolveUsers = resolveUsers;
        m_resolveGroups = resolveGroups;
    }

    /**
     * Copy-on-write: it clones, appends and swaps. An enumeration already under way keeps the old
     * Vector, so a listener added during notification is told only of later events. Adding the
     * same listener twice means it is notified twice.
     */
    public synchronized void addResolveListener(ResolveListener listener)
    {
        Vector v = (Vector) m_listeners.clone();
        v.addElement(listener);
        m_listeners = v;
    }

    /** Starts resolving the name; the result comes to the listeners. */
    public void resolve(String name)
    {
        String[] names = { name };
        m_lookup.resolveNames(names, m_onlyUnique, m_exhaustiveLookup, m_resolveUsers,
                              m_resolveGroups, this);
    }

    void resolved(String name, STObject match)
    {
        // Wraps the single match in a one-element list so that getResolved returns it; the reason
        // is 0.
        STObject[] list = { match };
        ResolveEvent event = new ResolveEvent(this, ResolveEvent.RESOLVED, list, 0);
        for (Enumeration e = m_listeners.elements(); e.hasMoreElements();)
            ((ResolveListener) e.nextElement()).resolved(event);
    }

    void resolveConflict(String name, STObject[] matches)
    {
        // The candidates are passed as given, so getResolved would return the first of them.
        ResolveEvent event = new ResolveEvent(this, ResolveEvent.RESOLVE_CONFLICT, matches, 0);
        for (Enumeration e = m_listeners.elements(); e.hasMoreElements();)
            ((ResolveListener) e.nextElement()).resolveConflict(event);
    }

    void resolveFailed(String[] names, int reason)
    {
        // With a null list, getResolved returns null and getResolvedList returns null; only the
        // reason is carried.
        ResolveEvent event = new ResolveEvent(this, ResolveEvent.RESOLVE_FAILED, null, reason);
        for (Enumeration e = m_listeners.elements(); e.hasMoreElements();)
            ((ResolveListener) e.nextElement()).resolveFailed(event);
    }
}
