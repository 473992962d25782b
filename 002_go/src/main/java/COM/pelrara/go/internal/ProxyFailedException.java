/*
 * GwapiException subclass whose constructors pass their arguments straight to GwapiException.
 */
package COM.pelrara.go.internal;

public class ProxyFailedException extends GwapiException
{
	public ProxyFailedException(int i) //Constructor
	{
		super(i);
	}
	public ProxyFailedException(int i, String s)
	{
		super(i, s);
	}
}
