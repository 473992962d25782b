package COM.pelrara.go.internal;

/** 
 * Represents an exception thrown by an invocation of a webserver client method. 
 */
public class GwapiException extends Exception
{
    protected int returnCode;

    /** 
     * Constructs an <code>GwapiException</code> with the given return code. 
     *
     * @param _returnCode   The Gwapi return code associated with this exception.
     */
    public GwapiException(int _returnCode)
    { 
        // The message still begins with the code name, for example "HTTPD_EOF: ".
        this(_returnCode, "");
    }

    /** 
     * Constructs an <code>GwapiException</code>  with the 
     * given return code and detailed message. 
     *
     * @param _returnCode   The Gwapi return code associated with this exception.
     * @param message      The String that describes the return code. 
     */
    public GwapiException(int _returnCode, String message)
    { 
        // Message format is the code name, a colon and space, then the detail. For example, (6,
        // "x") gives "HTTPD_BUFFER_TOO_SMALL: x".
        super(codeToString(_returnCode) + ": " + message); 
        returnCode = _returnCode;
    }

    /**
     * Returns the Gwapi return code associated with the occurrence of
     * this exception.
     *
     * @return returnCode.
     */
	public int getReturnCode()
	{
		return returnCode;
	}

    /**
     * Converts a Gwapi integer return code to a String for display
     * in exceptions, etc.
     *
     * @param code   The Gwapi return code to convert to String.
     * @return the String representation of the Gwapi return code.
     */
	public static String codeToString(int code)
	{
		// Codes with no case, HTTP statuses included, fall back to their decimal form; for
		// example, 404 gives "404".
		switch (code)
		{
			case Gwapi.HTTPD_UNSUPPORTED:
				return "HTTPD_UNSUPPORTED";
			case Gwapi.HTTPD_SUCCESS:
				return "HTTPD_SUCCESS";
			case Gwapi.HTTPD_FAILURE:
				return "HTTPD_FAILURE";
			case Gwapi.HTTPD_INTERNAL_ERROR:
				return "HTTPD_INTERNAL_ERROR";
			case Gwapi.HTTPD_PARAMETER_ERROR:
				return "HTTPD_PARAMETER_ERROR";
			case Gwapi.HTTPD_STATE_CHECK:
				return "HTTPD_STATE_CHECK";
			case Gwapi.HTTPD_READ_ONLY:
				return "HTTPD_READ_ONLY";
			case Gwapi.HTTPD_BUFFER_TOO_SMALL:
				return "HTTPD_BUFFER_TOO_SMALL";
			case Gwapi.HTTPD_AUTHENTICATE_FAILED:
				return "HTTPD_AUTHENTICATE_FAILED";
			case Gwapi.HTTPD_EOF:
				return "HTTPD_EOF";
			case Gwapi.HTTPD_ABORT_REQUEST:
				return "HTTPD_ABORT_REQUEST";
			case Gwapi.HTTPD_REQUEST_SERVICED:
				return "HTTPD_REQUEST_SERVICED";
			case Gwapi.HTTPD_RESPONSE_ALREADY_COMPLETED:
				return "HTTPD_RESPONSE_ALREADY_COMPLETED";
			case Gwapi.HTTPD_MISSING_HANDLE:
				return "HTTPD_MISSING_HANDLE";
			case Gwapi.HTTPD_EXPIRED_HANDLE:
				return "HTTPD_EXPIRED_HANDLE";
			default:
				 return new Integer(code).toString();
		}
	}
}
