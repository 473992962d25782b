/*
 * Checked exception with an optional message, built directly on Exception rather than
 * GwapiException.
 */
package COM.pelrara.go.internal;

class MalformedConfigurationException extends java.lang.Exception
{
	public MalformedConfigurationException() //Constructor
	{
	}
	public MalformedConfigurationException(String s)//Constructor
	{
		super(s);
	}

}
