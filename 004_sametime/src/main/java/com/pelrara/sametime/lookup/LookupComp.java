package com.pelrara.sametime.lookup;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.Login;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The top-level lookup component impl.
 */
public class LookupComp
    extends STComp
    implements LookupService {
	
    /*
     * Member vars
     */
	private LookupImpl m_impl;

    /*
     * Lookup service listener vector
     */
    private Vector m_lookupListeners;
	
    /*
     * Hashtable containing pending group get requests.
     * The key is the Integer generated when the querying process was started
     * The value is the GroupContentGetter used to start the request.
     */
    private Hashtable m_groupGetterTable;

    /*
     * Hashtable containing requested group for group content requests
     * The key is the Integer generated when the querying process was started
     * The value is the STGroup supplied in the request.
     */
    private Hashtable m_requestedGroups;

    /*
     * Hashtable containing pending resolve requests.
     * The key is the Integer generated when the resolve process was started
     * The value is the Resolver used to start the process.
     */
    private Hashtable m_resolverTable;

    /*
     * Hashtable containing resolve requests.
     * The key is the Integer generated when the resolve process was started
     * The value is the array of strings supplied in the resolve request.
     */
    private Hashtable m_resolveRequests;

    /*
     * Cached version of the STSession for the lifetime of the STComp
     */
    private STSession 			m_session;
    private CommunityService m_comm;
    
	/*
     * Constructor 
     */
    public LookupComp(STSession session) throws DuplicateObjectException
    {
	super("com.pelrara.sametime.lookup.LookupComp", session);
	m_lookupListeners = new Vector();
	m_groupGetterTable = new Hashtable();
	m_requestedGroups = new Hashtable();
	m_resolverTable = new Hashtable();
	m_resolveRequests = new Hashtable();

	m_impl = new LookupImpl(session);
	session.registerComponent(getName(), this);
	m_session = session;
	
	// Cache the community service -- needed to set the community name on resolved users.
    m_comm = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
    }

    /*
     * STComp Overrides 
     */
    protected void start()
    {
	Debug.println(this + " Started");
    }

    protected void stop()
    {
	Debug.println(this + " Stopped");
    }

    /*
     * Resolver API
     */
    public Resolver createResolver(boolean onlyUnique,
				   boolean exhaustiveLookup,
 				   boolean resolveUsers,
				   boolean resolveGroups)
    {
	return new Resolver(this, onlyUnique, exhaustiveLookup, resolveUsers, resolveGroups);
    }

    /*
     * Querier API
     */
    public GroupContentGetter createGroupContentGetter()
    {
	return new GroupContentGetter(this);
    }

    /*
     *  Listener API
     */
    public synchronized void addLookupServiceListener(LookupServiceListener listener)
    {
	// Copy-on-write: a new Vector replaces the old one, so processLookupEvent iterating the old
	// one is not disturbed by add or remove.
	Vector v = (Vector) m_lookupListeners.clone();
	v.addElement(listener);
	m_lookupListeners = v;
    }

    public synchronized void removeLookupServiceListener(LookupServiceListener listener)
    {
	Vector v = (Vector) m_lookupListeners.clone();
	v.removeElement(listener);
	m_lookupListeners = v;
    }

    /**
     * This method handles resolving names.
     *
     * @param names the array of strings indicating the items to be resolved.
     *
     * @param onlyUnique the boolean indicating the querier wants only unique matches.
     *
     * @param exhaustiveLookup the boolean indicating the querier wants an exhaustive lookup.
     *
     * @param resolveUsers the boolean indicating the querier wants users.
     *
     * @param resolveGroups the boolean indicating the querier wants groups.
     *
     * @param resolver the Resolver used for querying.
     */
    protected void resolveNames(String[] names,
				boolean onlyUnique,
				boolean exhaustiveLookup,
				boolean resolveUsers,
				boolean resolveGroups,
				Resolver resolver)
    {
	Integer queryId;
	// The unique id keys both bookkeeping tables, and the response events carry it back.
	queryId = STCompPart.getUniqueId();

	/*
	 * Bookkeeping for request responses
	 */
	m_resolverTable.put(queryId, resolver);
	m_resolveRequests.put(queryId, names);

	/*
	 * Create and send the event
	 */
	sendEvent(new ResolveImplEvent(this, 1, queryId, names, onlyUnique, exhaustiveLookup, resolveUsers, resolveGroups));
    }
    
    /**
     * This method handles getting group contents.
     *
     * @param group the STGroup whose contents are to be retrieved.
     *
     * @param queryGetter the GroupContentGetter used for querying the specified group.
     */
    void getGroupContent(STGroup group, GroupContentGetter queryGetter)
    {
	Integer queryId;
	queryId = STCompPart.getUniqueId();

	/*
	 * Bookkeeping for request responses
	 */
	m_groupGetterTable.put(queryId, queryGetter);
	m_requestedGroups.put(queryId, group);

	/*
	 * Create and send the event
	 */
	sendEvent(new GroupContentEvent(this, 1, queryId, group));
    }
    
    /*
     * Event processing 
     */
    protected void processSTEvent(STEvent event)
    {
	if (event instanceof ResolveImplEvent) {
	    processResolveImplEvent((ResolveImplEvent)event);
	} else if (event instanceof GroupContentEvent) {
	    processGroupContentEvent((GroupContentEvent)event);
	} else if (event instanceof LookupEvent) {
	    processLookupEvent((LookupEvent) event);
	} else {
	    super.processSTEvent(event);
	}
    }

    /**
     * This method handles processing listener events.
     *
     * @param event the LookupEvent to be processed.
     */
    protected void processLookupEvent(LookupEvent event)
    {
	for (Enumeration e = m_lookupListeners.elements(); e.hasMoreElements();) {
	    ((LookupServiceListener)e.nextElement()).serviceAvailable(event);
	}
    }

    /**
     * This method handles processing ResolveImplEvents.
     *
     * @param event the ResolveImplEvent to be processed.
     */
    protected void processResolveImplEvent(ResolveImplEvent event)
    {
	// Only these two ids are handled and consumed; any other id is left unconsumed.
	switch (event.getId()) 
	{
	    case -2147483647:
		namesResolved(event);
		event.setConsumed(true);
		break;
		
	    case -2147483646:
		resolveNamesFailed(event);
		event.setConsumed(true);
		break;
        }
    }
    
    /**
     * This method handles processing GroupContentEvents.
     *
     * @param event the GroupContentEvent to be processed.
     */
    protected void processGroupContentEvent(GroupContentEvent event)
    {
	switch (event.getId()) {
	    case -2147483647:
		gotGroupContent(event);
		event.setConsumed(true);
		break;

	    case -2147483646:
		groupContentFailed(event);
		event.setConsumed(true);
		break;

        }
    }
    
    /**
     * This method handles an successful resolve request.
     *
     * @param event the ResolveImplEvent received for the request.
     */
    void namesResolved(ResolveImplEvent event)
    {
	Integer queryId = event.getResolveId();
	ResolveResponse[] matches = event.getMatches();

	/*
	 * Get the Resolver and housekeeping data for the response
	 */
	Resolver resolver = (Resolver) m_resolverTable.remove(queryId);
	m_resolveRequests.remove(queryId);

	/*
	 * Turn the response into a matches, conflict, or error method call
	 */
	for ( int i = 0; i < matches.length; ++i )
	    resolved(resolver, matches[i]);
    }
    
    /**
     * This method handles an successful resolve request.
     *
     * @param resolver the Resolver used for resolving the group.
     * @param response the ResolveResponse received for the request.
     */
    protected void resolved(Resolver resolver, ResolveResponse response)
    {
    // Without a login or user instance, the response is dropped and the resolver gets no callback.
    Login login = m_comm.getLogin();
    if ( null == login )
        return;
    
    STUserInstance inst = login.getMyUserInstance();
    if ( inst == null )
        return;
    
    String community = inst.getCommunityName();
	// resolveFailed takes an array, so the one resolve string is wrapped.
	String[] queryStrings = { response.m_resolveString };
	if (response.m_statusCode != 0) {
		resolver.resolveFailed(queryStrings, response.m_statusCode);
	} else if (response.m_matches.length == 0) {
		// An empty match list with a success status is still reported to the resolver as a
		// failure.
		resolver.resolveFailed(queryStrings, -2147287040);
	} else if (response.m_matches.length > 1) {
        // Update each resolve match with proper community name
        if ( !community.equals("") ) {
            // Only users are rewritten in a conflict list; groups keep their original ids.
            for ( int i=0; i < response.m_matches.length; ++i )
                if ( response.m_matches[i] instanceof STUser )
                    response.m_matches[i] = createUserWithCommunityName((STUser)response.m_matches[i], 
                                                                community);
        }
		resolver.resolveConflict(response.m_resolveString, response.m_matches);
	} else { 
		// A single match that is neither a user nor a group produces no callback.
		if ( response.m_matches[0] instanceof STUser ) {
			STUser user = (STUser)response.m_matches[0];
            if ( !community.equals("")
                    && response.m_matches[0] instanceof STUser )
                user = createUserWithCommunityName((STUser)response.m_matches[0], 
                                                    community);

			resolver.resolved(response.m_resolveString, user);
		} else if ( response.m_matches[0] instanceof STGroup ) {
			STGroup group = (STGroup)response.m_matches[0];
            if ( !community.equals("")
                    && response.m_matches[0] instanceof STGroup )
                group = createGroupWithCommunityName((STGroup)response.m_matches[0], 
                                                    community);
                                                    
			resolver.resolved(response.m_resolveString, group);
		}
	}
    }
    
    /**
     * This method handles an unsuccessful named resolve request.
     *
     * @param event the ResolveImplEvent received for the request.
     */
    void resolveNamesFailed(ResolveImplEvent event)
    {
	Integer queryId = event.getResolveId();

	/*
	 * Get the Resolver and housekeeping data for the response
	 */
	Resolver resolver = (Resolver) m_resolverTable.remove(queryId);
	// The failure covers the whole request, so all the original strings are returned.
	String[] resolveStrings = (String[]) m_resolveRequests.remove(queryId);
	int reason = event.getReason();

	resolver.resolveFailed(resolveStrings, reason);
    }

    /**
     * This method handles an successful group content get request.
     *
     * @param event the GroupContentEvent received for the request.
     */
    void gotGroupContent(GroupContentEvent event)
    {
	Integer queryId = event.getRequestId();

	/*
	 * Get the GroupContentGetter and bookkeeping data for the response
	 */
	GroupContentGetter queryGetter = (GroupContentGetter)m_groupGetterTable.remove(queryId);
	m_requestedGroups.remove(queryId);
	
	Debug.stAssert(queryGetter != null);
	
	/*
	 * Call the querier's listener
	 */
	queryGetter.groupContentQueried(event);
    }

    /**
     * This method handles an unsuccessful group content get request.
     *
     * @param event the GroupContentEvent received for the request.
     */
    void groupContentFailed(GroupContentEvent event)
    {
	Integer queryId = event.getRequestId();
	
	/*
	 * Get the GroupContentGetter and bookkeeping data for the response
	 */
	GroupContentGetter queryGetter = (GroupContentGetter)m_groupGetterTable.remove(queryId);
	STGroup group = (STGroup)m_requestedGroups.remove(queryId);
	Debug.stAssert(queryGetter != null && group != null);
	
	queryGetter.queryGroupContentFailed(event);
    }

    /**
     * Rebuilds the id with the given community and keeps name, description and nickname.
     */
    private STUser createUserWithCommunityName( STUser user, String comm ) {
        STId id = new STId(user.getId().getId(), comm);
        return new STUser(id, user.getName(), user.getDesc(), user.getNickName());
    }
    
    private STGroup createGroupWithCommunityName( STGroup group, String comm ) {
        STId id = new STId(group.getId().getId(), comm);
        return new STGroup(id, group.getName(), group.getDesc());
    }
    
    protected void componentLoaded( STCompApi api )
    {
        if ( null == m_comm ) {
            if ( api instanceof CommunityService )
                m_comm = (CommunityService)api;
        }
    }
}
