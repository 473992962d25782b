/*
 * Holds one login-attribute publish or remove message, either built by a caller for sending or
 * read from an NdrInputStream given its message type. Requests carry a request id, an attribute id
 * and a byte value; responses carry a request id and a status. The type decides which fields load
 * reads and whether a sender should call setRequestInfo or setResponseInfo. Each writer emits its
 * fields in the same order the matching load helper reads them.
 */
package com.pelrara.sametime.loginattribute.shared;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

public class LoginAttributeMessage {
	public final static short LOGIN_PUBLISH_ATTRIBUTE_REQUEST=0;
	public final static short LOGIN_REMOVE_ATTRIBUTE_REQUEST=1;
	/**
	 * Each response code is its request code with the sign bit of the short set: 0 pairs with
	 * -32768, and 1 pairs with -32767.
	 */
	public final static short LOGIN_PUBLISH_ATTRIBUTE_RESPONSE=-32768;
	public final static short LOGIN_REMOVE_ATTRIBUTE_RESPONSE=-32767;

	private short m_msgType; 
	private int m_requestId;
	private int m_attributeId;
	private byte m_value[];
	private int m_status;
	
	public LoginAttributeMessage(short msgType, int requestId, int status) {
		m_status = 0;
		Debug.stAssert(msgType == LOGIN_PUBLISH_ATTRIBUTE_RESPONSE || msgType == LOGIN_REMOVE_ATTRIBUTE_RESPONSE);
		m_msgType = msgType;
		m_requestId = requestId;
		m_status = status;
	}

	public LoginAttributeMessage(short msgType, int requestId, int attributeId, byte value[]) {
		m_status = 0;
		// Because && binds tighter than ||, this accepts any publish request but accepts a remove
		// request only when its value is null.
		Debug.stAssert(msgType==LOGIN_PUBLISH_ATTRIBUTE_REQUEST || msgType==LOGIN_REMOVE_ATTRIBUTE_REQUEST && value==null);
		m_msgType = msgType;
		m_requestId = requestId;
		m_attributeId = attributeId;
		m_value = value;
	}

	public LoginAttributeMessage(short msgType, NdrInputStream istream) {
		m_status = 0;
		load(msgType, istream);
	}

	/**
	 * Read failures are caught here and only printed, so the caller may get back an object with
	 * only some fields filled; an unknown type leaves every field except the type at its default.
	 */
	protected void load(short msgType, NdrInputStream istream) {
		m_msgType = msgType;
		try{
			switch (m_msgType) {
			case LOGIN_PUBLISH_ATTRIBUTE_RESPONSE:
			case LOGIN_REMOVE_ATTRIBUTE_RESPONSE:
				loadResponseInfo(istream);
				break;
			case LOGIN_PUBLISH_ATTRIBUTE_REQUEST:
			case LOGIN_REMOVE_ATTRIBUTE_REQUEST:
				loadRequestInfo(istream);
				break;
			default:
				Debug.println((new StringBuffer("Warning: got unknown message ")).append(msgType).toString());
				break;
			}
		}
		catch(LoginAttributeException lae){
			lae.printStackTrace();
		}
	}

	private void loadResponseInfo(NdrInputStream istream) throws LoginAttributeException {
		try {
			m_requestId = istream.readInt();
			m_status = istream.readInt();
		}
		catch(java.io.IOException ioe) {
			throw new LoginAttributeException();
		}
	}

	private void loadRequestInfo(NdrInputStream istream) throws LoginAttributeException {
		try{
			m_requestId = istream.readInt();
			m_attributeId = istream.readInt();
			m_value = istream.readBytes();
		}
		catch(java.io.IOException ioe) {
			throw new LoginAttributeException();
		}
	}

	public void setResponseInfo(NdrOutputStream ostream) throws LoginAttributeException {
		try{
			ostream.writeInt(m_requestId);
			ostream.writeInt(m_status);
		}
		catch(java.io.IOException ioe){
			throw new LoginAttributeException();
		}
	}

	public short getMsgType() {
		return m_msgType;
	}
	
	public void setRequestInfo(NdrOutputStream ostream) throws LoginAttributeException {
		try{
			ostream.writeInt(m_requestId);
			ostream.writeInt(m_attributeId);
			ostream.writeBytes(m_value);
		}
		catch(java.io.IOException ioe){
			throw new LoginAttributeException();
		}
	}
	
	public int getStatus(){
		return m_status;	
	}
	
	public int getRequestId(){
		return m_requestId;	
	}
	
	public int getAttributeId(){
		return m_attributeId;	
	}
	
	public byte[] getValue(){
		return m_value;	
	}
}
