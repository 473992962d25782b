/*
 * Reads and writes a user's buddy list through the server's storage service, and resolves names
 * through its lookup service. It turns the asynchronous replies into blocking calls. A public
 * method sends a request and registers its request id in m_requestsHash. It then waits, with a
 * timeout, on a monitor object that is shared with the listener callbacks. StorageServiceHandler
 * and the resolve callbacks post each reply into m_attrContentsHash or m_resolvedHash before they
 * notify that monitor. The waiter checks the map under the same lock, so a reply that arrives
 * before the wait starts is still seen. Storage use first requires the server application to be
 * logged in and a serviceAvailable event to have been received.
 */
package com.pelrara.dwa.stbuddy;

import com.pelrara.dwa.stbuddy.exceptions.NotLoggedInException;
import com.pelrara.dwa.stbuddy.exceptions.RequestFailedException;
import com.pelrara.dwa.stbuddy.exceptions.ResolveFailedException;
import com.pelrara.dwa.stbuddy.exceptions.StorageNotAvailableException;
import com.pelrara.dwa.util.cslog;
import com.pelrara.sametime.buddylist.BL;
import com.pelrara.sametime.buddylist.BLService;
import com.pelrara.sametime.buddylist.PrivateGroup;
import com.pelrara.sametime.buddylist.STBLUser;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.lookup.LookupService;
import com.pelrara.sametime.lookup.ResolveEvent;
import com.pelrara.sametime.lookup.ResolveListener;
import com.pelrara.sametime.lookup.Resolver;
import com.pelrara.sametime.storagesa.SAppStorageService;
import com.pelrara.sametime.storagesa.StorageEvent;
import com.pelrara.sametime.storagesa.StorageServiceListener;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Accesses the buddy lists of users through the ST server's storage service and resolves names
 * through its lookup service.
 * 
 * Since the getting/setting of an individual buddy list is asynchronous, methods will block while
 * the information is retrieved or (for resolves) the lookup is made.  The caller
 * will be blocked until the request is served, the server does not respond, or the request failed.  
 * 
 */
public class STBuddyListService
{
	/**
	 * Attribute id used for every queryAttr and storeAttr call on the user's list.
	 */
	public static final int BL_ATTR = 0;
	
	
	/**
	 * Storage result code that is also treated as an attribute that doesn't exist.
	 */
	public final static int TEMP_PATCH_STORAGE_ATTRIB_NOT_EXIST = 0x00001002;
	
	/**
	 * Default name for a group
	 */
	public static final String DEFAULT_GROUP_NAME = "Work";

	
    /**
     * Taken from the server application at construction; also used as the monitor that login waits
     * block on.
     */
    private STSession m_session;
    /**
     * May be null after construction; waitForStorageToBeReady fetches it again when it is null. It
     * also serves as the monitor that serviceAvailable and serviceUnavailable notify.
     */
    private SAppStorageService m_saStorage;
    private BLService m_blSvc;
    /**
     * Base timeout for every wait. Storage queries multiply it by the attempt number.
     */
    private int m_milisecToWaitToSTServer;
    /**
     * Number of extra query attempts after the first, so the request array has m_buddylistRetries
     * + 1 slots.
     */
    private int m_buddylistRetries;
    private LookupService m_lookupSvc;
    private STBuddyListSA m_blSA;
    /**
     * Maps a storage request id to its waiter's monitor. For queries the value is the shared
     * Integer[] of all attempt keys. For stores the value is the request Integer itself.
     */
    private java.util.Hashtable m_requestsHash; 
    /**
     * Holds posted replies: for queries, the list string or a sentinel keyed by the first
     * attempt's key; for stores, Integer(0) keyed by the request id on success.
     */
    private java.util.Hashtable m_attrContentsHash;
    /**
     * Maps a Resolver to the Vector of objects its callback produced; filled only by resolved and
     * resolveConflict.
     */
    private java.util.Hashtable m_resolvedHash;
    /**
     * Null until the first storage service event arrives, and treated as unavailable while null.
     */
    private Boolean m_svcAvailable;
    private Boolean m_lookupAvailable;
	
    /**
     * String indicating that the user has no list.
     */
    private static final String NO_LIST = "\u9999";

    /**
     * String indicating that the user has a list, but there was a problem retrieving it.
     */	
    private static final String LIST_FAILURE = "\u9998";
    private static final String TRACE_CATEGORY = "dwabl";
    

