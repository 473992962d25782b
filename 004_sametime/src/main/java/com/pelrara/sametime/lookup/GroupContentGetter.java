package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.types.STGroup;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Reads the content of groups through the lookup service and reports it to its
 * GroupContentListeners.
 */
public class GroupContentGetter
{
    private LookupComp m_lookup;
    private Vector     m_listeners = new Vector();

    GroupContentGetter(LookupComp lookup)
    {
        m_lookup = lookup;
    }

    public synchronized void addGroupContentListener(GroupContentListener listener)
    {
        Vector v = (Vector) m_listeners.clone();
        v.addElement(listener);
        m_listeners = v;
    }

    /** Starts reading the group's content; the result comes to the listeners. */
    public void queryGroupContent(STGroup group)
    {
        m_lookup.getGroupContent(group, this);
    }

    void groupContentQueried(GroupContentEvent event)
    {
        for (Enumeration e = m_listeners.elements(); e.hasMoreElements();)
            ((GroupContentListener) e.nextElement()).groupContentQueried(event);
    }

    void queryGroupContentFailed(GroupContentEvent event)
    {
        for (Enumeration e = m_listeners.elements(); e.hasMoreElements();)
            ((GroupContentListener) e.nextElement()).queryGroupContentFailed(event);
    }
}
