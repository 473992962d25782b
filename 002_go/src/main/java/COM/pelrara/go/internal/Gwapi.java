package COM.pelrara.go.internal;

import java.util.Hashtable;

/**
 * Static bridge to the webserver's native API. Each public wrapper checks its arguments, calls the
 * matching native method and turns the result code into a return value or a GwapiException. The
 * native methods work only if the static initializer below has loaded the library.
 */
public class Gwapi 
{ 
    /** @ignore */
    private static native int HTTPD_write (byte [] in_buffer, int size);

    /** @ignore */
    private static native int HTTPD_extract (String name, byte [] buffer, int size);

    /** @ignore */
    private static native int HTTPD_set (String name, String value);

    /** @ignore */
    private static native int HTTPD_log_error (String name);

    /** @ignore */
    private static native int HTTPD_log_trace (String name);

    /** @ignore */
    private static native int HTTPD_read(byte [] buffer, int size);

    /** @ignore */
    private static native int HTTPD_exec(String command);
    
    /** @ignore */
    private static native int HTTPD_file(String command);
    
    /** @ignore */
    private static native int HTTPD_restart();
    
    /** @ignore */
    private static native int HTTPD_authenticate();
    
    /** @ignore */
    private static native int HTTPD_supply_label(String command);
    
    /** @ignore */
    private static native int HTTPD_proxy(String command);
    
    /** @ignore */
    private static native int HTTPD_reverse_translate(String name, byte [] buffer, int size);
    
    /** @ignore */
    private static native int HTTPD_translate(String name, byte [] buffer, int size);

    /** @ignore */
    private static native int HTTPD_attributes(String name, byte [] buffer, int size);

	/**
	 * These match the HTTP status codes. HTTP_NOACTION (0) is the only value here that is not an
	 * HTTP status.
	 */
	public static final int HTTP_NOACTION			= 0;
    public static final int HTTP_CONTINUE			= 100;
    public static final int HTTP_SWITCHING_PROTOCOLS= 101;
    public static final int HTTP_OK					= 200;
    public static final int HTTP_CREATED			= 201;
    public static final int HTTP_ACCEPTED			= 202;
    public static final int HTTP_NON_AUTHORITATIVE	= 203;
    public static final int HTTP_NO_CONTENT			= 204;
    public static final int HTTP_RESET_CONTENT		= 205;
    public static final int HTTP_PARTIAL_CONENT		= 206;
    public static final int HTTP_MULTIPLE_CHOICES	= 300;
    public static final int HTTP_MOVED_PERMANENTLY	= 301;
    public static final int HTTP_MOVED_TEMPORARILY	= 302;
    public static final int HTTP_SEE_OTHER			= 303;
    public static final int HTTP_NOT_MODIFIED		= 304;
    public static final int HTTP_USE_PROXY			= 305;
    public static final int HTTP_BAD_REQUEST		= 400;
    public static final int HTTP_UNAUTHORIZED		= 401;
    public static final int HTTP_FORBIDDEN			= 403; // 403 - Access is denied.
    public static final int HTTP_NOT_FOUND			= 404; // 404 - File does not exist.
    public static final int HTTP_METHOD_NOT_ALLOWED	= 405; // 405 - Method is not allowed.
    public static final int HTTP_NOT_ACCEPTABLE		= 406; // 406 - Resource is not acceptable. 
    public static final int HTTP_PROXY_UNAUTHORIZED	= 407; // 407 - Proxy user not authorized.
    public static final int HTTP_REQUEST_TIMEOUT	= 408; // 408 - request timed out. 
    public static final int HTTP_CONFLICT			= 409; // 409 - request contained a conflict. 
    public static final int HTTP_GONE				= 410; // 410 - Requested resource is no longer available. 
    public static final int HTTP_LENGTH_REQUIRED	= 411; // 411 - Request must specify Content-Length. 
    public static final int HTTP_PRECONDITION_FAILED= 412;
    public static final int HTTP_ENTITY_TOO_LARGE	= 413; // 413 - request entity is too large. 
    public static final int HTTP_URI_TOO_LONG		= 414;
    public static final int HTTP_BAD_MEDIA_TYPE		= 415;
    public static final int HTTP_SERVER_ERROR		= 500; // 500 - An internal server error has occured. 
    public static final int HTTP_NOT_IMPLEMENTED	= 501; // 501 - Not implemented. 
    public static final int HTTP_BAD_GATEWAY		= 502; // 502 - upstream gateway or server is down. 
    public static final int HTTP_SERVICE_UNAVAILABLE= 503;
    public static final int HTTP_GATEWAY_TIMEOUT	= 504;
    public static final int HTTP_BAD_VERSION		= 505;