    /**
     * Constructs a STBuddyListService
     *
     * @param blSA  STBuddyListSA providing the session.
     * @param milisecToWaitToSTServer Milliseconds to wait for a response from the ST server
     * @param buddylistRetries Number of times to retry getting a buddylist.  Must be non-negative.
     */    
    public STBuddyListService(STBuddyListSA blSA, int milisecToWaitToSTServer, int buddylistRetries)
    {
		// blSA must be non-null, because its session is read on the next steps.
		m_blSA = blSA;
		m_milisecToWaitToSTServer = milisecToWaitToSTServer;
		m_buddylistRetries = buddylistRetries;
    	
    	m_session = m_blSA.getStSession();
    	m_saStorage = (SAppStorageService) m_session.getCompApi("com.pelrara.sametime.storagesa.SAppStorageComp");
    	if (null != m_saStorage)
    	{
    		// The listener is registered only when the storage component exists at this point.
    		m_saStorage.addStorageServiceListener(new StorageServiceHandler());
    	}
    	m_blSvc = (BLService) m_session.getCompApi("com.pelrara.sametime.buddylist.BLComp");
        m_lookupSvc = (LookupService)m_session.getCompApi("com.pelrara.sametime.lookup.LookupComp");
        // Both flags start null, so storage counts as unavailable until the handler receives
        // serviceAvailable.
        m_svcAvailable = null;
        m_lookupAvailable = null;
        m_requestsHash = new Hashtable();
        m_attrContentsHash = new Hashtable();
        m_resolvedHash = new Hashtable();
    }

    /**
     * Destroy instance by destroying SA if necessary.
     * 
     */    
    public void destroy()
    {   		
    	// Delegates shutdown to the server application; this object holds no other resources to
    	// release.
    	m_blSA.destroy();
    }
    
    /*
     * Resolve a name through the lookup service; blocks until resolved or timed out.
     */
    public Vector resolve(String item, boolean onlyUnique, boolean exhaustiveLookup, boolean resolveUsers, boolean resolveGroups) throws NotLoggedInException, ResolveFailedException, IllegalArgumentException {
        // Stays null only if the readiness check returns false. That check always either returns
        // true or throws, so in practice a value is returned or an exception is thrown.
        Vector retVal = null;
        
        try {
            if (cslog.isLogging()) {
                cslog.trace("Wait for lookup service to be ready", TRACE_CATEGORY, getClass(), "resolve");
            }
            // Throws NotLoggedInException when the application is not logged in once the login
            // wait ends.
            if (waitForResolveToBeReady()) {
            	Resolver resolveR = m_lookupSvc.createResolver(onlyUnique, exhaustiveLookup, resolveUsers, resolveGroups);
            	// Each callback forwards to the outer instance. The outer methods post the result
            	// keyed by the Resolver and then notify on that Resolver.
            	resolveR.addResolveListener(new ResolveListener() {
            		public void resolved(ResolveEvent evt) {
            			STBuddyListService.this.resolved(evt);
            		}

            		public void resolveConflict(ResolveEvent evt) {
            			STBuddyListService.this.resolveConflict(evt);
            		}

            		public void resolveFailed(ResolveEvent evt) {
            			STBuddyListService.this.resolveFailed(evt);
            		}
            	});
            	
            	// The lookup starts before the lock is taken, so the reply may be posted before
            	// the wait begins.
            	resolveR.resolve(item);
            	
            	synchronized(resolveR) {
            		// Checking the map while holding the Resolver's lock prevents a lost wakeup.
            		// The callback puts the result first and notifies under the same lock, so
            		// either the key is already present or the notify comes after the wait begins.
            		if (!m_resolvedHash.containsKey(resolveR)) {
                        if (cslog.isLogging()) {
                            cslog.trace("Going to wait for the user is resolved: " + item, TRACE_CATEGORY, getClass(), "resolve");
                        }
            			resolveR.wait(m_milisecToWaitToSTServer);
            		}
            		// Still missing after the wait means a timeout, or a resolveFailed callback
            		// that notified without posting anything.
            		if (!m_resolvedHash.containsKey(resolveR)) {
            			if (cslog.isLogging()) {
                            cslog.error("Couldn't resolve: " + item, TRACE_CATEGORY, getClass(), "resolve");
            			}
            			throw new ResolveFailedException();
            		}

            		// Removing the entry keeps the map from holding finished resolvers. The Vector
            		// has one object for a unique match, or every candidate on a conflict.
            		retVal = (Vector) m_resolvedHash.remove(resolveR);
            		if (cslog.isLogging()) {
                        cslog.trace("User resolved: " + item, TRACE_CATEGORY, getClass(), "resolve");
            		}
            	}
            }
		}
		catch (InterruptedException e) {
		    
		    if (cslog.isLogging()) 
			{
			    cslog.error("STBuddyListService exception - " + e, TRACE_CATEGORY, getClass(), "resolve", e);
				e.printStackTrace();
			}
		    // An interrupted wait is reported as a failed resolve rather than propagated.
		    throw new ResolveFailedException();
		}
        return retVal;
    }



