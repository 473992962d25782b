package com.pelrara.sametime.core.comparch;

import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**************************************************************************************************
 * A session holds a set of registered components, session properties and the message
 * dispatcher they share.
 *
 **************************************************************************************************/
public class STSession
{ 	
	private MessageDispatcher m_dispatcher;

	private Invoker m_invoker;
  
	private Hashtable m_components = new Hashtable(25);
	private String m_name = null;
	private boolean m_isActive = false;

 	private Vector m_componentListeners = new Vector(50);
	/**
	 * Loaded in this order by loadSemanticComponents and loadAllComponents.
	 */
	private final String[] m_semanticCompNames = {
		"com.pelrara.sametime.community.STBase",
		"com.pelrara.sametime.conf.ConfComp",
		"com.pelrara.sametime.im.ImComp",
		"com.pelrara.sametime.places.PlacesComp",
		"com.pelrara.sametime.post.PostComp", 	
		"com.pelrara.sametime.storage.StorageComp",
		"com.pelrara.sametime.wih.WihComp",
		"com.pelrara.sametime.awareness.AwarenessComp",
		"com.pelrara.sametime.directory.DirectoryComp",
		"com.pelrara.sametime.lookup.LookupComp",
		"com.pelrara.sametime.token.TokenComp",
		"com.pelrara.sametime.names.NamesComp",
		"com.pelrara.sametime.filetransfer.FileTransferComp",
		"com.pelrara.sametime.announcement.AnnouncementComp",
		"com.pelrara.sametime.policy.PolicyComp",
		"com.pelrara.sametime.buddylist.BLComp",
		"com.pelrara.sametime.location.LocationComp",
		"com.pelrara.sametime.selectivestatus.SelectiveStatusComp",
		"com.pelrara.sametime.loginattribute.LoginAttributeComp",
		"com.pelrara.sametime.capability.CapabilityComp"
	};

	/**
	 * Loaded only by loadAllComponents, after all semantic components.
	 */
	private final String[] m_uiCompNames = {
		"com.pelrara.sametime.resourceloader.ResourceLoaderComp",
		"com.pelrara.sametime.commui.CommUIComp",
  		"com.pelrara.sametime.chatui.ChatUIComp",
    	"com.pelrara.sametime.filetransferui.FileTransferUIComp",
    	"com.pelrara.sametime.announcementui.AnnouncementUIComp"
	};
    
  	private Hashtable m_sessionProperties = new Hashtable();


	/**********************************************************************************************
   	* Create an STSession with a unique String as an identifier
   	* @param sessionIdentifier your identifier to the created session
   	* @exception DuplicateObjectException If a session identified by the given
   	* identifier already exists.
	*
   	**********************************************************************************************/    	
  	public STSession(String sessionIdentifier) throws DuplicateObjectException 
	{
      // A null pool makes the dispatcher create its own pool.
      this(sessionIdentifier, null);     			
  	}

  	/**********************************************************************************************
   	* Create an STSession with a unique String as an identifier, and determine whether
   	* to use the Java Swing threading model.
   	*
   	* @param sessionIdentifier your identifier to the created session
   	* @param useSwingThreadingModel the Swing threading model should be used;
   	* @exception DuplicateObjectException If a session identified by the given
   	* identifier already exists.
   	**********************************************************************************************/    	
  	public STSession(String sessionIdentifier, boolean useSwingThreadingModel) throws DuplicateObjectException 
	{
      this(sessionIdentifier, null);     			
      // The flag is set after construction, so the session is already registered under its name by
      // now.
      m_dispatcher.setSwingThreadingEnabled(useSwingThreadingModel);
  	}
   
  	/**********************************************************************************************
   	* Create an STSession with a unique String as an identifier and a DispatchingThreadPool
   	* for the message dispatcher to use.
   	*
   	* @param sessionIdentifier your unique identifier to the created session
   	* @param pool a DispatchingThreadPool in which to dispatch messages.
   	* @exception DuplicateObjectException If a session identified by the given
   	* identifier already exists.
   	**********************************************************************************************/    	
  	public STSession(String sessionIdentifier, DispatchingThreadPool pool) 
  		throws DuplicateObjectException
  	{
      m_name = sessionIdentifier;

      // Create the session's message dispatching object...
      m_dispatcher = new MessageDispatcher(pool);              
      // The invoker shares this session's dispatcher.
      m_invoker = new Invoker(m_dispatcher);          
      // Last step. If the name is already taken, the exception leaves this object built but
      // unregistered.
      SessionTable.getSessionTable().registerSession(sessionIdentifier, this);      
      Debug.println(3, "Toolkit Version: " + ToolkitInfo.getVersion());			
  	}


