/*
 * ServletRequest backed by gateway variables. Each getter reads one named variable through the
 * GwapiHandle on every call; a GwapiException is logged and turned into null or -1. Parameters
 * live in a table that loadParameters() creates empty on first lookup, and the input stream is
 * created once and cached.
 */
package COM.pelrara.go.internal;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;

public class InternalServletRequest implements ServletRequest {
	
	protected Hashtable parms;
	protected Hashtable attributes;

	protected GwapiHandle api;
	protected ServletInputStream in;
	
	public static final String CLIENT_PROTOCOL = "CLIENT_PROTOCOL";
	public static final String REQUEST_CONTENT_LENGTH = "REQUEST_CONTENT_LENGTH";
	public static final String REQUEST_CONTENT_TYPE = "REQUEST_CONTENT_TYPE";
	public static final String REQUEST_CONTENT_TYPE_PARAMETERS = "CONTENT_TYPE_PARAMETERS";
	public static final String QUERY_STRING = "QUERY_STRING";
	public static final String REMOTE_ADDR = "REMOTE_ADDR";
	public static final String REMOTE_HOST = "REMOTE_HOST";
	public static final String SERVER_NAME = "SERVER_NAME";
	public static final String SERVER_PORT = "SERVER_PORT";
	public static final String SERVER_PROTOCOL = "SERVER_PROTOCOL";

	public InternalServletRequest(GwapiHandle api) {
		this.api = api;
	}

	public int getContentLength() {
		int contentLengthInt;

		try {
			// A missing variable reaches parseInt as null, which throws NumberFormatException, so
			// a missing length and a non-numeric length both give -1.
			contentLengthInt = Integer.parseInt(api.extract(REQUEST_CONTENT_LENGTH));
		} catch (NumberFormatException e) {
			return -1;
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			return -1;
		}
		return contentLengthInt;
	}

	public String getContentType() {
		String contentType = null;
		try {
			contentType = api.extract(REQUEST_CONTENT_TYPE);
			String parms = api.extract(REQUEST_CONTENT_TYPE_PARAMETERS);
			// Parameters are appended only when a type exists. text/html with charset=UTF-8 gives
			// text/html; charset=UTF-8, while parameters without a type are dropped.
			if (contentType != null) {
				if (parms != null) {
					contentType = contentType + "; " + parms;
				} 
			} 
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			return null;
		}
		return contentType;
	}



	public String getProtocol() {
		try {
			return api.extract(CLIENT_PROTOCOL);
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	public String getServerName() {
		try {
			return api.extract(SERVER_NAME);
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	public int getServerPort() {
		try {
			// Follows the same rule as getContentLength(): a missing or non-numeric port gives -1.
			return Integer.parseInt(api.extract(SERVER_PORT));
		} catch (NumberFormatException e) {
			return -1;
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			return -1;
		}
	}

	public String getRemoteAddr() {
		try {
			return api.extract(REMOTE_ADDR);
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	public String getRemoteHost() {
		try {
			return api.extract(REMOTE_HOST);
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	public String getRealPath(String s) {
		try {
			return api.translate(s);
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

	public String getScheme() {
		return null;
	}

	public String[] getParameterValues(String name) {
		// The table is created on first use. As defined here it stays empty, so lookups return
		// null unless a subclass overrides loadParameters().
		if (parms == null) {
			loadParameters();
		}
		if (name == null) {
			return null;
		}
		String value = (String) parms.get(name);
		if (value == null) {
			return null;
		}
		// Each name maps to a single string, so the array has exactly one element.
		return new String[] { value };
	}

	public ServletInputStream getInputStream() {
		// Built once and reused, so every caller reads from the same buffered stream.
		if (in == null) {
			in = new BufferedServletInputStream(new InternalServletInputStream(api));
		}
		return in;
	}

	public void loadParameters() {
		parms = new Hashtable();
	}

	public String getParameter(String name) {
		if (parms == null) {
			loadParameters();
		}
		if (name == null) {
			return null;
		}
		return (String) parms.get(name);
	}

	public Enumeration getParameterNames() {
		if (parms == null) {
			loadParameters();
		}
		return parms.keys();
	}

	public Object getAttribute(String attributeName) {
		try {
			// Attributes are not stored locally. The name is read as a gateway variable, so the
			// result is a String or null.
			return api.extract(attributeName);
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

}
