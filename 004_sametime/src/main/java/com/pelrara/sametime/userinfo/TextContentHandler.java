package com.pelrara.sametime.userinfo;

/**
 * Content handler for text: the value is the text itself.
 */
public class TextContentHandler implements ContentHandler {

	public UserInfoField createFieldObject(String type, String name, String data) {
		return new UserInfoField(type, name, data);
	}
}
