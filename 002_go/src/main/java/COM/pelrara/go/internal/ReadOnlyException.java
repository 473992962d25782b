/*
 * GwapiException subclass; both constructors forward their arguments to GwapiException unchanged.
 */
package COM.pelrara.go.internal;

public class ReadOnlyException extends GwapiException
{
	public ReadOnlyException(int i)
	{
		super(i);
	}
	public ReadOnlyException(int i, String s)
	{
		super(i, s);
	}
}