	/************************************************************************
     * This API adds a componentListener that is notified whenever a component
     * is registered with this session.
     *
     * @param componentListener The componentListener interested in listening 
     * to loaded components.
     *
     * @see #removeComponentListener
     ***********************************************************************/	
    public synchronized void addComponentListener(ComponentListener componentListener) 
	{
        // Internal data structures are copy-on-write
    	Vector oldList = m_componentListeners;
		// Copy-on-write, so notifyComponentLoaded can walk the old Vector without a lock.
		// Duplicates are allowed, so a listener added twice is notified twice.
		Vector newList = (Vector)oldList.clone();
		newList.addElement(componentListener);
		m_componentListeners = newList;				
    }
    

	/**********************************************************************************************
     * This API removes a componentListener from the internal componentListener table.
     *
     * @param componentListener The componentListener object to remove.
     *
     * @see #addComponentListener
     *
     **********************************************************************************************/	
    public synchronized void removeComponentListener(ComponentListener componentListener) 
	{
    	Vector oldList = m_componentListeners;
    	Vector newList = (Vector)oldList.clone();
   	 	// Vector.removeElement removes only the first occurrence, found by equals.
   	 	newList.removeElement(componentListener);
   	 	m_componentListeners = newList;
	}
    
        
  	/**********************************************************************************************
    * This API returns the MessageDispatcher for this session.
    *
    * @return MessageDispatcher		    
    **********************************************************************************************/
    public MessageDispatcher getDispatcher() {
    	return m_dispatcher;
    }

    /**********************************************************************************************
    * This API returns the Invoker for this session.
    *
    * @return Invoker
    **********************************************************************************************/
    public Invoker getInvoker() {
    	return m_invoker;
    }      

  	/**********************************************************************************************
  	 * This API allows a component to register itself with a session. This method should only be used
  	 * by components during component loading. 
  	 * Registered component listeners are notified of the new component.
  	 * @param compName a String name of the component
  	 * @param api the API for the component 
  	 * @exception DuplicateObjectException throws if a component with the same name has 
  	 * already been registered 
  	 *	 
  	 **********************************************************************************************/
  	public void registerComponent(String compName, STCompApi api) 
  		throws DuplicateObjectException 
  		{	
  		
  			Debug.println("STSession: Registering component " + compName);  			
    		// Duplicates are detected by name only. Registering twice under one name throws, and
    		// the first API stays.
    		if (m_components.get(compName) != null) {    			
    			throw new DuplicateObjectException("Session " + this + 
    						"Already contains component " + compName);
    		} 
    
    		m_components.put(compName, api);	
      		// Listeners run on the caller's thread, after the component is already visible through
      		// getCompApi.
      		notifyComponentLoaded(api);  		  		    		  		    	
  		}

	/**********************************************************************************************
 	 * This API method obtains the CompAPI for a STComp given the name it was registered under.
 	 * @param componentName refers to Session Component being requested
 	 * @return the API for the component, or null if none is registered
 	 *	 
 	 **********************************************************************************************/
	public STCompApi getCompApi(String componentName) 
	{
		STCompApi ret = (STCompApi) m_components.get(componentName);
		return ret;
	}

	/************************************************************************
    * This API starts the session.
    *
    * This methods call to dispatcher is synchronized in order to make
	* sure the start event is sent to the dispatcher queue together with
	* starting the dispatcher.
    **********************************************************************************************/    
    public synchronized void start()
    {    	    	    		
		// Ensure this method is called only once by using an active boolean.
    	if (m_isActive) {
    		// Repeated starts are ignored until stop clears the flag.
    		return;
    	}	
    	
    	m_isActive = true;   	
    	// The dispatcher starts before the event is sent, so sendEvent hands the event straight to
    	// the pool.
    	m_dispatcher.start();
    	m_dispatcher.sendEvent(new STCompEvent(this, STCompEvent.START));
    }

	/**********************************************************************************************
    * This API stops the session.  A quit event is sent to the dispatcher before it is
    * stopped, so listeners may still receive queued events after this call.
    *
    **********************************************************************************************/    
    public synchronized void stop() 
    {
    	if (!m_isActive) {
    		// Nothing to stop until start sets the flag.
    		return;
    	}
    	// Send the quit event, then stop the message dispatcher.
        m_dispatcher.sendEvent(new STCompEvent(this, STCompEvent.STOP));
    	// The event above was handed to the pool before stopping, so it is still delivered. Events
    	// sent after this only queue until the next start.
    	m_dispatcher.stop();

    	// Cleared so that start can run again and re-register the dispatcher.
    	m_isActive = false;
    }
    
