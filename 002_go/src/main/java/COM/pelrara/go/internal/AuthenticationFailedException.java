package COM.pelrara.go.internal;

/*
 * This exception is thrown when authentication failed.
 *
 * @see Gwapi
 */
public class AuthenticationFailedException extends GwapiException
{
    /**
     * The code is kept by GwapiException, and the event classes read it back with getReturnCode.
     */
    public AuthenticationFailedException(int returnCode) {
        super(returnCode);
    }

    public AuthenticationFailedException(int returnCode, String msg) {
        super(returnCode, msg);
    }
}
