/*
 * Public face of server application storage. Each call becomes a request event with a fresh
 * request id, and the id is returned at once. Every result event that comes back is routed to the
 * matching listener method. Service availability is tracked from the events seen here, so
 * listeners added later can be told. The listener list is copy-on-write, so dispatch walks a
 * snapshot that additions never change.
 */
package com.pelrara.sametime.storagesa;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.types.STUser;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The server application storage component. Requests go as StorageEvents to SAppStorageImpl,
 * which talks to the server's storage service; its result events are handed to the listeners.
 */
public class SAppStorageComp extends STComp implements SAppStorageService
{
    private Vector  m_listeners = new Vector();
    /**
     * Written during dispatch without the lock and read in addStorageServiceListener under it,
     * hence volatile.
     */
    private volatile boolean m_available = false;

    public SAppStorageComp(STSession session) throws DuplicateObjectException
    {
        super("com.pelrara.sametime.storagesa.SAppStorageComp", session);
        new SAppStorageImpl(session);
        session.registerComponent(getName(), this);
    }

    /**
     * A listener added while the service is already available is told so too, after this call
     * returns.
     */
    public synchronized void addStorageServiceListener(StorageServiceListener listener)
    {
        Vector v = (Vector) m_listeners.clone();
        v.addElement(listener);
        m_listeners = v;
        if (m_available)
            sendEvent(new StorageEvent(this, StorageEvent.SERVICE_AVAILABLE, null, null, 0, null));
    }

    public Integer queryAttr(STUser user, int attrKey)
    {
        Vector attrs = new Vector();
        // A query carries only the key: SAppStorageImpl dumps query attributes without their
        // value, so the empty array is never written.
        attrs.addElement(new STAttribute(attrKey, new byte[0]));
        return request(StorageEvent.QUERY_ATTR, user, attrs);
    }

    public Integer storeAttr(STUser user, STAttribute attr)
    {
        Vector attrs = new Vector();
        attrs.addElement(attr);
        return request(StorageEvent.STORE_ATTR, user, attrs);
    }

    private Integer request(int id, STUser user, Vector attrs)
    {
        // The caller gets this id right away, and the result event carries the same id, which is
        // how answers are matched to calls.
        Integer requestId = STCompPart.getUniqueId();
        sendEvent(new StorageEvent(this, id, requestId, user, 0, attrs));
        return requestId;
    }

    protected void processSTEvent(STEvent event)
    {
        if (!(event instanceof StorageEvent)) {
            super.processSTEvent(event);
            return;
        }
        StorageEvent evt = (StorageEvent) event;
        // The flag changes before any listener runs, so a listener added from inside a callback
        // sees the new state.
        if (evt.getId() == StorageEvent.SERVICE_AVAILABLE)
            m_available = true;
        else if (evt.getId() == StorageEvent.SERVICE_UNAVAILABLE)
            m_available = false;
        for (Enumeration e = m_listeners.elements(); e.hasMoreElements();) {
            StorageServiceListener l = (StorageServiceListener) e.nextElement();
            // The request ids QUERY_ATTR and STORE_ATTR match no case, so no listener is told of
            // them.
            switch (evt.getId()) {
            case StorageEvent.ATTR_QUERIED:
                l.attrQueried(evt);
                break;
            case StorageEvent.ATTR_STORED:
                l.attrStored(evt);
                break;
            case StorageEvent.REQUEST_FAILED:
                l.requestFailed(evt);
                break;
            case StorageEvent.SERVICE_AVAILABLE:
                l.serviceAvailable(evt);
                break;
            case StorageEvent.SERVICE_UNAVAILABLE:
                l.serviceUnavailable(evt);
                break;
            }
        }
    }
}
