package com.pelrara.sametime.userinfo;

import com.pelrara.sametime.core.util.Debug;

import java.util.Base64;

/**
 * Content handler for images: the field's text is the image in base64; the value is its bytes
 * (null if the text is not base64).
 */
public class ImageContentHandler implements ContentHandler {

	public UserInfoField createFieldObject(String type, String name, String data) {
		byte[] image = null;
		try {
			image = Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException ex) {
			Debug.printException(3, "UserInfo - image field " + name + " is not base64:", ex);
		}
		return new UserInfoField(type, name, image);
	}
}
