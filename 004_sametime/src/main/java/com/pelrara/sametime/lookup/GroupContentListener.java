/*
 * GroupContentGetter passes each query result to one of these, success or failure.
 */
package com.pelrara.sametime.lookup;

import java.util.EventListener;

/**
 * Listener of a GroupContentGetter's results.
 */
public interface GroupContentListener extends EventListener
{
    public void groupContentQueried(GroupContentEvent event);

    public void queryGroupContentFailed(GroupContentEvent event);
}
