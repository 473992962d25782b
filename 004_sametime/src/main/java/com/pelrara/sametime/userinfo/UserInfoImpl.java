package com.pelrara.sametime.userinfo;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

/**
 * <p>This is a XML content handler for user information.
 * <p> Once the component gets a request to retrieve xml document, 
 * it first extracts the document's content and 
 * gets the media information from the content. 
 * After retrieving the content and the media information it looks 
 * for a specific handler to handle this type of content. 
 * Once this is found, it invokes the handler to deal with the content.
 */

class UserInfoImpl extends STCompImpl implements UserInfoQueueListener {

	private UserInfoConnector m_userInfoConnector;

	private UserInfoQueue m_queue;

	private UserInfoXMLParser m_userInfoXMLHandler;

	private HashMap m_contentHandlerTable;

	/**
	 * Key of the fallback handler, used by the parser for any type without its own entry.
	 * Replacing or removing it changes how unknown types are handled.
	 */
	public final static String DEFAULT_HANDLER_NAME = "_default";

	// add more content handlers here..
	public static final HandlerTblEntry[] DEFAULT_HANDLER_TABLE_ENTRIES = {
			new HandlerTblEntry("image/jpeg", new ImageContentHandler()),
			new HandlerTblEntry("image/jpg", new ImageContentHandler()),
			new HandlerTblEntry("image/jpe", new ImageContentHandler()),
			new HandlerTblEntry("image/jfif", new ImageContentHandler()),
			new HandlerTblEntry("text/plain", new TextContentHandler()),
			new HandlerTblEntry(DEFAULT_HANDLER_NAME, new TextContentHandler()) };

	/**
	 * Create the UserInfo implementation and register it as a listener
	 * of the given queue.
	 * @param session session for this component
	 * @param userInfoQueue queue delivering the UserInfo requests
	 */

	public UserInfoImpl(STSession session, UserInfoQueue userInfoQueue)
			throws DuplicateObjectException {
		super(UserInfoService.COMP_NAME, session);

		m_userInfoConnector = null;
		m_userInfoXMLHandler = null;
		m_queue = null;
		m_contentHandlerTable = null;
		m_queue = userInfoQueue;
		// Registering here means handleEvent is called by the queue's dispatch thread.
		m_queue.addUserInfoEventListener(this);

		m_contentHandlerTable = new HashMap();
		// Defaults are installed before any user handler. A later addContentHandler for the same
		// type replaces them.
		initDefaultTable();
	}

	/**
	 * Handle UserInfo events.
	 * @param event The UserInfo event to handle.
	 */
	public void handleEvent(UserInfoEvent event) {
		switch (event.getId()) {
		case 0: // query request
			handleQueryRequest(event);
			break;

		default:
			Debug.println(3, "Unknown UserInfo event: " + event.getId());
		}
	}

	/**
	 * Get the user info document for the given user.
	 * @param event source event.
	 */
	public void handleQueryRequest(UserInfoEvent event) {

		STUser user = event.getUserId();
		UserInfoEvent response = null;

		// check if user has added something to m_userInfoConnector
		// if user has not added URI send relevant ErrorEvent
		if (m_userInfoConnector == null) {
			// Every query fails until setURI has been called. The same error code is used when the
			// connection fails.
			response = new UserInfoEvent(this, 2, user,
					-2147483647);
			sendEvent(response);
			return;
		}

		// only users with an empty community name are queried,
		// otherwise send relevant ErrorEvent
		if ((user != null) && user.getId().getCommunityName().equals("")) {
			// Only the id string is sent to the servlet; the requested field names go with it.
			handleQueryRequest(user.getId().getId(), event.getFieldNames());
		} else {
			response = new UserInfoEvent(this, 2, user,
					-2147483643);
			sendEvent(response);
		}

	}

