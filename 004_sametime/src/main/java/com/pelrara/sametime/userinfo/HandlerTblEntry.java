package com.pelrara.sametime.userinfo;

/**
 * <p>This is a class for a content handler table entry
 */

class HandlerTblEntry {

	/**
	 * MIME type
	 */
	public String m_type;

	/**
	 * content handler
	 */
	public ContentHandler m_handler;
	
	/**
	 * Construct a handler table entry.
	 * @param type MIME type.
	 * @param handler content handler.
	 */
	public HandlerTblEntry(String type, ContentHandler handler) {
		// The default table is keyed by this value as given, so default types must already be
		// lower case.
		m_type = type;
		m_handler = handler;
	}
	

}