	/** The requested operation is not supported. */
	public static final int HTTPD_UNSUPPORTED = -1;
	/** The requested operation succeeded. */
    public static final int HTTPD_SUCCESS = 0;
    /** An unidentified webserver API error has occured. */
    public static final int HTTPD_FAILURE = 1;
    /** An internal webserver internal error has occurred. */
    public static final int HTTPD_INTERNAL_ERROR = 2;
    /** One ore more parameters have a bad value or are missing. */
    public static final int HTTPD_PARAMETER_ERROR = 3;
    /** The order in which you are making calls is incorrect. */
    public static final int HTTPD_STATE_CHECK = 4;
    /** The value is read-only and cannot be changed. */
    public static final int HTTPD_READ_ONLY = 5;
    /** The buffer supplied is not large enough to contain the data. */
    public static final int HTTPD_BUFFER_TOO_SMALL = 6;
    /** User authorization failed. */
    public static final int HTTPD_AUTHENTICATE_FAILED = 7;
    /** End of file or no more data available. */
    public static final int HTTPD_EOF = 8;
    /** The request was aborted. */
    public static final int HTTPD_ABORT_REQUEST = 9;
    /** The request has been fulfilled. */
    public static final int HTTPD_REQUEST_SERVICED = 10;
    /** A complete response has already been provided. */
    public static final int HTTPD_RESPONSE_ALREADY_COMPLETED = 11;
	/** There was no Webserver API handle given with a method call. */
	public static final int HTTPD_MISSING_HANDLE = 25;
    /** The given Webserver API handle has expired. */
    public static final int HTTPD_EXPIRED_HANDLE = 26;

    /** The String used during ServerInitialization. */
    public static final String ServerInitializationStep = "ServerInit";
    /** The String used during ServerPreExit. */
    public static final String ServerPreExitStep = "PreExit";
    /** The String used during ServerAuthentication. */
    public static final String ServerAuthenticationStep = "Authentication";
    /** The String used during ServerNameTranslation. */
    public static final String ServerNameTranslationStep = "NameTrans";
    /** The String used during ServerAuthorization. */
    public static final String ServerAuthorizationStep = "Authorization";
    /** The String used during ServerObjectType. */
    public static final String ServerObjectTypeStep = "ObjectType";
    /** The String used during ServerService. */
    public static final String ServerServiceStep = "Service";
    /** The String used during ServerPicsDBLookup. */
    public static final String ServerPicsDBLookupStep = "PicsDBLookup";
    /** The String used during ServerDataFilter. */
    public static final String ServerDataFilterStep = "DataFilter";
    /** The String used during ServerLog. */
    public static final String ServerLogStep = "Log";
    /** The String used during ServerError. */
    public static final String ServerErrorStep = "Error";
    /** The String used during ServerPostExit. */
    public static final String ServerPostExitStep = "PostExit";
    /** The String used during ServerTermination. */
    public static final String ServerTerminationStep = "ServerTerm";
    /** The String used during ServerSSI. */
    public static final String ServerSSIStep = "SSI";

	/**
	 * A single static table shared by every caller in the JVM. It holds only what setAttribute or
	 * direct users of getAttributeTable put in it, and is separate from the server-side lookup
	 * done by attributes().
	 */
	public static Hashtable attributeTable;

