package com.pelrara.sametime.userinfo;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * <p>XML handler for user information.
 */

class UserInfoXMLParser extends DefaultHandler {

	/**
	 * the user's id.
	 */
	private String m_userId = null;

	/**
	 * the attribute name.
	 */
	private String m_name = null;

	/**
	 * the attribute type.
	 */
	private String m_type = null;

	/**
	 * the error attribute of the field, or null if it has none
	 */
	private String m_fieldError = null;

	/**
	 * the error code.
	 */
	int m_lastError;

	private List m_userInfoFields;

	private Map m_handlerMap;
	
	private boolean m_unknownUser = false;
	
	private LinkedList m_contentStack = new LinkedList();

	/**
	 * Parse the given document, storing the nodes' strings in a stack.
	 * 
	 * @param xmlResponse The document to parse.
	 * @param handlerMap handlers and their mime types
	 * @return True if parsing succeeded.
	 */
	public boolean parse(String xmlResponse, Map handlerMap) {

		// The error is reset for each document. The field list is recreated in startDocument.
		m_lastError = 0;

		// pull out the handlers
		m_handlerMap = handlerMap;

		try {
			XMLReader parser = XMLReaderFactory.createXMLReader();

			// do not resolve external entities of the response
			try {
				// External entities are switched off so the response cannot pull in other
				// resources. A reader that does not support a feature throws, and that is ignored
				// rather than failing the parse.
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (SAXException ignore) {
			}
			try {
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignore) {
			}

			parser.setContentHandler(this);
			// As error handler, DefaultHandler ignores warnings and recoverable errors, and
			// rethrows fatal ones as SAXParseException.
			parser.setErrorHandler(this);

			StringReader reader = new StringReader(xmlResponse);

			parser.parse(new InputSource(reader));

		} catch (SAXParseException ex) {
			Debug.printException(3, "Exception on parsing: ", ex);

			// This catch must stay before the SAXException catch. Malformed XML and the exception
			// thrown in endElement get this code, while other SAX and IO failures share another.
			m_lastError = -2147483646;
			return false;
		} catch (SAXException ex) {
			Debug.printException(3, "Exception on parsing: ", ex);

			m_lastError = -2147483645;
			return false;
		}

		catch (IOException ex) {
			Debug.printException(3, "Exception on parsing: ", ex);

			m_lastError = -2147483645;
			return false;
		}

		return true;
	}

	/**
	 * the array of UserInfoFields
	 */
	public UserInfoField[] getUserInfoFields() {
		UserInfoField[] fields = new UserInfoField[m_userInfoFields.size()];
		return (UserInfoField[]) m_userInfoFields.toArray(fields);
	}

	/** SAX methods */

	/**
	 * handles the start of a document.
	 */
	public void startDocument() {
		// A new list per document keeps fields from accumulating across parse calls.
		m_userInfoFields = new LinkedList();
	}

	/**
	 * handles the end of a document.
	 */
	public void endDocument() {
	}

	/**
	 * handles the start of a node.
	 * 
	 * @param namespaceURI the namespace
	 * @param localName the node's localName
	 * @param name the node's qName
	 * @param attrs the node's properties
	 */
	public void startElement(String namespaceURI, String localName, String name, Attributes attrs) {
		//this is for collecting the characters
		m_contentStack.addLast(new StringBuffer());

		if (name.equals("userinfo")) {

		} else if (name.equals("user")) {
			// getAttributeByName returns null, not a default, when the attribute is absent.
			m_userId = getAttributeByName(attrs, "id", "");
			// check if the user is known
			String error = getAttributeByName(attrs, "error", "");
			// parse still returns true here. The caller learns of the unknown user only through
			// getLastError.
			if (error != null && error.equals("UNKNOWN")) {
				m_lastError = -2147483643;
				m_userInfoFields = null;
			}

		} else if (name.equals("field")) {
			m_name = getAttributeByName(attrs, "name", "");
			m_type = getAttributeByName(attrs, "type", "");
			// Only fields without an error attribute are converted in endElement.
			m_fieldError = getAttributeByName(attrs, "error", "");
		}
	}

	/**
	 * handles the end of a node.
	 * 
	 * @param namespaceURI the namespace
	 * @param sName the node's localName
	 * @param qName the node's qName
	 * @throws org.xml.sax.SAXParseException the threw SAXParseException 
	 */
	public void endElement(String namespaceURI, String sName, String qName) throws SAXParseException {

		// Each element pushes its own buffer, so the top holds this element's own text, without
		// that of its children.
		Debug.stAssert(m_contentStack.size() > 0);

		String data = ((StringBuffer) m_contentStack.removeLast()).toString().trim();

		if (qName.equals("field") && m_fieldError == null && m_type != null) {
			// Lower-cased to match the table keys. Types with no entry fall back to the default
			// handler.
			String s = m_type.toLowerCase();
			if (!m_handlerMap.containsKey(s))
				s = UserInfoImpl.DEFAULT_HANDLER_NAME;
			ContentHandler handler = (ContentHandler) m_handlerMap.get(s);
			
			if (handler != null) {
				
			} else {
				Debug.stAssert(false);
				// Reached only when the default handler has been removed. The whole parse then
				// fails with the parse-error code.
				throw new SAXParseException("No handler for type " + m_type + " and default handler not found",
						null);
			}

			// The handler receives the type in its original case.
			UserInfoField field = handler.createFieldObject(m_type, m_name, data);
			m_userInfoFields.add(field);
		}
	}

	/**
	 * Handle consecutive characters characters.
	 * 
	 * @param ch array of chars for this section.
	 * @param start starting location in the array.
	 * @param length the number of characters.
	 */
	public void characters(char[] ch, int start, int length) {
		((StringBuffer) m_contentStack.getLast()).append(ch, start, length);
	}

	private String getAttributeByName(Attributes attrs, String name, String uri) {
		int index = attrs.getIndex(uri, name);

		if (index >= 0)
			return attrs.getValue(index);
		else
			return null;
	}

	public String getUserId() {
		return m_userId;
	}

	public int getLastError() {
		return m_lastError;
	}

}