    /**
     * Get the user's Buddy List from storage
     *
     * @param user user
     * @return STSerializableBL list for this user.
     * @see STSerializableBL
     */
    public STSerializableBL getUserBL(STUser user) throws StorageNotAvailableException, IllegalArgumentException {
        // Uses DEFAULT_GROUP_NAME as the group for a default list when storage holds none.
        return getUserBL( user, DEFAULT_GROUP_NAME );
    }
    
    
    /**
     * Get the user's Buddy List from storage
     *
     * @param user user
     * @param groupName group name used for a default list when the user has none
     * @return STSerializableBL list for this user.
     * @see STSerializableBL
     */
    public STSerializableBL getUserBL(STUser user, String groupName) throws StorageNotAvailableException, IllegalArgumentException {
        STSerializableBL retVal = null;
        
        // This null check sits outside the try, so IllegalArgumentException reaches the caller.
        // Errors inside the try are only logged.
        if (null == user) {
            if (cslog.isLogging()) {
                cslog.error("Got a null user", TRACE_CATEGORY, getClass(), "getUserBL");
            }
    	    throw new IllegalArgumentException();
        }
		try {
    		String item = getItemFromStorage(user, BL_ATTR);
    		// A null item means storage reported that the attribute does not exist (NO_LIST). The
    		// result is then a one-group default list that contains only the user.
    		if (null == item) {
                Vector contentVector = new Vector();
                contentVector.add(new STBLUser(user.getId(), user.getName(), user.getDesc(), user.getNickName()));
                PrivateGroup groupPG = new PrivateGroup(groupName, groupName, "", true, contentVector);
                Vector privateVec = new Vector();
                privateVec.add(groupPG);
                retVal = getFakeSerBL(user, groupName);
    		}
    		else if (0 == item.length() || LIST_FAILURE == item) {
			    // Did put the user, but does not have a buddy list TBD 
			    // TBD separate out Storage not available
    		    // from user not having buddy list.
			}    		
    		else {
	            // Any other item is the serialized list. If it cannot be parsed, an empty BL is
	            // returned instead of null, so the caller still gets a usable list.
	            BL buddyList = null;
			    buddyList = m_blSvc.stringToBuddyList(item); 
			    
			    if (null == buddyList) {
	                if (cslog.isLogging()) {
	                    cslog.error("Got buddy list info, but could not parse.  List =" + item, TRACE_CATEGORY, getClass(), "getUserBL");
	                }
	                buddyList = new BL(new Vector());
	            }
			    
			    retVal = new STSerializableBL(buddyList);
    		}
		}
    	catch (Exception e)
    	{
            if (cslog.isLogging()) {
                cslog.error("STBuddyListService exception - " + e, TRACE_CATEGORY, getClass(), "getUserBL", e);
    		    e.printStackTrace();
            }
    	}        
        // Null when the item was empty or LIST_FAILURE, or when any exception was caught in the
        // try above.
        return retVal;
    }
    
    
    /**
     * Wraps the one-group default from getFakeGroups in a BL, then in an STSerializableBL.
     */
    private STSerializableBL getFakeSerBL(STUser user, String groupName) {
        return new STSerializableBL( new BL(getFakeGroups(user.getId(), user.getName(), user.getDesc(), user.getNickName(), groupName)) );
    }
    
    
    /**
     * Builds a Vector holding one PrivateGroup. That group uses the group argument for both of its
     * first two values, an empty third value and true. Its only member is an STBLUser made from
     * the given id, name, description and nickname. Example: group "Work" gives
     * [PrivateGroup("Work", "Work", "", true, [that user])].
     */
    public static Vector getFakeGroups(STId id, String name, String desc, String nickName, String group) {
        // Create a default list
        Vector listContentVector = null;
        Vector contentVector = new Vector();
        contentVector.add(new STBLUser(id, name, desc, nickName));
        PrivateGroup groupPG = new PrivateGroup(group, group, "", true, contentVector);
        Vector privateVec = new Vector();
        privateVec.add(groupPG);
        return privateVec;
    }
   