	/**
	 * Get the user info document for the given user.
	 * @param userId the user id to query.
	 * @param userInfoFields string array of user info attributes to query.
	 */
	private void handleQueryRequest(String userId, String[] userInfoFields) {
		String responseXML = null;
		try {
			responseXML = m_userInfoConnector.getUserInfoDocument(userId, userInfoFields);

			if (Debug.isDebugLevel(4)) {
				Debug.println(4, "UserInfo: got servlet response:" + responseXML);
			}

		} catch (IOException ex) {
			Debug.printException(3, "Couldn't create connection to server:", ex);
			// need to notify that the server doesn't responde - build a relevant ErrorEvent

			STId id = new STId(userId, "");
			// The failure event carries a rebuilt user with empty community and names, not the
			// caller's STUser.
			STUser user = new STUser(id, "", "");
			UserInfoEvent response = new UserInfoEvent(this, 2,
					user, -2147483647);
			sendEvent(response);
			return;
		}

		// need to parse the result and build suitable event.
		parseResponse(responseXML);
	}

	/**
	 * Parse the given document.
	 * @param xmlDoc The document to parse.
	 */
	private void parseResponse(String xmlDoc) {
		if (m_userInfoXMLHandler == null) {
			// The parser is created on first use and reused for later documents.
			m_userInfoXMLHandler = new UserInfoXMLParser();
		}

		boolean parsed;
		synchronized (this) {
			parsed = m_userInfoXMLHandler.parse(xmlDoc, m_contentHandlerTable);
		}

		UserInfoEvent response = null;

		// The reported user comes from the servlet's document, not from the request.
		String userId = m_userInfoXMLHandler.getUserId();

		STId id = new STId(userId, "");
		STUser user = new STUser(id, "", "");

		int errorKey = m_userInfoXMLHandler.getLastError();

		// Success needs both a completed parse and no recorded error. An unknown user parses fine
		// but still yields event 2 with its code.
		if (parsed && (errorKey == 0)) {
			UserInfoField[] fields = m_userInfoXMLHandler.getUserInfoFields();
			response = new UserInfoEvent(this, 1, user, fields);
		} else {
			response = new UserInfoEvent(this, 2, user, errorKey);
		}

		sendEvent(response);
	}

	/**
	 * Add a content handler to handle pulled information, for content type "type".
	 * If a content handler for that content type already exists, it will be replaced.
	 * @param type The MIME type to handle.
	 * @param handler The content handler for this MIME type.
	 */
	public synchronized void addContentHandler(String type, ContentHandler handler) {
		// Keys are lower-cased so type matching is case-insensitive.
		m_contentHandlerTable.put(type.toLowerCase(), handler);
	}

	/**
	 * Remove a content handler for MIME type "type".
	 * @param type The MIME type to remove.
	 */
	public synchronized void removeContentHandler(String type) {
		type = type.toLowerCase();
		// With assertions disabled, removing an absent type does nothing.
		assert (m_contentHandlerTable.containsKey(type) == true);
		m_contentHandlerTable.remove(type);
	}

	/**
	 * Get the handler for a MIME type. 
	 * @param type The handler for this MIME type to retrieve.
	 * @return The handler to deal with incoming data corresponding with the MIME type.
	 */
	public synchronized ContentHandler getHandlerForType(String type) {
		// Lower-cased to match the keys stored by addContentHandler.
		type = type.toLowerCase();
		ContentHandler handler = (ContentHandler) m_contentHandlerTable.get(type);
		return handler;
	}

	/**
	 * Set a URI/URL used to access an information source, such as an 
	 * XML-servlet, which accesses a user acknowledging 
	 * information provider, such as an LDAP server.
	 * @param uri URI/URL for the information source.
	 */
	public void setURI(URI uri) {
		// Each call replaces the connector. Queries processed afterwards use the new URI.
		m_userInfoConnector = new UserInfoConnector(uri);
	}

	/**
	 * Store the default MIME types and handlers into the handler table.
	 */
	private void initDefaultTable() {
		for (int i = 0; i < DEFAULT_HANDLER_TABLE_ENTRIES.length; i++)
			m_contentHandlerTable.put(DEFAULT_HANDLER_TABLE_ENTRIES[i].m_type,
					DEFAULT_HANDLER_TABLE_ENTRIES[i].m_handler);
	}

}
