package COM.pelrara.go.internal;

/*
 * This exception is thrown when executing a CGI program failed.
 *
 * @see Gwapi
 */
public class ExecFailedException extends GwapiException
{
    /**
     * The code is kept by GwapiException and can be read back with getReturnCode.
     */
    public ExecFailedException(int returnCode) {
        super(returnCode);
    }

    public ExecFailedException(int returnCode, String msg) {
        super(returnCode, msg);
    }
}