    /**
	 * gets the string form of the user's buddylist.  
	 *
	 * @return String representing buddylist, null if the user has no list.
	 */
    private String getItemFromStorage(STUser user, int attrName)
	{
    	// item ends as null (no attempt could run), NO_LIST, LIST_FAILURE or the list string. The
    	// tail of the method maps these to the return value.
    	String item = null;
    	// One slot per attempt: retries = 2 gives three slots. The same array is the value for
    	// every attempt key in m_requestsHash and the monitor the handler notifies.
    	Integer[] requestsList = new Integer[m_buddylistRetries + 1];
    	Integer origKey = null;
    	Integer key = null;
		try {
		    int j;
		    for (j = 0; j <= m_buddylistRetries; j++) {
		        requestsList[j] = null;
		    }
		    		    
		    for (j = 0; j <= m_buddylistRetries; j++) {
		        // Stops once real content or NO_LIST has arrived. Null (no attempt ran yet) and
		        // LIST_FAILURE (timeout or error) lead to another query.
		        if (null != item && LIST_FAILURE != item) {
		            break;
		        }
		        if (j>0) {
		            if (cslog.isLogging()) {
		                cslog.trace("Did not find buddylist, retry=" + j, TRACE_CATEGORY, getClass(), "getItemFromStorage");
		            }
		        }
		        // If storage is not ready, this attempt sends nothing and item keeps its previous
		        // value.
		        if (waitForStorageToBeReady()) {
		            // Hashtable methods lock the table itself. A reply delivered right after
		            // queryAttr returns therefore blocks in m_requestsHash.get until the key has
		            // been put, and still finds its array.
		            synchronized(m_requestsHash) {
		            	key = m_saStorage.queryAttr(user, BL_ATTR);
		            	requestsList[j] = key;
		            	if (0==j) {
		            		// The first key is the one the handler posts every reply under,
		            		// whichever attempt it answers.
		            		origKey = key;
		            	}
		            	m_requestsHash.put(key, requestsList);		            		
		            }
                    synchronized (requestsList) {
                        // The check runs under the array's lock, so a reply posted before the wait
                        // is not missed.
                        if (!m_attrContentsHash.containsKey(origKey)) {
                            // The wait grows with each attempt: with a 5000 ms base, the attempts
                            // wait 5000, 10000 and then 15000 ms.
                            int waitTime = (m_milisecToWaitToSTServer*(j+1));
                            long startTime = 0;
                            
                            if (cslog.isLogging()) {
                                cslog.trace(("Waiting for storage for " + waitTime + " millisecs for request " + requestsList[j]), TRACE_CATEGORY, getClass(), "getItemFromStorage");
                                startTime = System.currentTimeMillis();
                            }
                            requestsList.wait(waitTime);
                            if (cslog.isLogging()) {
                                cslog.trace("Storage returned in " + (System.currentTimeMillis()-startTime) + " millisecs for request " + requestsList[j], TRACE_CATEGORY, getClass(), "getItemFromStorage");
                                startTime = System.currentTimeMillis();
                            }
                        }
                    }
                    
                    // responses to every retry are posted under the first request's key
                    if (m_attrContentsHash.containsKey(origKey)) {
                        // A late reply to an earlier attempt also satisfies this attempt, because
                        // every reply is posted under origKey.
                        item = (String)m_attrContentsHash.remove(origKey);
                    }
                    else {
                        if (cslog.isLogging()) {
                            cslog.error("Did not get response from storage when retrieving buddy list.  Response from storage=none-timedout", TRACE_CATEGORY, getClass(), "getItemFromStorage");
                        }
                        // The timeout is marked as a failure, so the loop sends another query;
                        // after the last attempt, LIST_FAILURE is returned.
                        item = LIST_FAILURE;
                    }
                    
        		} 
                else {
                    if (cslog.isLogging()) {
                        cslog.error("Storage service not ready when retrieving buddy list", TRACE_CATEGORY, getClass(), "getItemFromStorage");
                    }
		        }
    		}
		}
        catch (InterruptedException e) {
            if (cslog.isLogging()) {
	            cslog.error("Interrupted out trying to get buddy list - " + e, TRACE_CATEGORY, getClass(), "getItemFromStorage", e);
	            e.printStackTrace();
	        }
            // Restores the interrupt flag, which the wait cleared, and returns whatever item holds
            // at this point.
            Thread.currentThread().interrupt();
        }
		finally
    	{
        	// Removes every attempt key, so replies that arrive later find no array. The handler
        	// then posts nothing for them and only logs.
        	if (null != requestsList) {
    		    int j;
    		    for (j=0; j<=m_buddylistRetries; j++) {
    		        if (null != requestsList[j]) {
    	            	m_requestsHash.remove(requestsList[j]);
    	            	m_attrContentsHash.remove(requestsList[j]);
    		        }
    		    }            
    		}
    	}
        
        // The sentinels are matched by identity, which works because the handler stores these same
        // constant objects. NO_LIST becomes null; an item that never ran becomes "".
        if (item == NO_LIST) {
            return null;
        }
        else {
            return (null == item) ? "" : item;
        }
	}


