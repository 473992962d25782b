package com.pelrara.sametime.userinfo;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

import java.net.URI;

/**
 * <p>This class represents a UserInfo component, which can be used to acces
 * user information provider facility.
 * <p>Examples of UserInfo providers are LDAP servers or any information stored
 * in a form of XML file accessible during runtime via the xml-servlet.<br>
 * The service of this component requires a reference to a xml-servlet, that
 * accesses a user acknowledging information provider like a LDAP server or
 * any information stored in a form of XML document.<br>
 * The xml-servlet is accessed through the <BR>
 * setUserInfoProviderURI method.
 * <p>Users can query a specific information about another users - by subscribing
 * to the location of a certain userby using queryUser method.
 * <p>MIME types handled by default are text/plain and image/*
 */
public interface UserInfoService extends STCompApi {
	/**
	 * This is the name of the UserInfo component.
	 */
	public static final String COMP_NAME = "com.pelrara.sametime.userinfo.Comp";
	/**
	 * This is the version of the UserInfo component.
	 */
	public static final String COMP_VERSION = "1.0.0";

/**
 * Send an asynchronous request to get the resource location for a specific user name.
 * The information returned will depend on the information provider.
 * @param user The user to be queried in order to find his profile infotmation.
 * @param fieldNames The names of the names of the fields whose values are to be retrieved.
 */
    public void queryUser(STUser user, java.lang.String[] fieldNames);

/**
 * Send an asynchronous request to get the resource location for a specific user name.
 * @param user The user to be queried for the profile information<BR>
 */
    public void queryUser(STUser user);

/**
 * Add a user info client listener.
 * @param listener The user info listener to add.
 */
    public void addUserInfoListener(UserInfoListener listener);

/**
 * Remove a user info client listener.
 * @param listener user info listener to remove.
 */
	public void removeUserInfoListener(UserInfoListener listener);

/**
 * Set the xml servlet URI to access the user info service; queries are
 * built on the basis of this URI.
 * @param serviceURI URI to set.
 */
    public void setUserInfoProviderURI(URI serviceURI);

/**
 * Add a content handler to handle certain file types, for content type "type".
 * If a content handler for that content type already exists, it will be
 * replaced.
 * @param type The MIME type to handle.
 * @param handler The content handler for this MIME type.
 */
	public void addContentHandler(String type, ContentHandler handler);

/**
 * Remove a content handler for MIME type "type".
 * @param type The MIME type to remove.
 */
	public void removeContentHandler(String type);
}
