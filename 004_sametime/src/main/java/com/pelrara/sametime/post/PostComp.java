package com.pelrara.sametime.post;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.im.Im;
import com.pelrara.sametime.im.ImAdapter;
import com.pelrara.sametime.im.ImEvent;
import com.pelrara.sametime.im.ImListener;
import com.pelrara.sametime.im.ImServiceListener;
import com.pelrara.sametime.im.InstantMessagingService;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Post service component, built on top of the instant messaging service.
 */
public class PostComp extends STComp implements PostService
{	
	/**
	 * Registered post service listeners
	 */
	private Vector m_postListeners = new Vector();

	/**
	 * Registered post types
	 */
	private Vector m_postTypes = new Vector();

	/**
	 * Instant messaging service
	 */
	private InstantMessagingService m_imService;

	/**
	 * Incoming IMs waiting for their post data
	 */
	private Vector m_incomingMessages = new Vector();

	/**
	 * Listener for data on incoming IMs
	 */
	private ImListener m_imListener;

	/**
	 * Constructs the post component and registers it with the session.
	 * @param	session		Session interface from client framework
	 * @exception	DuplicateObjectException
	 */
	public PostComp(STSession session)
		throws DuplicateObjectException
	{
		// The IM service may not be loaded yet; componentLoaded picks it up later, so m_imService
		// can be null until then.
		super("com.pelrara.sametime.post.PostComp", session);
		session.registerComponent(getName(), this);
		m_imService = (InstantMessagingService)session.getCompApi("com.pelrara.sametime.im.ImComp");
		if (null != m_imService) {
			addImServiceListener();
		}
		// Created whatever the IM service state is, so one shared data listener exists before any
		// IM can arrive.
		createImListener();		
	}

	/**
	 * Starts the service.
	 */
	protected void start()
	{
		Debug.println(this + " Started");
	}

	/**
	 * This method stops the service.
	 */
	protected void stop()
	{
		Debug.println(this + " Stopped");
	}

	/**
	 * This callback method is invoked when the session loads a component
	 * @param	comp - component api
	 */
	protected void componentLoaded(STCompApi comp)
	{
		// Only the first IM service is taken, so the service listener is never added twice.
		if (null == m_imService && comp instanceof InstantMessagingService) {
			m_imService = (InstantMessagingService )comp;
			addImServiceListener();
		}
	}

	/**
	 * Registers listener interested in post service events.
	 * @param	listener - PostServiceListener
	 */
	public synchronized void addPostServiceListener(PostServiceListener listener)
	{
		// Copy on write: handlePosted walks the old Vector unlocked, so a change never alters a
		// delivery in progress. Vector allows duplicates, so a listener added twice is called
		// twice.
		Vector v = (Vector)m_postListeners.clone();
		v.addElement(listener);
		m_postListeners = v;
	}

	/**
	 * Deregisters listener interested in post service events.
	 * @param	listener - PostServiceListener
	 */
	public synchronized void removePostServiceListener(PostServiceListener listener)
	{
		// removeElement drops only the first occurrence of a listener added more than once.
		Vector v = (Vector)m_postListeners.clone();
		v.removeElement(listener);
		m_postListeners = v;
	}

