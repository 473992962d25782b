package com.pelrara.sametime.lookup;

import java.util.EventListener;

/**
 * Listener of a Resolver's results.
 */
public interface ResolveListener extends EventListener
{
    /** One match: getResolved() */
    public void resolved(ResolveEvent event);

    /** Several matches: getResolvedList() */
    public void resolveConflict(ResolveEvent event);

    /** No match or an error: getReason() */
    public void resolveFailed(ResolveEvent event);
}
