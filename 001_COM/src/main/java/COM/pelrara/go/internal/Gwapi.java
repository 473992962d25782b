package COM.pelrara.go.internal;

import java.util.Hashtable;

/** <code>Gwapi</code> defines the Domino Go Web API. The API is essentially a mapping of HTTP requests and response to a Java programming model.
 */
public class Gwapi
{
	/** No additional action. */
	public final static int HTTP_NOACTION                 = 0;

	/** 100 */
	public final static int HTTP_CONTINUE                 = 100;

	/** 101 */
	public final static int HTTP_SWITCHING_PROTOCOLS      = 101;

	/** 200 */
	public final static int HTTP_OK                       = 200;

	/** 201 */
	public final static int HTTP_CREATED                  = 201;

	/** 202 */
	public final static int HTTP_ACCEPTED                 = 202;

	/** 203 */
	public final static int HTTP_NON_AUTHORITATIVE        = 203;

	/** 204 */
	public final static int HTTP_NO_CONTENT               = 204;

	/** 205 */
	public final static int HTTP_RESET_CONTENT            = 205;

	/** 206 */
	public final static int HTTP_PARTIAL_CONENT           = 206;

	/** 300 */
	public final static int HTTP_MULTIPLE_CHOICES         = 300;

	/** 301 */
	public final static int HTTP_MOVED_PERMANENTLY        = 301;

	/** 302 */
	public final static int HTTP_MOVED_TEMPORARILY        = 302;

	/** 303 */
	public final static int HTTP_SEE_OTHER                = 303;

	/** 304 */
	public final static int HTTP_NOT_MODIFIED             = 304;

	/** 305 */
	public final static int HTTP_USE_PROXY                = 305;

	/** 400 */
	public final static int HTTP_BAD_REQUEST              = 400;

	/** 401 */
	public final static int HTTP_UNAUTHORIZED             = 401;

	/** 403 */
	public final static int HTTP_FORBIDDEN                = 403;

	/** 404 */
	public final static int HTTP_NOT_FOUND                = 404;

	/** 405 */
	public final static int HTTP_METHOD_NOT_ALLOWED       = 405;

	/** 406 */
	public final static int HTTP_NOT_ACCEPTABLE           = 406;

	/** 407 */
	public final static int HTTP_PROXY_UNAUTHORIZED       = 407;

	/** 408 */
	public final static int HTTP_REQUEST_TIMEOUT          = 408;

	/** 409 */
	public final static int HTTP_CONFLICT                 = 409;

	/** 410 */
	public final static int HTTP_GONE                     = 410;

	/** 411 */
	public final static int HTTP_LENGTH_REQUIRED          = 411;

	/** 412 */
	public final static int HTTP_PRECONDITION_FAILED      = 412;

	/** 413 */
	public final static int HTTP_ENTITY_TOO_LARGE         = 413;

	/** 414 */
	public final static int HTTP_URI_TOO_LONG             = 414;

	/** 415 */
	public final static int HTTP_BAD_MEDIA_TYPE           = 415;

	/** 500 */
	public final static int HTTP_SERVER_ERROR             = 500;

	/** 501 */
	public final static int HTTP_NOT_IMPLEMENTED          = 501;

	/** 502 */
	public final static int HTTP_BAD_GATEWAY              = 502;

	/** 503 */
	public final static int HTTP_SERVICE_UNAVAILABLE      = 503;

	/** 504 */
	public final static int HTTP_GATEWAY_TIMEOUT          = 504;

	/** 505 */
	public final static int HTTP_BAD_VERSION              = 505;

	/** This is not a Web Server API return code. It is the return code to signal that the requested functionality is not available. */
	public final static int HTTPD_UNSUPPORTED             = -1;

	/*
	// The following prototypes are the return values from the routines defined by the Web Server API.
	*/
	/** Success. */
	public final static int HTTPD_SUCCESS                 = 0;

	/** Any other failure condition. The request will have to be processed by other named SAFs, or, in the case of a <code>translate</code> the
	 * server will attempt to map the request using the content mapping facilities.	 */
	public final static int HTTPD_FAILURE                 = 1;

	/** A system error occurred. */
	public final static int HTTPD_INTERNAL_ERROR          = 2;

	/** A parameter passed to this routine is invalid. */
	public final static int HTTPD_PARAMETER_ERROR         = 3;

	/** This routine was called at a time that was inappropriate because of the authentication state. */
	public final static int HTTPD_STATE_CHECK             = 4;

	/** An action was requested that would modify one or more read-only parameters. */
	public final static int HTTPD_READ_ONLY               = 5;

	/** The buffer was too small to hold the result. The buffer has been filled to its capacity. The data is as long as possible. */
	public final static int HTTPD_BUFFER_TOO_SMALL        = 6;