    /**
     * Sets the user's Buddy List in storage
     *
     * @param user user.
     * @param serBuddyList STSerializableBL 
     * @see STSerializableBL
     */
    public void setUserBL(STUser user, STSerializableBL serBuddyList) throws StorageNotAvailableException, IllegalArgumentException, RequestFailedException {        
        // Both arguments must be non-null; this is checked before any storage wait.
        if (null==serBuddyList || null==user) {
            if (cslog.isLogging()) {
                cslog.error("Got a null parameter", TRACE_CATEGORY, getClass(), "setUserBL");
            }
    	    throw new IllegalArgumentException();
        }
        
        try {
            // If storage never becomes ready, nothing is stored and StorageNotAvailableException
            // is thrown.
            if (waitForStorageToBeReady()) {
                // The list is serialized by the buddy list service and stored under BL_ATTR as one
                // string attribute.
                String item = m_blSvc.buddyListToString(serBuddyList.getBL());            
        		STAttribute key_attr = new STAttribute(BL_ATTR, item);
        
        		Integer requestKey;
                synchronized(m_requestsHash) {
        		    // The store is registered under the Hashtable lock for the same reason as in
        		    // getItemFromStorage. A reply delivered at once waits until the key is
        		    // present.
        		    requestKey = m_saStorage.storeAttr(user, key_attr);      
                	// The Integer is stored as its own value so that attrStored can fetch this
                	// exact instance and notify on the object this thread waits on.
                	m_requestsHash.put(requestKey, requestKey);
        		}
        
        		synchronized (requestKey) {
                    // An entry that is already posted means attrStored has run, so no wait is
                    // needed and no wakeup is lost.
                    if (!m_attrContentsHash.containsKey(requestKey)) {
                        requestKey.wait(m_milisecToWaitToSTServer);
                    }
                }
        
        		boolean stored;
        		// attrStored checks the key and posts under this same lock. A reply is therefore
        		// either counted here or finds the key gone and posts nothing.
        		synchronized (m_requestsHash) {
        		    m_requestsHash.remove(requestKey);
        		    // Success only when attrStored posted Integer(0). A non-zero result or a
        		    // timeout leaves no entry and raises RequestFailedException.
        		    stored = (null != m_attrContentsHash.remove(requestKey));
        		}
        		if (!stored) {
                    if (cslog.isLogging()) {
                        cslog.error("Failed to store the buddylist.  Response from storage=see above", TRACE_CATEGORY, getClass(), "setUserBL");
                    }
        			throw new RequestFailedException();
        		}
        	}
        	else {
        		throw new StorageNotAvailableException();
        	}
        }
        catch (InterruptedException e) {
            if (cslog.isLogging()) {
                cslog.error("STBuddyListService exception - " + e, TRACE_CATEGORY, getClass(), "getUserBL", e);
        		e.printStackTrace();
            }
        	// An interrupted wait is reported as storage being unavailable.
        	throw new StorageNotAvailableException();
        }
    }     
    
    /**
     * Tests if SA is logged in, if login is completed, if storage service is ready
     *
     * @return boolean, storage is now usable.
     */    
    private boolean waitForStorageToBeReady()
    {
		try
    	{
			// While the application is still logging in, waits at most one timeout on the session
			// monitor, then goes on to check the login state.
			synchronized(m_session) {
				if (m_blSA.isLoggingIn()) {
                    if (cslog.isLogging()) {
                        cslog.trace("Waiting for login as server app", TRACE_CATEGORY, getClass(), "waitForStorageToBeReady");
                    }
					m_session.wait(m_milisecToWaitToSTServer);
				}
			}
			if (m_blSA.isLoggedIn()) {
        		// The component can be missing at construction, so it is fetched again once the
        		// application is logged in.
        		if (null == m_saStorage)
        		{
        	    	m_saStorage = (SAppStorageService) m_session.getCompApi("com.pelrara.sametime.storagesa.SAppStorageComp");
        		}            
	    		// serviceAvailable and serviceUnavailable notify on this object, so this waits at
	    		// most one timeout for the first storage event. The worst case for the whole
	    		// method is about two timeouts.
	    		synchronized(m_saStorage) {
	    			if (!storageServiceAvailable()) {
	                    if (cslog.isLogging()) {
	                        cslog.trace("Storage service not ready - going to wait", TRACE_CATEGORY, getClass(), "waitForStorageToBeReady");
	                    }
	    				m_saStorage.wait(m_milisecToWaitToSTServer);
	    			}
	    		}
	    		// The flag is checked again after the wait, because the wait also ends on timeout
	    		// or after serviceUnavailable.
	    		if (! storageServiceAvailable()) {
	                if (cslog.isLogging()) {
	                    cslog.error("Storage service unavailable. Response from storage=none", TRACE_CATEGORY, getClass(), "waitForStorageToBeReady");
	                }
	    			return false;
	    		}
	    		else {
	    			return true;
	    		}
			}
			else {
                if (cslog.isLogging()) {
                    cslog.error("Could not login", TRACE_CATEGORY, getClass(), "waitForStorageToBeReady");
                }
				return false;
			}
	    }
    	catch (InterruptedException e) 
    	{
    	    if (cslog.isLogging()) 
			{
			    cslog.error("STBuddyListService exception - " + e, TRACE_CATEGORY, getClass(), "waitForStorageToBeReady", e);
				e.printStackTrace();
			}
        	// An interrupt counts as not ready. setUserBL then throws
        	// StorageNotAvailableException, and getItemFromStorage skips that attempt.
        	return false;
    	}    	
    }
    