	/**
	 * Create a post object with empty caption and text.
	 * <br><br>
	 * @param	postType	type of post
	 * @return	a newly created post object, or null if the type is not registered
	 * 
	 * @see com.pelrara.sametime.im.InstantMessagingService
	 */
	public Post createPost(int postType)
	{
		// Defaults: data type -1, no data, no users, ch false.
		return createPost(postType, "", "", -1, null, null, false);
	}

	
	/**
	 * Create a post object.
	 * <br><br>
	 * @param	postType	type of post
	 * @param	caption		caption string
	 * @param	text		text
	 * @param	type		The type information for the data field. Used to distinguish among posts that
	 * 				have data fields with different structures.
	 * @param	data		byte blob
	 * @param	users		array of STUser objects
	 * @return	a newly created post object, or null if the type is not registered
	 * 
	 * @see com.pelrara.sametime.im.InstantMessagingService
	 */
	public Post createPost(int postType, String caption, String text, int type, byte[] data, STUser[] users)
	{
		return createPost(postType, caption, text, type, data, users, false);
	}

	
	/**
	 * Create a post object.
	 * <br><br>
	 * @param	postType	type of post
	 * @param	caption		caption string
	 * @param	text		text
	 * @param	type		The type information for the data field. Used to distinguish among posts that
	 * 				have data fields with different structures.
	 * @param	data		byte blob
	 * @param	users		array of STUser objects
	 * @param	ch		true for client CH, false otherwise
	 * @return	a newly created post object, or null if the type is not registered
	 * 
	 * @see com.pelrara.sametime.im.InstantMessagingService
	 */
	public Post createPost(int postType, String caption, String text, int type, byte[] data, STUser[] users, boolean ch)
	{
		// An unregistered type gives null rather than an exception.
		if (!isTypeSupported(postType)) {
			return null;
		}
		return new Post(postType,caption, text,type, data, users, m_imService, ch);
	}
	/**
	 * Registers a post type on the post service
	 * @param	postType	the type of post
	 * @return	0 on success, -2147471356 if the type is already registered,
	 * 		Integer.MIN_VALUE on any other error
	 */
	public int registerPostType(int postType)
	{
		//Make sure we do not have this type registered
		if (m_postTypes.contains(new Integer(postType))) {
			// Checked locally first, so the IM service is not asked again for a type this
			// component holds.
			return -2147471356;
		}
		int retVal;
		if (null == m_imService) {
			return Integer.MIN_VALUE;
		}
		//registerImType returns an IM Service error code
		switch (retVal = m_imService.registerImType(postType)){
			// This IM status maps onto the same return as a local duplicate.
			case -2147475452: 
				return -2147471356;
				
			case 0:
				// Recorded only on IM success, so a failed registration leaves isTypeSupported
				// false.
				m_postTypes.addElement(new Integer(postType));
				return retVal;

			// Any other IM status becomes Integer.MIN_VALUE and the IM code itself is not
			// returned.
			default: return Integer.MIN_VALUE;			

		}
	}
	/**
	 * Removes the type association on the post service.
	 * <br><br>
	 * @param	postType	the type of post
	 * @return	0 on success, -2147471355 if the type is not registered,
	 * 		Integer.MIN_VALUE on any other error
	 */
	public int unregisterPostType(int postType)
	{
		// The type is dropped locally before the IM service is asked, so it stays unregistered
		// here even when the IM call then fails.
		if (!m_postTypes.removeElement(new Integer(postType))){
			return -2147471355;
		}

		int retVal;
		//imService returns an IM Service status code
		switch (retVal = m_imService.unregisterImType(postType)){
			// Mapped to the same return as a type that was never registered locally.
			case -2147475451: 
				return -2147471355;
			case 0:
				return retVal;

			default: return Integer.MIN_VALUE;			

		}
	}
	/**
	 * IM is received
	 */
	private void imReceived(ImEvent event)
	{

		// A supported IM gets the data listener and waits in m_incomingMessages until a post data
		// packet arrives.
		Im im = event.getIm();
		//Check if we are listening for this type
		if (!isTypeSupported(im.getType())) {
			// Unsupported types get no data listener and are never queued.
			return;
		}
		//Reg a data listener on this IM so we get the data from this IM.
		im.addImListener(m_imListener);
		//Place this in a vector
		m_incomingMessages.addElement(im);
	}

	/**
	 * Data is received on an IM
	 */
	private void dataReceived(ImEvent event)
	{
		//Look for Post data types
		if (event.getDataType() != 10 ||
				event.getDataSubType() != 1) {
			// Only data type 10 with subtype 1 is parsed; other packets leave the IM pending.
			return;
		}
		//Find the Im that sent us the data packet. If we are registered.
		if (m_incomingMessages.removeElement(event.getIm())) {
			//We have the data handover.
			handlePosted(event.getIm(), event.getData());
		}
		// The first post packet removes the IM from the pending list, so a later one on the same
		// IM ends here unhandled.
		return;
	}
	/**
	 * Check if the type is supported.
	 * <br><br>
	 * @param type	The postType to check support for.
	 * @return true if post type is supported.
	 */
	private boolean isTypeSupported(int type)
	{
		return m_postTypes.contains(new Integer(type));	
	}

	/**
	 * The receive post event
	 */
	private void handlePosted(Im im, byte[] bytes)
	{
		//Parse the data bytes
		NdrInputStream ndr = new NdrInputStream(bytes);
		// Fields must be read in this order: mark, caption, text, int type, data bytes, trailing
		// marks.
		try{
			ndr.loadMark(); // Skip over mark bytes n flags.
			String caption = ndr.readUTF(); //Read caption
			String text = ndr.readUTF(); //Read text
			int type = ndr.readInt();
			byte[] data = ndr.readBytes(); //Read data
			ndr.skipMarks(); //Skip over remaining marks and flags
			//Build a Post
			Post post = new Post(im, caption, text, type, data);
			// Enumerates the current snapshot; listeners added during delivery miss this post.
			Enumeration listeners = m_postListeners.elements();
			PostEvent pevent = new PostEvent(this, 3,post);
			//Signal all listeners registered with the postService.
			while (listeners.hasMoreElements()) {
				((PostServiceListener)listeners.nextElement()).posted(pevent);
			}
		} catch(IOException e){
			// On a parse failure no listener is told, and the IM has already left the pending
			// list.
			e.printStackTrace();
		}
	}
        
	/**
	 * Adds a listener to IMService for notification of IM packets.
	 */
	private void addImServiceListener()
	{
		// Each call adds another listener, so callers guard it with a null check on m_imService.
		m_imService.addImServiceListener(new ImServiceListener(){
			public void imReceived(ImEvent ievent)
		{
			PostComp.this.imReceived(ievent);
			}
		});
	}
	private void createImListener()
	{
		// One instance is shared by every incoming IM.
		m_imListener = new ImAdapter(){
			public void dataReceived(ImEvent ievent)
			{
				PostComp.this.dataReceived(ievent);
			}
		};
	}
        

}
