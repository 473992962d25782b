/*
 * Exception that extends GwapiException; both constructors pass their arguments straight to
 * GwapiException.
 */
package COM.pelrara.go.internal;

public class InvalidStepException extends GwapiException
{
	public InvalidStepException(int i) //Constructor
	{
		super(i);
	}
	public InvalidStepException(int i, String s)
	{
		super(i, s);
	}
}