	static {
		// loads the native dll that the methods are located in.
		String platform = System.getProperty("os.name");
		// The library name is built as prefix + "jvwrap" + suffix. For example, Windows NT on x86
		// loads "njvwrap".
		String arch = System.getProperty("os.arch");
		String prefix = null;
		String suffix = "";
		
		// Upper-casing makes the platform and architecture checks case-insensitive, so "Windows
		// NT" matches "WINDOWS NT".
		platform = platform.toUpperCase();
		arch = arch.toUpperCase();
        try 
        {
			// The table is created before any library loading, so it exists even when loading
			// fails.
			attributeTable = new Hashtable();

			if ((platform.equals("WINDOWS NT")) || (platform.equals("WINDOWS 95")))
			{
				// On NT and 95 the prefix depends on the architecture. Any architecture other than
				// X86 or ALPHA leaves no prefix.
				if (arch.equals("X86"))
					prefix = "n";
				else if (arch.equals("ALPHA"))
					prefix = "a";
			}
			else if (platform.equals("WINDOWS"))
			{
				prefix = "_";
			}
			else
			if (platform.equals("AIX"))
			{
				prefix = "";
				suffix = "_r";
			}
			else
			if (platform.equals("SOLARIS"))
			{
				prefix = "";
			}
			else
			if (platform.equals("HPUX"))
			{
				prefix = "";
			}
			else
			{
				prefix = null;
			}
			
			// The library is loaded only when the platform gave a prefix, empty on the Unix
			// platforms. Otherwise the platform is reported and code 2 (HTTPD_INTERNAL_ERROR) is
			// thrown, and the catch below handles it.
			if (prefix != null)
				System.loadLibrary(prefix + "jvwrap" + suffix);
			else
			{
				System.err.println("Could not load dll for " + platform);
				throw new GwapiException(HTTPD_INTERNAL_ERROR);
			}
		}
		catch (Exception ex)
		{
			// The exception is printed, not rethrown, so class initialization still completes and
			// attributeTable stays usable.
			ex.printStackTrace();
		}
	}

	/**
	 * Gets the client request attribute associated with
	 * the given attribute name from the attribute table.
	 *
	 * @param attribName The attribute name that identifies
	 												which value to retrieve.
	 */
	public static String getAttribute(String attribName)
	{
		// Returns null for an unknown name. The Hashtable throws NullPointerException for a null
		// name. The cast fails if a non-String value was stored through getAttributeTable.
		return (String)attributeTable.get(attribName);
	}

	/** 
     * Returns the entire table of client request attributes.
     *
     * @returns The attribute table which contains the attributes associated with the client request.
     */
	public static Hashtable getAttributeTable()
	{
		// Returns the live table, not a copy, so changes made through it are seen by getAttribute
		// and setAttribute.
		return attributeTable;
	}	
	/**
	 * Adds an entry to the table of attributes associated with this client request.
	 *
	 * @param name 	The name of the attribute.
	 * @param value The value of the attribute.
	 */
	public static void setAttribute(String name, String value)
	{
		// Hashtable rejects a null name or value with NullPointerException. An existing name has
		// its value replaced.
		attributeTable.put(name, value);
	}
	
    /**
     * Write a known number of bytes to the client browser.
     *
     * @param buffer		The array of bytes to write.
	 * @exception GwapiException	Thrown when the webserver reports an error.
	 */
	public static void write(byte [] buffer) throws GwapiException
    {
        int result;

        // Null is rejected here so the native call never receives a null array.
        if (buffer == null)
            throw new NullPointerException();

        result = HTTPD_write(buffer, buffer.length);

        // Every nonzero code, including HTTPD_UNSUPPORTED (-1), becomes an exception.
        if (result != HTTPD_SUCCESS)
            throw new GwapiException(result);
    }
    
	/**
	 * Write a String to the client browser.
	 *
	 * @param buffer		The String to write.
	 * @exception GwapiException	Thrown when the webserver reports an error.
	 */
	public static void write(String buffer) throws GwapiException
    {
        // Each char gives its low byte, as InternalServletOutputStream made one char of each byte.
        // Read-side methods decode with the platform default encoding.
        if (buffer == null)
            throw new NullPointerException();
            
		// we convert the Java String to bytes and call write
        byte[] bytes = new byte[buffer.length()];
        buffer.getBytes(0, buffer.length(), bytes, 0);
        write(bytes);
    }
    
