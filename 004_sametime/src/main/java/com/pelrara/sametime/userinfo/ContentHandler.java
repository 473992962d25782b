package com.pelrara.sametime.userinfo;

/**
 * Makes the field object of one MIME type from a field's text in the user info document.
 */
public interface ContentHandler {

/**
 * @param type the field's MIME type, as the document gives it
 * @param name the field's name
 * @param data the field's text
 */
	public UserInfoField createFieldObject(String type, String name, String data);
}