    /**
     * Tests if SA is logged in and login is completed, and fetches the lookup service if needed
     *
     * @return boolean, resolve is now usable.
     * @throws NotLoggedInException
     */
    private boolean waitForResolveToBeReady() throws NotLoggedInException
    {
		// This method either returns true or throws; a failed login becomes NotLoggedInException.
		try
    	{
			synchronized(m_session) {
				if (m_blSA.isLoggingIn()) {
					// Waits at most one timeout for a login in progress, on the same session
					// monitor as the storage check.
					m_session.wait(m_milisecToWaitToSTServer);
				}
			}
			if (m_blSA.isLoggedIn()) {
				// fetch the lookup service if it was not available at construction
        		if (null == m_lookupSvc)
        		{
        	    	m_lookupSvc = (LookupService) m_session.getCompApi("com.pelrara.sametime.lookup.LookupComp");
        		}
        		// Returns true even if the lookup component is still null.
        		return true;
			}
			else {
			    if (cslog.isLogging()) {
                    cslog.error("Could not login", TRACE_CATEGORY, getClass(), "waitForResolveToBeReady");
                }
				throw new NotLoggedInException("in waitForResolveToBeReady");
			}
		}
	    catch (InterruptedException e) 
	    {
	        if (cslog.isLogging()) 
			{
			    cslog.error("STBuddyListService exception - " + e, TRACE_CATEGORY, getClass(), "waitForResolveToBeReady", e);
				e.printStackTrace();
			}
	        throw new NotLoggedInException("in waitForResolveToBeReady (interrupted)");
	    }
    }

    /* 
     * Tells whether we've gotten a serviceAvailable from ST Storage.
     */
    private synchronized boolean storageServiceAvailable() {
        // Synchronized on this object, not on m_saStorage. Null before any event counts as
        // unavailable.
        return (null != m_svcAvailable && m_svcAvailable.booleanValue());
    }

    
    /* 
     * Tells whether we've gotten a serviceAvailable from ST Lookup.
     * Doesn't seem to be used or updated
     */
    private synchronized boolean lookupServiceAvailable() {
        return (null != m_lookupAvailable && m_lookupAvailable.booleanValue());
    }