	/** An authentication failure occurred. The request will be aborted with a <code>401 unauthorized</code> status code. */
	public final static int HTTPD_AUTHENTICATE_FAILED     = 7;

	/** The end of the input stream has been reached. */
	public final static int HTTPD_EOF                     = 8;

	/** This request should be aborted. */
	public final static int HTTPD_ABORT_REQUEST           = 9;

	/** Request has been completely serviced. */
	public final static int HTTPD_REQUEST_SERVICED        = 10;

	/** A response has already been completed for this request. */
	public final static int HTTPD_RESPONSE_ALREADY_COMPLETED = 11;

	/*
	// Reserved values start at 25.
	*/

	/** The API handle is missing. */
	public final static int HTTPD_MISSING_HANDLE          = 25;

	/** The API handle has expired. */
	public final static int HTTPD_EXPIRED_HANDLE          = 26;


	// Server task AppEntry step names

	/** Initialize server. */
	public final static String ServerInitializationStep = "ServerInit";

	/** Called from DAEMON process immeadiately prior to exit. */
	public final static String ServerPreExitStep = "PreExit";

	/** Authenticate user. */
	public final static String ServerAuthenticationStep = "Authentication";

	/** Translate logical path name to real path name. */
	public final static String ServerNameTranslationStep = "NameTrans";

	/** Authorize user. */
	public final static String ServerAuthorizationStep = "Authorization";

	/** Map MIME type to lines of MIME headers. */
	public final static String ServerObjectTypeStep = "ObjectType";

	/** Service the request. */
	public final static String ServerServiceStep = "Service";

	/**  PICS database authorization check. */
	public final static String ServerPicsDBLookupStep = "PicsDBLookup";

	/** Filter the response. */
	public final static String ServerDataFilterStep = "DataFilter";

	/** Log the request. */
	public final static String ServerLogStep = "Log";

	/** Handle errors. */
	public final static String ServerErrorStep = "Error";

	/** Called from WORKER process immeadiately after to exit. */
	public final static String ServerPostExitStep = "PostExit";

	/** Called from a DAEMON process immeadiately before exit. */
	public final static String ServerTerminationStep = "ServerTerm";

	/** Process server side include. */
	public final static String ServerSSIStep = "SSI";


	/**
	 * One static table shared by every caller; it holds SERVER_SOFTWARE from class load on.
	 */
	public static Hashtable attributeTable;

	/**
	 * The native library must load before any native method runs, including extract a few lines
	 * below.
	 */
	static
	{
		try
		{
			System.loadLibrary("javawrap");
		}
		catch (UnsatisfiedLinkError e)
		{
			// Falls back to a fixed absolute path when the library is not on java.library.path; if
			// that fails too, the error escapes and the class cannot initialize.
			System.load("/usr/lib/libjavawrap.so");
		}


		try
		{
			attributeTable = new Hashtable();
			String software = extract("SERVER_SOFTWARE");
			if (software != null)
				setAttribute("SERVER_SOFTWARE", software);
		}
		catch (GwapiException e)
		{
			// A failed extract is only printed, so the table stays empty and
			// getAttribute("SERVER_SOFTWARE") returns null.
			e.printStackTrace();
		}
	}

        public static String getAttribute(String name)
	{
		return (String) attributeTable.get(name);
	}

	public static Hashtable getAttributeTable()
	{
		return attributeTable;
	}

	/**
	 * Hashtable throws NullPointerException for a null name or attribute.
	 */
	public static void setAttribute(String name, String attribute)
	{
		attributeTable.put(name, attribute);
	}

	/** Write to the client attached to the request. */
	public static void write(byte b[], int offset, int length) throws GwapiException
	{
		if(b==null) throw new NullPointerException();
		// Clips length to the room after offset. For example, b.length 10, offset 4 and length 100
		// write 6 bytes. Negative values are passed on unchecked.
		if(b.length-offset < length)
			length = b.length-offset;
    		int returnCode = HTTPD_write(b, offset, length);
    		if(returnCode != HTTPD_SUCCESS)
       			throw new GwapiException(returnCode);
  	}

	/** Write to the client attached to the request. */
  	public static void write(String s) throws GwapiException
  	{
		if(s==null)
			throw new NullPointerException();
         	// Encoded with the platform default charset.
         	byte[] b = s.getBytes();
         	write(b, 0, b.length);
  	}