	/**
	 * Extracts the value of the given variable.
	 *
	 * @param input The name of the variable to extract.
	 * @return The value, or null if the webserver reports a parameter error.
	 * @exception 	GwapiException This exception is thrown when the given input 
	 *                              was responsible for the exception.
	 */
	public static String extract(String input) throws GwapiException
    {
        // The buffer starts empty and grows by 512 bytes on each retry (512, 1024, 1536, …) until
        // the server stops answering HTTPD_BUFFER_TOO_SMALL.
        int result = HTTPD_BUFFER_TOO_SMALL;
        int counter = 0;
        int offset = 0;
        int buffer_size = 0;
        byte [] buffer = new byte[counter];
        String temp = new String();

        if (input == null)
            throw new NullPointerException();

		// call HTTPD_extract until its happy. Resize buffer if needed.
        while (result == HTTPD_BUFFER_TOO_SMALL)
        {
            // counter is both the array length and the size passed to the native call, so the two
            // always agree.
            counter += 512;
            buffer = new byte[counter];
            result = HTTPD_extract(input, buffer, counter);
        }

        // Here HTTPD_PARAMETER_ERROR means "no value" and gives null. translate, reverse_translate
        // and attributes use HTTPD_FAILURE for that instead.
        if (result != HTTPD_SUCCESS)
			if (result == HTTPD_PARAMETER_ERROR)
				return null;
            else
            	throw new GwapiException(result);
		else
		{
	        // trim the null out of the extract value before creating a String
	        while (offset < counter)
	        {
	            // The value ends at the first zero byte; for example, "abc" followed by a zero
	            // byte gives buffer_size 3. With no zero byte the whole buffer is used.
	            if (((char) buffer[offset]) != '\0')
	                buffer_size++;
	            else
	                offset = counter;
	
	            offset++;
	        }
      
	        // Decoded with the platform default charset.
	        return new String(buffer, 0, buffer_size);
		}
    }
    
	/**
	 * Sets a variable to the given value.
	 *
	 * @param name	The name of the variable to set (such as URL).
	 * @param value	The value associated with this variable (such as "/foo.html").
	 * @exception 	GwapiException This exception is thrown when the given input 
	 *                              was responsible for the exception.
	 */
    public static void set(String name, String value) throws GwapiException
    {
        int result;

        if ((name == null) || (value == null))
            throw new NullPointerException();
            
        result = HTTPD_set(name, value);

        if (result != HTTPD_SUCCESS)
            throw new GwapiException(result);
    }

	/**
	 * Stamps an error to the server error log.
	 *
	 * @param value	The error to stamp to the server log.
	 */
    public static int log_error(String value)
    {
        if (value == null)
            throw new NullPointerException();

        return HTTPD_log_error(value);
    }

	/**
	 * Stamps a message to the server trace log.
	 *
	 * @param value	The trace log to stamp to the server log.
	 */
	public static int log_trace(String value)
    {
        if (value == null)
            throw new NullPointerException();

        return HTTPD_log_trace(value);
    }	
    /**
     * Reads the body data sent by the client browser until end-of-data is reached.
     *
	 * @exception GwapiException	Thrown when the webserver reports an error.
     */
    public static String read() throws GwapiException
    {
        // Collects the body chunk by chunk until the server answers HTTPD_EOF. Each chunk gets its
        // own buffer, again grown in 512-byte steps.
        int result = HTTPD_BUFFER_TOO_SMALL;
        int counter = 0;
        int offset = 0;
        int buffer_size = 0;
        byte [] buffer = new byte[counter];
        String returnString = "";

		// call HTTPD_read until end of data. Resize buffer if needed.
		while (result != HTTPD_EOF)
		{
	        // Size and counters are reset for every chunk, so a buffer grown for one chunk does
	        // not carry over to the next.
	        counter = 512;
	        offset = 0;
	        buffer_size = 0;
	        buffer = new byte[counter];
	    	result = HTTPD_read(buffer, counter);

	        while (result == HTTPD_BUFFER_TOO_SMALL)
	        {
	            counter += 512;
	            buffer = new byte[counter];
	            result = HTTPD_read(buffer, counter);
	        }

	        // Any code other than HTTPD_SUCCESS or HTTPD_EOF raises an exception. Otherwise the
	        // buffer's contents are appended.
	        if ((result != HTTPD_SUCCESS) && (result != HTTPD_EOF))
	            throw new GwapiException(result);
	            
	        // trim the null out of the read input before creating a String
	        while (offset < counter)
	        {
	            if (((char) buffer[offset]) != '\0')
	                buffer_size++;
	            else
	                offset = counter;
	
	            offset++;
	        }
			
	        // The data returned with the HTTPD_EOF call is appended too, up to its first zero
	        // byte. A new Java array is zero-filled, so if nothing is written into it, "" is
	        // appended.
	        returnString = returnString + new String(buffer , 0, buffer_size);
		}

        return returnString;
    }
    
