package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STCompApi;

/**
 * The lookup service: resolves names to users and groups, and reads the content of groups.
 */
public interface LookupService extends STCompApi
{
    /**
     * @return a Resolver for the flags, in this order: only unique matches, exhaustive lookup,
     *         resolve users, resolve groups
     */
    public Resolver createResolver(boolean onlyUnique, boolean exhaustiveLookup,
                                   boolean resolveUsers, boolean resolveGroups);

    public GroupContentGetter createGroupContentGetter();

    public void addLookupServiceListener(LookupServiceListener listener);

    public void removeLookupServiceListener(LookupServiceListener listener);
}
