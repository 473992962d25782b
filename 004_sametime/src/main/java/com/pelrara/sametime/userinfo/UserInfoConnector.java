package com.pelrara.sametime.userinfo;

import com.pelrara.sametime.core.util.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * <p>A connection to the server.
 */

class UserInfoConnector {

	private final static int INPUT_BUFFER_SIZE = 1024;

	private URI m_servletURI = null;

	/**
	 * Create a UserInfoConnector.
	 * @param servletURI The servlet's URI.
	 */
	public UserInfoConnector(URI servletURI) {
		super();
		m_servletURI = servletURI;
	}

	/**
	 * Get the user info document for the given user.
	 * @param userId the user id to query.
	 * @param userInfoFields array of user info attributes to query.
	 * @return An xml string.
	 * @exception java.io.IOException 
	 * @exception java.net.MalformedURLException 
	 */
	public String getUserInfoDocument(String userId, String[] userInfoFields) throws IOException,
			MalformedURLException {
		URI requestURI = null;
		try {
			requestURI = constructQueryURI(userId, userInfoFields);
		} catch (URISyntaxException e) {
			// The URISyntaxException is wrapped so callers see one exception type.
			// MalformedURLException is an IOException, so UserInfoImpl reports this as a failed
			// query.
			MalformedURLException ex = new MalformedURLException();
			ex.initCause(e);
			Debug.printException(3,
					"UserInfo - Couldn't construct query URI:", e);
			throw ex;
		}

		Debug.println(4, "UserInfo - query URI = " + requestURI);

		return getContent(requestURI);
	}

	/**
	 * Combine the required parameters to make URI.
	 * @param userId the user id to query.
	 * @param attributes array of user attributes to query.
	 * @return URI for the query.
	 */
	private URI constructQueryURI(String userId, String[] attributes) throws URISyntaxException {

		StringBuffer query = new StringBuffer();

		// append the required operation parameter "operation=1"
		query.append("operation=");
		// The operation parameter is always 1.
		query.append(1);

		// append the required userId
		query.append("&userId=");
		query.append(userId);

		// append the requested attributes (if there are any).
		if (attributes != null) {
			// Fields are numbered by array index from 0. For example, user "bob" with {"mail",
			// "phone"} gives "operation=1&userId=bob&Field0=mail&Field1=phone".
			for (int i = 0; i < attributes.length; i++) {
				query.append("&Field");
				query.append(i);
				query.append("=");
				query.append(attributes[i]);
			}
		}

		String path = m_servletURI.getPath();

		// Only scheme, user info, host, port and path are taken from the servlet URI, so any query
		// it had is replaced. This constructor quotes illegal characters, but '&' and '=' are
		// legal in a query, so values containing them change the parameters.
		URI requestURI = new URI(m_servletURI.getScheme(), m_servletURI.getUserInfo(), m_servletURI
				.getHost(), m_servletURI.getPort(), path, query.toString(), "");
		return requestURI;
	}

	/**
	 * Get the content located at the given URI.
	 * @param uri 	the URI(URL) of the desired content.
	 * @return String 	the content at the uri.
	 * @exception java.net.MalformedURLException 
	 * @exception java.io.IOException 
	 */
	private String getContent(URI uri) throws MalformedURLException, IOException {
		URL url = uri.toURL();

		URLConnection connection = url.openConnection();

		connection.setDefaultUseCaches(false);
		connection.setAllowUserInteraction(true);
		connection.connect();

		InputStream inputStream = null;
		inputStream = connection.getInputStream();

		return readString(inputStream);
	}

	/**
	 * Read the contents of the InputStream and return the content as a String.
	 * @param inputStream a stream from which to read the content.
	 * @exception java.io.IOException 
	 * @return String a representation of the content stored in the InputStream.
	 */
	private String readString(InputStream inputStream) throws IOException {
		// With no charset given, the response is decoded with the platform default charset.
		InputStreamReader reader = new InputStreamReader(inputStream);

		BufferedReader in = new BufferedReader(reader);

		int pos = 0;
		int numRead = 0;
		char[] readBuffer = new char[INPUT_BUFFER_SIZE];
		StringBuffer xmlBuffer = new StringBuffer();

		// read returns -1 only at end of stream. pos stays 0, so each chunk of up to 1024 chars
		// overwrites the buffer and is appended before the next read.
		while ((numRead = in.read(readBuffer, pos, INPUT_BUFFER_SIZE)) > -1) {
			xmlBuffer.append(readBuffer, pos, numRead);
		}
		in.close();

		return xmlBuffer.toString();
	}

}