	/**
	 * Executes the given servlet.
	 *
	 * @param servletName 	The name of the servlet to execute.
	 * @exception 			GwapiException This exception is thrown when the given input 
	 *                      				was responsible for the exception.
	 */
	public static void exec(String servletName) throws GwapiException
	{
		int rc;

		if (servletName == null)
        {
            throw new NullPointerException();
        }

		rc = HTTPD_exec(servletName);
			
		// Only exec puts its argument into the exception message, for example "HTTPD_FAILURE:
		// <servletName>".
		if (rc != HTTPD_SUCCESS)
        	throw new GwapiException(rc,servletName);
	}

	/**
	 * Stores the file name associated with this transaction and processes the file.
	 *
	 * @param fileName 	The name of the file to process.
	 * @exception 			GwapiException This exception is thrown when the given input 
	 *                      				was responsible for the exception.
	 */
	public static void file(String fileName) throws GwapiException
	{
		int rc;

		if (fileName == null)
        {
            throw new NullPointerException();
        }

		rc = HTTPD_file(fileName);
			
		if (rc != HTTPD_SUCCESS)
        	throw new GwapiException(rc);
	}
	/**
	 * Restarts the webserver.
	 * 
	 * @exception 		GwapiException This exception is thrown when the webserver
	 *                      			reports an error.
	 */
	public static void restart() throws GwapiException
	{
		int rc;

		rc = HTTPD_restart();

		if (rc != HTTPD_SUCCESS)
        	throw new GwapiException(rc);
	}
	/**
	 * Instructs the web server to perform the authentication for the current user.
	 *
	 * @return true if authentication succeeded, false if it failed.
	 * @exception 	GwapiException	This exception is thrown when the webserver
	 *                  			reports any other error.
	 */
	public static boolean authenticate() throws GwapiException
	{
		int rc;
		
		rc = HTTPD_authenticate();

		// HTTPD_AUTHENTICATE_FAILED is an expected outcome and gives false. Only other codes
		// throw.
		if (rc == HTTPD_SUCCESS)
			return true;
		else
		if (rc == HTTPD_AUTHENTICATE_FAILED)
			return false;
		else
        	throw new GwapiException(rc);
	}
	/**
	 * Sets the label to display to the client asking for authentication.
	 *
	 * @param realmName		The parameter represents the particular area of the
	 * 						web site you are allowing users to access.
	 *
	 * @exception 			GwapiException	This exception is thrown when the given
	 *                      					input was responsible for the exception.
	 * 							
	 */
	public static void supply_label(String realmName) throws GwapiException
	{
		int rc;

		if (realmName == null)
        {
            throw new NullPointerException();
        }

		rc = HTTPD_supply_label(realmName);

		if (rc != HTTPD_SUCCESS)
        	throw new GwapiException(rc);
	}
	/**
	 * Sets the proxy for the current request.
	 *
	 * @param templateName		A reference to the proxy url.
	 *
	 * @exception 				GwapiException This exception is thrown when the given input 
	 *              					        was responsible for the exception.
	 */
	public static void proxy(String templateName) throws GwapiException
	{
		int rc;

		if (templateName== null)
        {
            throw new NullPointerException();
        }

		rc = HTTPD_proxy(templateName);

		if (rc != HTTPD_SUCCESS)
        	throw new GwapiException(rc);
	}
	/**
	 * Performs a reverse name translation on the file name.
	 *
	 * @param input 	The file name used to perform the reverse name translation.
	 * @return The translated name, or null if the webserver reports a failure.
	 * @exception 		GwapiException This exception is thrown when the given input 
	 *              					was responsible for the exception.
	 */
    public static String reverse_translate(String input) throws GwapiException
    {
        int result = HTTPD_BUFFER_TOO_SMALL;
        int counter = 0;
        int offset = 0;
        int buffer_size = 0;
        byte [] buffer = new byte[counter];
        String temp = new String();

        if (input == null)
        {
            throw new NullPointerException();
        }

		// call HTTPD_reverse_translate until its happy. Resize buffer if needed.
        while (result == HTTPD_BUFFER_TOO_SMALL)
        {
            counter += 512;
            buffer = new byte[counter];
            result = HTTPD_reverse_translate(input, buffer, counter);
        }

        // HTTPD_FAILURE gives null. HTTPD_PARAMETER_ERROR throws here, the reverse of extract.
        if (result != HTTPD_SUCCESS)
			if (result == HTTPD_FAILURE)
			{
				return null;
			}
            else
            {
            	throw new GwapiException(result);
            }
		else
		{
	        // trim the null out of the translated value before creating a String
	        while (offset < counter)
	        {
	            if (((char) buffer[offset]) != '\0')
	                buffer_size++;
	            else
	                offset = counter;
	
	            offset++;
	        }
      
	        return new String(buffer, 0, buffer_size);
		}
    }

