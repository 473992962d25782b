/*
 * Public front of the per-user token service. generateToken posts a TokenEvent with id 2 that
 * carries the user, and SATokenImpl.processSTEvent acts on that id. TokenEvents that come back
 * pass through processSTEvent to processTokenEvent, which delivers them to the registered
 * TokenServiceListeners. The constructor builds the SATokenImpl before registering this component
 * with the session. Adding and removing listeners never changes a Vector already handed out, so
 * delivery always walks a list that is not being edited.
 */
package com.pelrara.sametime.token;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

public class SATokenComp extends STComp implements SATokenService {

    protected void start() {
        Debug.println(this + " Started");
    }

    protected void stop() {
        Debug.println(this + " Stopped");
    }

//begin:public interface--------------------------------------------------------

    public SATokenComp(STSession session) throws DuplicateObjectException {
        super("com.pelrara.sametime.token.SATokenComp", session);

        // Register Instance with the session.
        m_impl = new SATokenImpl(session);
        session.registerComponent(getName(), this);
    }

//end: public interface---------------------------------------------------------

    //begin:admin service setup-------------------------------------------------

    public synchronized void addTokenServiceListener(TokenServiceListener l) {
        // The Vector is cloned, changed and swapped under the lock. An Enumeration already taken
        // in processTokenEvent keeps walking the old, unchanged list, so a listener added during
        // delivery only receives later events.
        Vector listeners = (Vector)m_listenerList.clone();
        listeners.addElement(l);
        m_listenerList = listeners;
    }

    public synchronized void removeTokenServiceListener(TokenServiceListener l) {
        Vector listeners = (Vector)m_listenerList.clone();
        listeners.removeElement(l);
        m_listenerList = listeners;
    }

    public void generateToken(STUser user) {
        sendEvent(new TokenEvent(this, 2, user));
    }

    //end: admin service setup------------------------------------------------------------

    protected void processSTEvent(STEvent e) {
        // process and dispatch public events
        if (e instanceof TokenEvent)
            processTokenEvent((TokenEvent)e);
        // dispatch other events.
        else
            super.processSTEvent(e);
    }

    protected void processTokenEvent(TokenEvent e) {
        // Each listener gets the event in turn. setConsumed is set after the first call but does
        // not stop the loop, and an id other than the two cases reaches no listener at all.
        Enumeration listeners = m_listenerList.elements();
        while (listeners.hasMoreElements()) {
            TokenServiceListener admin = (TokenServiceListener)listeners.nextElement();
            switch(e.getId())
            {
            case -2147483646:
                e.setSource(this);
                admin.tokenGenerated(e);
                e.setConsumed(true);
                break;
            case -2147483645:
                e.setSource(this);
                admin.generateTokenFailed(e);
                e.setConsumed(true);
                break;
            }
        }
    }

    private Vector             m_listenerList = new Vector();
    private SATokenImpl        m_impl         = null;
}