	/** The function must first allocate the required buffer, based on the action/parameter value requested by the caller. */
	public static String extract(String action) throws GwapiException
  	{
		if(action==null)
			throw new NullPointerException();
    		int       returnCode;
    		// The buffer grows by 512 bytes per HTTPD_BUFFER_TOO_SMALL answer (512, 1024, 1536,
    		// ...) and the native call repeats with a fresh array. The loop stops only when
    		// another code comes back.
    		byte      buffer[] = new byte[0];
    		String    s = new String();
    		int       buffersize;
   		buffersize = 0;
    		returnCode = HTTPD_BUFFER_TOO_SMALL;
    		while (returnCode == HTTPD_BUFFER_TOO_SMALL)
    		{
       			buffersize += 512;
       			buffer = new byte[buffersize];
       			returnCode = HTTPD_extract(action, buffer, buffersize);
    		}
    		if (returnCode == HTTPD_SUCCESS)
    		{
       			int j = 0;
       			// The native result is NUL-terminated. Bytes up to the first zero are kept, or the
       			// whole buffer if none is zero.
       			for (int i = 0; i < buffersize && (char)buffer[i] != '\0'; i++)
       			{
           			j++;
			}
	       		// Decoded with the platform default charset.
	       		s = new String( buffer, 0, j );
    		}
    		else if (returnCode == HTTPD_PARAMETER_ERROR)
       			s = null;
    		else
       			throw new GwapiException(returnCode);
    		return s;
  	}

  	/** Modify a request attribute. */
  	public static void set(String parameter, String value) throws GwapiException
  	{
		if(parameter==null||value==null)
			throw new NullPointerException();
    		int returnCode;
    		returnCode = HTTPD_set( parameter, value );
    		if( returnCode != HTTPD_SUCCESS )
       			throw new GwapiException(returnCode);
  	}

  	/** Write an entry in the error log. */
  	public static int log_error(String msg)
  	{
		if(msg==null)
			throw new NullPointerException();
    		// Logging reports the native code as its result and never throws GwapiException.
    		return HTTPD_log_error(msg);
  	}

	/** Write a trace message in the error log. */
  	public static int log_trace(String msg)
  	{
		if(msg==null)
			throw new NullPointerException();
    		return HTTPD_log_trace(msg);
  	}

  	/** Read the <code>HTTP</code> request from the client. */
  	public static int read(byte[] b, int offset, int length) throws GwapiException
  	{
		// lengths is in/out: element 0 holds the bytes requested on the way in and the bytes
		// actually read on the way out.
		int[]   lengths = new int[1];
		int returnCode;

		// offset equal to b.length passes this check; the clipped request then asks the native
		// side for 0 bytes.
		if (offset > b.length)
       			throw new IndexOutOfBoundsException("attempted use an offset that was larger than the length of the array");
		// A length below 1 returns 0 before any native call.
		if(length<1)
			return 0;
    		if(length>b.length-offset)
       			lengths[0] = b.length-offset;
		else
			lengths[0] = length;

		if(b==null)
		{
			b = new byte[length];
		}
    		returnCode = HTTPD_read(b, offset, lengths);
    		// -1 comes back only on EOF with no bytes read. EOF with data returns the count, and
    		// the next call then gives -1.
    		if (returnCode == HTTPD_EOF && lengths[0]==0)
    			return -1;
	    	else if(returnCode != HTTPD_SUCCESS && returnCode != HTTPD_EOF)
       			throw new GwapiException(returnCode);
		return lengths[0];
  	}

  	/** Ask the server to execute the given command. */
  	public static void exec(String command) throws GwapiException
  	{
		if(command==null)
			throw new NullPointerException();
    		int       returnCode;
    		returnCode = HTTPD_exec( command );
		if( returnCode != HTTPD_SUCCESS )
      			throw new GwapiException(returnCode, command);
  	}

  	/** Copy the contents of a file to the current client. */
  	public static void file(String file) throws GwapiException
  	{
		if(file==null)
			throw new NullPointerException();
    		int	returnCode;
    		returnCode = HTTPD_file( file );
    		if( returnCode != HTTPD_SUCCESS )
      			throw new GwapiException(returnCode);
  	}

  	/** Initiate the request handling process at the name translation step. */
  	public static void restart() throws GwapiException
  	{
		int returnCode;

		returnCode = HTTPD_restart();
		if( returnCode != HTTPD_SUCCESS )
   			throw new GwapiException(returnCode);
  	}

  	/** This function lets the remote client determine their identity and enables the <code>getAttributes</code> methods to return valid data
	* about the local identity used for authorization. The function will return true on completion or false if authentication fails. */
  	public static boolean authenticate() throws GwapiException
  	{
		int returnCode;

		returnCode = HTTPD_authenticate();
		// An authentication failure is reported as false; only other codes throw.
		if ( returnCode == HTTPD_SUCCESS )
			return(true);
		else if ( returnCode == HTTPD_AUTHENTICATE_FAILED )
			return(false);
		else
			throw new GwapiException(returnCode);
  	}