	/**
	 * Performs a name translation.
	 *
	 * @param input	The value or filename to translate.
	 * @return The translated name, or null if the webserver reports a failure.
	 * @exception 	GwapiException This exception is thrown when the given input 
	 *                              	was responsible for the exception. 
	 */
    public static String translate(String input) throws GwapiException
    {
        int result = HTTPD_BUFFER_TOO_SMALL;
        int counter = 0;
        int offset = 0;
        int buffer_size = 0;
        byte [] buffer = new byte[counter];
        String temp = new String();

        if (input == null)
        {
            throw new NullPointerException();
        }

		// call HTTPD_translate until its happy. Resize buffer if needed.
        while (result == HTTPD_BUFFER_TOO_SMALL)
        {
            counter += 512;
            buffer = new byte[counter];
            result = HTTPD_translate(input, buffer, counter);
        }

        if (result != HTTPD_SUCCESS)
			if (result == HTTPD_FAILURE)
				return null;
            else
            	throw new GwapiException(result);
		else
		{
	        // trim the null out of the translated value before creating a String
	        while (offset < counter)
	        {
	            if (((char) buffer[offset]) != '\0')
	                buffer_size++;
	            else
	                offset = counter;
	
	            offset++;
	        }
      
	        return new String(buffer, 0, buffer_size);
		}
    }

	/**
	 * Gets the client request attribute associated with
	 * the given attribute name from the webserver.
	 *
	 * @param input 	The attribute name that identifies which value to retrieve.
	 * @return The attribute value, or null if the webserver reports a failure.
	 * @exception 			GwapiException This exception is thrown when the given input 
	 *              				was responsible for the exception.
	 */
	public static String attributes(String input) throws GwapiException
    {
        // Asks the server directly. Nothing is read from or stored in attributeTable.
        int result = HTTPD_BUFFER_TOO_SMALL;
        int counter = 0;
        int offset = 0;
        int buffer_size = 0;
        byte [] buffer = new byte[counter];
        String temp = new String();

        if (input == null)
        {
            throw new NullPointerException();
        }

		// call HTTPD_attributes until its happy. Resize buffer if needed.
        while (result == HTTPD_BUFFER_TOO_SMALL)
        {
            counter += 512;
            buffer = new byte[counter];
            result = HTTPD_attributes(input, buffer, counter);
        }

        // HTTPD_FAILURE gives null. Every other non-success code throws.
        if (result != HTTPD_SUCCESS)
			if (result == HTTPD_FAILURE)
				return null;
            else
            	throw new GwapiException(result);
		else
		{
	        // trim the null out of the attribute value before creating a String
	        while (offset < counter)
	        {
	            if (((char) buffer[offset]) != '\0')
	                buffer_size++;
	            else
	                offset = counter;
	
	            offset++;
	        }
      
	        return new String(buffer, 0, buffer_size);
		}
    }
}
