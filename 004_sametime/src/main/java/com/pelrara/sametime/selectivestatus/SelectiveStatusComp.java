package com.pelrara.sametime.selectivestatus;

import com.pelrara.sametime.core.comparch.ComponentInstantiationException;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////
/*
 * 
 * 
 * Listener/command wiring is:
 * UI Listens to SelectiveStatusComp
 * SelectiveStatusComp listens to SelectiveStatusImpl
 *
 * 
 * SelectiveStatusComp implements the SelectiveStatusService interface, while
 * SelectiveStatusImpl implements the ChannelListener interface. 
 * 
 * SelectiveStatusComp registers with CompArch as a Component named
 * "com.pelrara.sametime.selectivestatus.SelectiveStatusComp".
 * 
 */
 
///////////////////////////////////////////////////////////////////////////////

public class SelectiveStatusComp extends STComp implements SelectiveStatusService
{
    /**
     * Requests go to this object as events, and its replies come back as events to this component.
     */
    private SelectiveStatusImpl m_impl;
    /**
     * Guarded by this object's lock. It is only changed through add and remove, and copied before
     * dispatch.
     */
    private Vector m_serviceListeners = new Vector();    
    private boolean m_verbose = false;
    
    ////////////////////
    // Constructors
    ////////////////////

    public SelectiveStatusComp(STSession session)
        throws DuplicateObjectException, ComponentInstantiationException
    {
        // SelectiveStatusImpl is created with this same component name.
        super("com.pelrara.sametime.selectivestatus.SelectiveStatusComp",session);
        // The impl is built before registration, so m_impl is set before any event can reach this
        // component.
        m_impl = new SelectiveStatusImpl(session);
        session.registerComponent(getName(), this);
    }

    ///////////////////////////
    // Component Methods
    ///////////////////////////
 
    public synchronized void addSelectiveStatusListener(SelectiveStatusListener listener)
    {
        m_serviceListeners.addElement(listener);
    }
    
    public synchronized void removeSelectiveStatusListener(SelectiveStatusListener listener)
    {
        m_serviceListeners.remove(listener);
    }

    ///////////////////////////

    /**
     Creates a new SelectiveStatusList from the given data.  Does not send an
     update to the server.
     */
    public SelectiveStatusList createList
    (boolean isPersistent, boolean overridePrivacy, short displayStatus, short triggerStatus, STUser[] users)
    {
        // The new id comes from the impl, so it includes the current login id. The list is not yet
        // in the impl's cache, so a later update() of it is sent as a create request.
        return new SelectiveStatusList(isPersistent,overridePrivacy,triggerStatus,displayStatus,
                                    users,m_impl.getNewListId());
    }

    /**
     Creates a new SelectiveStatusList from the given data.  Does not send an
     update to the server.
     */
    public SelectiveStatusList createList
    (boolean isPersistent, boolean overridePrivacy, short displayStatus, short triggerStatus, STGroup[] groups)
    {
        return new SelectiveStatusList(isPersistent,overridePrivacy,triggerStatus,displayStatus,groups,m_impl.getNewListId());
    }

    /**
     Creates a new SelectiveStatusList from the given data.  Does not send an
     update to the server.
     */
    public SelectiveStatusList createList
    (boolean isPersistent, boolean overridePrivacy, short displayStatus, short triggerStatus, 
        STUser[] users, STGroup[] groups)
    {
        return new SelectiveStatusList(isPersistent,overridePrivacy,triggerStatus,displayStatus,users,groups,m_impl.getNewListId());
    }

    ///////////////////////////

    protected void processSTEvent(STEvent event)
    {
        // Events that are not selective status events go to the base class so its own handling
        // still runs.
        if (event instanceof SelectiveStatusEvent)
            notifySelectiveStatusEventListeners((SelectiveStatusEvent) event);
        else
            super.processSTEvent(event);
    }

    private void notifySelectiveStatusEventListeners(SelectiveStatusEvent event)
    {        
        // Listeners see this component, not SelectiveStatusImpl, as the source.
        event.setSource(this);
    
        Vector v; 
        synchronized(this)
        {
            // The list is copied under the lock and then walked without it. A listener can add or
            // remove listeners during a callback without disturbing this loop, and callbacks don't
            // run while holding the lock.
            v = (Vector) m_serviceListeners.clone();
        }
        
        for (int i = 0, size = v.size(); i < size; i++)
        {
            SelectiveStatusListener l = (SelectiveStatusListener) v.get(i);
            SelectiveStatusEvent ev = event;
            // Ids that match no case are dropped without a callback. The ids -32766 and -32765 are
            // the same values as the impl's CHAN_STATUS_LIST_CREATED and CHAN_STATUS_LIST_REMOVED
            // constants.
            switch(ev.getId())
            {
                case 81 : // service available
                    l.serviceAvailable(ev);
                    break;
                
                case 82 : // service unavailable
                    l.serviceUnavailable(ev);
                    break;
                
                // Replies to both create and update requests arrive here as -32766, so listeners
                // can't tell the two apart.
                case -32766 : // list created or updated
                    l.statusListUpdated(ev);
                    break;
                    
                case -32750 : // list create/update failed
                    l.statusListUpdatedFailed(ev);
                    break;
                    
                case -32749 : // list remove failed
                    l.statusListRemovedFailed(ev);
                    break;
                    
                case -32765 : // list removed
                    l.statusListRemoved(ev);
                    break;
                    
                default : break;
            }
        }
    }