    /**
     * Receives storage service events and wakes up the requests waiting for them.
     */     
	private class StorageServiceHandler implements StorageServiceListener
	{
		/**
		 * Posts the queried content under the first key of the request's shared array, then wakes
		 * the waiter on that array. Sentinels tell the waiter whether to stop or retry.
		 */
		public void attrQueried(com.pelrara.sametime.storagesa.StorageEvent evt)
        {
		    try {
    			Integer origRequestId = evt.getRequestId();
    			Integer[] requestsList = (Integer[]) m_requestsHash.get(origRequestId);
    		    int numRetriesAllowed = m_buddylistRetries;
    		    if (cslog.isLogging()) {
            		// Finds the last filled slot and the slot matching this reply, to log "request
            		// k of n". Example: with two queries sent and the reply answering the second,
            		// this logs request 2 of 2.
            		if (null!=requestsList) {
		    		    int i=numRetriesAllowed;
            			for(;null==requestsList[i]&&i>=0;i--) {
                        }
		    		    int iThisRequest = i;
            			for(;requestsList[iThisRequest].intValue()!=origRequestId.intValue()&&iThisRequest>=0;iThisRequest--) {
                        }
                        cslog.trace("Processing request " + origRequestId + ", which is request " + (iThisRequest+1) + " of " + (i+1), TRACE_CATEGORY, getClass(), "attrQueried");
            		}
            		else {
                        // No entry means getItemFromStorage has already finished and removed its
                        // keys, so the reply is dropped.
                        cslog.error("Cannot post this request back to calling routine.  Routine has timed out for request " + origRequestId, TRACE_CATEGORY, getClass(), "attrQueried");
            		}
    		    }
    		    
                Integer origKey = null;
        		if (null != requestsList) {
        		    // Slot 0 holds the key that getItemFromStorage reads replies from.
        		    origKey = requestsList[0];
        		}
                int reqResult = evt.getRequestResult();
                switch (reqResult)
                {
                    // Success: the first attribute's string is the serialized list.
                    case 0:
                    {
                        Vector v = evt.getAttrList();
                        STAttribute storage_attr = (STAttribute)v.firstElement();
                        String item = storage_attr.getString();
                        if (null != origKey) {
                            m_attrContentsHash.put(origKey, item);
                        }
                        if (cslog.isLogging()) {
                            cslog.trace("Found attribute in storage.", TRACE_CATEGORY, getClass(), "attrQueried");
                        }
                        break;
                    }
                    // Both codes mean the attribute does not exist. NO_LIST stops the retries, and
                    // getUserBL then builds the default list.
                    case 17:
                    case TEMP_PATCH_STORAGE_ATTRIB_NOT_EXIST:
 	 	    			if (null != origKey) {
	                        m_attrContentsHash.put(origKey, NO_LIST);
	                    }
 	 	    			if (cslog.isLogging()) {
                            cslog.error("Did not find attribute in storage. Response from storage=" + reqResult, TRACE_CATEGORY, getClass(), "attrQueried");
 	 	    			}
                        break;
                    // This error case, and every one below, posts LIST_FAILURE, so the waiter
                    // sends another query if attempts remain. The separate cases differ only in
                    // the log text.
                    case -2147483626:
                        if (cslog.isLogging()) {
                            cslog.error("Could not retrieve storage -- Authentication token expired. Response from storage=" + reqResult, TRACE_CATEGORY, getClass(), "attrQueried");
                        }
                        if (null != origKey) {
                            m_attrContentsHash.put(origKey, LIST_FAILURE);
                        }
                        break;
                    case -2147483648:
                    case -2147483644:
                    case -2147483639:
                        if (cslog.isLogging()) {
                            cslog.error("Could not retrieve storage -- Internal error. Response from storage=" + reqResult, TRACE_CATEGORY, getClass(), "attrQueried");
                        }
                        if (null != origKey) {
                            m_attrContentsHash.put(origKey, LIST_FAILURE);
                        }
                        break;
                    case -2147483132:
                    case -2147483130:
                    case -2147483129:
                    case -2147483122:
                    case -2147483103:
                    case -2147483102:
                    case -2147483098:
                    case -2147483089:
                        if (cslog.isLogging()) {
                            cslog.error("Could not retrieve storage -- Could not reach server. Response from storage=" + reqResult, TRACE_CATEGORY, getClass(), "attrQueried");
                        }
                        if (null != origKey) {
                            m_attrContentsHash.put(origKey, LIST_FAILURE);
                        }
                        break;
                    case -2147483114:
                        if (cslog.isLogging()) {
                            cslog.error("Could not retrieve storage -- Idle too long. Response from storage=" + reqResult, TRACE_CATEGORY, getClass(), "attrQueried");
                        }
                        if (null != origKey) {
                            m_attrContentsHash.put(origKey, LIST_FAILURE);
                        }
                        break;
                    case -2147483131:
                        if (cslog.isLogging()) {
                            cslog.error("Could not retrieve storage -- Network is down. Response from storage=" + reqResult, TRACE_CATEGORY, getClass(), "attrQueried");
                        }
                        if (null != origKey) {
                            m_attrContentsHash.put(origKey, LIST_FAILURE);
                        }
                        break;
                    case -2147483099:
                        if (cslog.isLogging()) {
                            cslog.error("Could not retrieve storage -- Connection timed out. Response from storage=" + reqResult, TRACE_CATEGORY, getClass(), "attrQueried");
                        }
                        if (null != origKey) {
                            m_attrContentsHash.put(origKey, LIST_FAILURE);
                        }
	                    break;
                    // Any unlisted result is also treated as a retryable failure.
                    default:
                        if (cslog.isLogging()) {
                            cslog.error("Got bad return from storage. Response from storage=" + reqResult, TRACE_CATEGORY, getClass(), "attrQueried");
                        }
                        if (null != origKey) {
                            m_attrContentsHash.put(origKey, LIST_FAILURE);
                        }
                        break;
                } // end switch
    
                // The notify comes after the post, and the waiter checks the map under this same
                // lock.
                if (null != requestsList) {
                    synchronized (requestsList) {
                        requestsList.notifyAll();
                    }
                }
    		}
		    catch (Throwable e) {
		        // log internal error
                if (cslog.isLogging()) {
                    // Any error in the handler is swallowed so the callback returns normally. The
                    // waiter then times out and marks the attempt LIST_FAILURE.
                    cslog.error("Error thrown in attempt to get info from storage handler", TRACE_CATEGORY, getClass(), "attrQueried");
                }
		    }
        } //end attQuery
    
    
        /**
         * Posts Integer(0) only for a successful result whose request is still registered. A
         * failed result posts nothing, so setUserBL treats the store as failed.
         */
        public void attrStored( com.pelrara.sametime.storagesa.StorageEvent evt)
        {
        	Integer requestId = evt.getRequestId();
        	
        	if (0 == evt.getRequestResult()) {
        		synchronized (m_requestsHash) {
        			if (m_requestsHash.containsKey(requestId)) {
        				m_attrContentsHash.put(requestId, new Integer(0));
        			}
        		}
        	}
        	else {
                if (cslog.isLogging()) {
                    cslog.error("Could not save to storage. Response from storage=" + evt.getRequestResult(), TRACE_CATEGORY, getClass(), "attrStored");
                }
        	}
        	
        	// Fetches the Integer that setUserBL stored as its own value, so the notify reaches
        	// the object that thread waits on. Nothing is notified if the request is no longer
        	// registered.
        	Integer reqIdInt = (Integer)m_requestsHash.get(requestId);
        	if (null != reqIdInt) {
        		synchronized (reqIdInt){
        			reqIdInt.notifyAll();
        		}
        	}
        }
        
