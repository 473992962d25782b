package com.pelrara.sametime.userinfo;

/**
 * One field of a user's information, as made by the ContentHandler of its MIME type.
 */
public class UserInfoField {

	private String m_type;

	private String m_name;

	private Object m_value;

	public UserInfoField(String type, String name, Object value) {
		m_type = type;
		m_name = name;
		m_value = value;
	}

/**
 * The MIME type of the field.
 */
	public String getType() {
		return m_type;
	}

	public String getName() {
		return m_name;
	}

/**
 * The value: a String for text, the bytes for an image.
 */
	public Object getValue() {
		return m_value;
	}

	public String toString() {
		return m_name + "=" + m_value;
	}
}