    ///////////////////////////////////////////////////////////
    // The following methods send events to the
    // SelectiveStatusImpl to get work done; its results come
    // back as events to the registered listeners.
    ///////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////
    // Lookup/read methods
    //   These don't need to send an event to SelectiveStatusImpl
    //   because they already have all of the information they 
    //   need from the cache in SelectiveStatusImpl.
    ///////////////////////////////////////////////////////////

    public SelectiveStatusList[] getByTrigger(short triggerStatus)
    {
        msg("SelectiveStatusComp.getByTrigger()");
        // Read methods answer from the cache, which changes only when a server reply is handled. A
        // pending update() or remove() is not visible here until its reply arrives.
        return m_impl.getCache().getByTriggerStatus(triggerStatus);
    }
    
    public SelectiveStatusList[] getByDisplay(short displayStatus)
    {
        msg("SelectiveStatusComp.getByDisplay()");
        return m_impl.getCache().getByDisplayStatus(displayStatus);
    }
    
    public SelectiveStatusList[] getByDisplayAndTrigger(short displayStatus, short triggerStatus)
    {
        msg("SelectiveStatusComp.getByDisplayAndTrigger()");
        return m_impl.getCache().getByDisplayAndTriggerStatus(displayStatus,triggerStatus);
    }
    
    public SelectiveStatusList[] getAll()
    {
        msg("SelectiveStatusComp.getAll()");
        return m_impl.getCache().getAllLists();
    }

    ///////////////////////////////////////////////////////////
    // Write methods
    //   These do need to send an event to SelectiveStatusImpl
    //   to accomplish the task.  
    ///////////////////////////////////////////////////////////
 
    public void remove(SelectiveStatusList list)
    {
        if (null != list)
        {
            msg("SelectiveStatusComp.remove()"+list.getListId());
            // Event id 3 is handled by the impl. A list not in its cache is not sent, and
            // listeners get a remove-failed (-32749) event instead.
            sendEvent(new SelectiveStatusEvent(this, 3, list));
        }
        else
           msg("remove(list): null list.");
    }

    /**
     * Each non-null element is sent as its own request, so each one gets its own result event.
     * Null elements are skipped without stopping the loop.
     */
    public void remove(SelectiveStatusList[] lists)
    {
        if ((null != lists) && (lists.length > 0))
        {
            for (int i=0, max=lists.length; i<max; i++)
            {
                if (null != lists[i])
                {  
                    msg("SelectiveStatusComp.remove()"+lists[i].getListId());
                    sendEvent(new SelectiveStatusEvent(this, 3, lists[i]));
                }
                else
                   msg("remove(lists): null list["+i+"].");
            }
        }
        else
           msg("remove(lists[]): null lists[].");
    }

    /**
     * Event id 4 is handled by the impl as an update for a cached list and as a create for any
     * other list.
     */
    public void update(SelectiveStatusList list)
    {
        if (null != list)
        {
            msg("SelectiveStatusComp.update() listId= "+list.getListId());
            sendEvent(new SelectiveStatusEvent(this, 4, list));
        }
        else
            msg("update(list): null list");
    }

    public void update(SelectiveStatusList[] lists)
    {
        msg("update(SelectiveStatusList[] lists):"+ (null != lists ? lists.length : 0));

        if ((null != lists) && (lists.length > 0))
        {
            for (int i = 0, max = lists.length; i < max; i++)
            {
                if (null != lists[i])
                {
                    msg("SelectiveStatusComp.update()"+ i+"  "+lists[i].getListId());
                    sendEvent(new SelectiveStatusEvent(this, 4, lists[i]));
                }
                else
                   msg("update(lists[]): null list["+i+"].");
            }
        }
        else
           msg("update(lists[]): null lists[]");
    }
    
    /////////////////////
    // Private methods
    /////////////////////
	
    private void msg(String str)
    {
        // Output goes to standard out only when m_verbose is set. It always goes to Debug at level
        // 3.
        if (m_verbose)
            System.out.println("SelectiveStatusComp: " + str);
        Debug.println(3, str);
    }
}