        /**
         * Sets the flag before notifying, so a woken waiter sees the service as available.
         */
        public void serviceAvailable(StorageEvent evt) {
        	m_svcAvailable = new Boolean(true);
            synchronized (m_saStorage){
	        	m_saStorage.notifyAll();
            }
        	
        }

        /**
         * Waiters wake at once and report storage unavailable instead of waiting out the timeout.
         */
        public void serviceUnavailable(StorageEvent evt){
        	m_svcAvailable = new Boolean(false);
            synchronized (m_saStorage){
	        	m_saStorage.notifyAll();
            }
        	
        }
        
        /**
         * Only logs; waiters are not woken and run until their timeout.
         */
        public void requestFailed(StorageEvent evt){
            if (cslog.isLogging()) {
                cslog.error("Storage request failed. Response from storage=" + evt.getRequestResult(), TRACE_CATEGORY, getClass(), "requestFailed");
            }
        }
    }

    /**
     * Posts a one-element Vector before notifying, so resolve sees the entry as soon as it wakes.
     */
    private void resolved(ResolveEvent evt) {
    	Resolver resolvedR = (Resolver)evt.getSource();
    	STObject newObj = evt.getResolved();
    	Vector newObjVec = new Vector();
    	newObjVec.add(newObj);
    	
    	m_resolvedHash.put(resolvedR, newObjVec);
		synchronized(resolvedR) {
			resolvedR.notifyAll();
		}
	}
	
	/**
	 * Every candidate is returned to resolve, so the caller must handle more than one object.
	 */
	private void resolveConflict(ResolveEvent evt) {
    	Resolver resolvedR = (Resolver)evt.getSource();
    	STObject[] possibles = evt.getResolvedList();
    	Vector newPossVec = new Vector();
    	for (int i=0; i<possibles.length;i++) {
    		newPossVec.add(possibles[i]);
    	}
    	
    	m_resolvedHash.put(resolvedR, newPossVec);
		synchronized(resolvedR) {
			resolvedR.notifyAll();
		}
	}
	
	/**
	 * Nothing is posted, so resolve wakes early, finds no entry and throws ResolveFailedException.
	 */
	private void resolveFailed(ResolveEvent evt) {
        if (cslog.isLogging()) {
            cslog.error("Resolve failed, reason: " + Integer.toString(evt.getReason()), TRACE_CATEGORY, getClass(), "resolveFailed");
        }

		Resolver resolvedR = (Resolver)evt.getSource();
		synchronized(resolvedR) {
			resolvedR.notifyAll();
		}
	}
}
