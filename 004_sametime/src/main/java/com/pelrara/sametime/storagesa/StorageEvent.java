package com.pelrara.sametime.storagesa;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STUser;

import java.util.Vector;

/**
 * Event between SAppStorageComp and SAppStorageImpl, also given to StorageServiceListeners.
 * Requests: QUERY_ATTR, STORE_ATTR (user, attributes). Results: ATTR_QUERIED (result, and the
 * attributes when it is 0), ATTR_STORED, REQUEST_FAILED (result), SERVICE_AVAILABLE,
 * SERVICE_UNAVAILABLE.
 */
public class StorageEvent extends STEvent
{
    static final int QUERY_ATTR = 1;
    static final int STORE_ATTR = 2;
    static final int ATTR_QUERIED = -2147483647;
    static final int ATTR_STORED = -2147483646;
    static final int REQUEST_FAILED = -2147483645;
    static final int SERVICE_AVAILABLE = -2147483644;
    static final int SERVICE_UNAVAILABLE = -2147483643;

    private Integer m_requestId;
    private STUser  m_user;
    private int     m_result;
    private Vector  m_attrList;

    StorageEvent(Object source, int id, Integer requestId, STUser user, int result, Vector attrList)
    {
        super(source, id);
        m_requestId = requestId;
        m_user = user;
        m_result = result;
        m_attrList = attrList;
    }

    public Integer getRequestId()
    {
        return m_requestId;
    }

    /** 0 on success, else the server's error code (17: the attribute does not exist). */
    public int getRequestResult()
    {
        return m_result;
    }

    /** The attributes (STAttribute) asked for or stored. */
    public Vector getAttrList()
    {
        return m_attrList;
    }

    STUser getUser()
    {
        return m_user;
    }
}
