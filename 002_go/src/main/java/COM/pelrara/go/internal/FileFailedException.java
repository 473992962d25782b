package COM.pelrara.go.internal;

/*
 * This exception is thrown when sending a file to the client failed.
 *
 * @see Gwapi
 */
public class FileFailedException extends GwapiException
{
    /**
     * The code is kept by GwapiException and can be read back with getReturnCode.
     */
    public FileFailedException(int returnCode) {
        super(returnCode);
    }

    public FileFailedException(int returnCode, String msg) {
        super(returnCode, msg);
    }
}
