package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STObject;

/**
 * Event of a group content query: id 1 asks for the content of a group, 0x80000001 carries the
 * members, 0x80000002 a failure reason. It is also what GroupContentListeners get.
 */
public class GroupContentEvent extends STEvent
{
    private Integer    m_requestId;
    private STGroup    m_group;
    private STObject[] m_content;
    private int        m_reason;

    GroupContentEvent(Object source, int id, Integer requestId, STGroup group)
    {
        super(source, id);
        m_requestId = requestId;
        m_group = group;
    }

    GroupContentEvent(Object source, int id, Integer requestId, STGroup group, STObject[] content)
    {
        this(source, id, requestId, group);
        m_content = content;
    }

    GroupContentEvent(Object source, int id, Integer requestId, int reason)
    {
        super(source, id);
        m_requestId = requestId;
        m_reason = reason;
    }

    public Integer getRequestId()
    {
        return m_requestId;
    }

    public STGroup getGroup()
    {
        return m_group;
    }

    /** The members (users and groups) of the group. */
    public STObject[] getGroupContent()
    {
        return m_content;
    }

    public int getReason()
    {
        return m_reason;
    }
}