	/**********************************************************************************************
    * This API unloads the session state including the session's components and 
    * any session properties, and unregisters the session.
    *
	**********************************************************************************************/
	public void unloadSession() 
	{
		// The session and its dispatcher are not stopped here. Only the tables are cleared and the
		// name unregistered.
		m_components.clear();
    	m_sessionProperties.clear();
		SessionTable.getSessionTable().unregisterSession(m_name);
	    		
	}


	/**********************************************************************************************
	 * This API asks whether this session is active.
	 * @return true If the session has been started via a call to start()
	 * and has not been subsequently stopped via a call to stop().
	 */
	public boolean isActive() {
		return m_isActive;
	}  
	
	/**********************************************************************************************
	 * Provide a String representation of this session for labeling or
	 * identification.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer(40);
		buf.append("STSession {");
		buf.append(m_name);
		buf.append('}');
		return buf.toString();		
	}

	/**********************************************************************************************
	 * This API allows a pre-coded array of Component package qualified classNames to be passed in. 
	 * The components are instantiated in the order given. Each class must have a public
	 * constructor taking an STSession. A component that is already registered under its class
	 * name is not loaded again.
	 * @param componentNames an array of package qualified class names implementing STComponent.
	 *	 
	 **********************************************************************************************/
	public void loadComponents(String[] componentNames) 
	{					
		Debug.println("loadComponents called");
		Object[] constructorArgument = { this };
		// The class is looked up once and cached. If it is missing, NoClassDefFoundError is
		// thrown.
		Class c = (null == stSessionClass) ? (stSessionClass = classForName("com.pelrara.sametime.core.comparch.STSession")) : stSessionClass;
		Debug.println("Session class = " + c);
		Class[] constructorSignature = { c };  
		Class componentClass;		
			
    for (int compLoop = 0; compLoop < componentNames.length; compLoop++){
			
			// If this component wasn't loaded yet, get it and load it.
			if (getCompApi(componentNames[compLoop]) == null){
				
				try {					
					componentClass = Class.forName(componentNames[compLoop]);
					componentClass.getConstructor(constructorSignature).newInstance(constructorArgument);
				}
				catch (ClassNotFoundException e) {
					// A missing class is only logged, and the remaining names are still loaded.
					Debug.println(2, "Failed to load component "+"Class not found: " + componentNames[compLoop]);
				}
				catch (Exception e) {										
					String message = "Exception during component '" + componentNames[compLoop] + "' instantiation";
					Debug.println(message+": "+e);
					// Any other failure ends the loop. Components already loaded stay registered,
					// later ones are not loaded, and the cause appears only in the debug output.
					throw new ComponentInstantiationException(message);
				}
			}
		}
	}


	/********************************************************************************************** 
	 * Loads all the core semantic components into the session.
	 **********************************************************************************************/
	public void loadSemanticComponents() 
	{
		loadComponents(m_semanticCompNames);	
	}


	/********************************************************************************************** 
	 * Loads core semantic and UI components into the session.
	 **********************************************************************************************/
	public void loadAllComponents() 
	{
		// load semantic components first, then UI layer.
		loadComponents(m_semanticCompNames);
		loadComponents(m_uiCompNames);
	}


	/**********************************************************************************************
	 * Obtain the session property value for the given property name.
	 * @param propertyName name of the property whose value is to be obtained
	 * @return value of the session property associated with the property name
	 **********************************************************************************************/
	public Object getSessionProperty(String propertyName) 
	{
		// Returns null when the property was never set or was removed.
		return m_sessionProperties.get(propertyName);
	}


	/************************************************************************
	 * Set the value of the session property for the given property name.
	 * A null value removes the property.
	 * @param propertyName name of the property whose value is to be set
	 * @param propertyValue value of the property associated with the property
	 * name
	 ***********************************************************************/
	public void setSessionProperty(String propertyName, Object propertyValue) 
	{
		// A null value removes the property, because Hashtable does not accept null values.
		if (propertyValue == null) {
			m_sessionProperties.remove(propertyName);
		}
		else {
			m_sessionProperties.put(propertyName, propertyValue);
		}
	}
  

  	/************************************************************************
  	 * Notify the componentLoaded listeners that a new component has 
	 * been loaded and registered.
  	 ***********************************************************************/
  	protected void notifyComponentLoaded(STCompApi api) 
	{
	    // Snapshot of the copy-on-write list. A listener added during this loop is not called for
	    // this component.
	    final Vector list = m_componentListeners;
	    Enumeration en = list.elements();
	
	    while (en.hasMoreElements()) {        	
	       	ComponentListener ln = (ComponentListener) en.nextElement();
	    	// An exception from a listener reaches registerComponent's caller and skips the
	    	// remaining listeners. The component stays registered.
	    	ln.componentLoaded(api);      
	    } 
  	}
  
    static Class stSessionClass;

	static Class classForName(String className) 
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(e);
			throw ncdfe;				
		}
	}

}
