/*
 * GwapiException subtype for write failures that hands its return code and optional message to the
 * superclass.
 */
package COM.pelrara.go.internal;

public class WriteFailedException extends GwapiException
{
   public WriteFailedException(int returnCode)
   {
      super(returnCode);
   }
   
   public WriteFailedException(int returnCode, String message)
   {
      super(returnCode, message);
   }
}