  	/** Supply label allows callers to override the labels that are returned to clients when sensitive 
	* information is requested. */
  	public static void supply_label(String label) throws GwapiException
  	{
		if(label==null)
			throw new NullPointerException();
    		int returnCode;
		returnCode = HTTPD_supply_label(label);
		if ( returnCode != HTTPD_SUCCESS )
			throw new GwapiException(returnCode);
  	}

  	/** Pass the request on to the given proxy. */
  	public static void proxy(String host) throws GwapiException
  	{
		if(host==null)
			throw new NullPointerException();
    		int returnCode;

    		returnCode = HTTPD_proxy(host);
		if (returnCode != HTTPD_SUCCESS)
   			throw new GwapiException(returnCode);
  	}

  	/** Reverse-translate a path; returns null on failure. */
  	public static String reverse_translate(String path) throws GwapiException
  	{
		if(path==null)
			throw new NullPointerException();
    		int       returnCode;
    		byte[]    buffer = new byte[0];
    		String    s = new String();
    		int       buffersize;

    		buffersize = 0;
    		returnCode = HTTPD_BUFFER_TOO_SMALL;

    		while (returnCode == HTTPD_BUFFER_TOO_SMALL)
    		{
       			buffersize += 512;
       			buffer = new byte[buffersize];
       			returnCode = HTTPD_reverse_translate(path, buffer, buffersize);
    		}
    		if (returnCode == HTTPD_SUCCESS)
    		{
       			int j = 0;
        		for (int i = 0; i < buffersize && (char)buffer[i] != '\0'; i++)
       			{
           			j++;
       			}
       			s = new String( buffer, 0, j );
    		}
    		else if (returnCode == HTTPD_FAILURE)
       			s = null;
    		else
       			throw new GwapiException(returnCode);
    		return s;
	}

  	/** Translate a path; returns null on failure. */
  	public static String translate(String path) throws GwapiException
  	{
		if(path==null)
			throw new NullPointerException();
    		int       returnCode;
    		byte[]    buffer = new byte[0];
    		String    s = new String();
    		int       buffersize;

   		buffersize = 0;
    		returnCode = HTTPD_BUFFER_TOO_SMALL;

    		while (returnCode == HTTPD_BUFFER_TOO_SMALL)
    		{
       			buffersize += 512;
     			buffer = new byte[buffersize];
      			returnCode = HTTPD_translate(path, buffer, buffersize);
    		}
    		if (returnCode == HTTPD_SUCCESS)
    		{
       			int j = 0;
       			for (int i = 0; i < buffersize && (char)buffer[i] != '\0'; i++)
       			{
           			j++;
       			}
       			s = new String( buffer, 0, j );
    		}
    		else if (returnCode == HTTPD_FAILURE)
       			s = null;
    		else
       			throw new GwapiException(returnCode);
    		return s;
	}

  	/**
  	// Obtain attributes that describe a file or an inode in the host system.
  	*/
	public static String attributes(String file) throws GwapiException
  	{
		if(file==null)
			throw new NullPointerException();
    		int       returnCode;
    		byte[]    buffer = new byte[0];
    		String    s = new String();
    		int       buffersize;

    		buffersize = 0;
    		returnCode = HTTPD_BUFFER_TOO_SMALL;

   		while (returnCode == HTTPD_BUFFER_TOO_SMALL)
   		{
       			buffersize += 512;
       			buffer = new byte[buffersize];
       			returnCode = HTTPD_attributes(file, buffer, buffersize);
   		}
   		if (returnCode == HTTPD_SUCCESS)
   		{
       			int j = 0;
       			for (int i = 0; i < buffersize && (char)buffer[i] != '\0'; i++)
       			{
           			j++;
       			}
       			s = new String( buffer, 0, j );
   		}
   		else if (returnCode == HTTPD_FAILURE)
       			s = null;
   		else
   			throw new GwapiException(returnCode);
  		return s;
	}


  	/* The following are the native methods that JAVA can access */
  	private static native int HTTPD_write(byte[] b, int offset, int length);
  	private static native int HTTPD_extract( String param, byte[] value, int val_sz );
  	private static native int HTTPD_set( String param, String value );
  	private static native int HTTPD_log_error(String msg);
  	private static native int HTTPD_log_trace(String msg);
  	private static native int HTTPD_read(byte[] b, int offset, int[] lengths);
  	private static native int HTTPD_exec( String command );
  	private static native int HTTPD_file( String file );
  	private static native int HTTPD_restart();
  	private static native int HTTPD_authenticate();
  	private static native int HTTPD_supply_label(String label);
  	private static native int HTTPD_proxy(String host);
  	private static native int HTTPD_reverse_translate( String path, byte[] buffer, int buffersize );
  	private static native int HTTPD_translate( String path, byte[] buffer, int buffersize );
  	private static native int HTTPD_attributes( String file, byte[] buffer, int buffersize );
}
