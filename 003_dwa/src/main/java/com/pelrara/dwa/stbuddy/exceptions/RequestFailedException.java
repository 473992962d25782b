/*
 * Checked exception with no own fields; the message, if given, reaches Exception.
 */
package com.pelrara.dwa.stbuddy.exceptions;

public class RequestFailedException extends Exception
{
	public RequestFailedException()
	{
		super();
	}

	public RequestFailedException(String msg)
	{
		super(msg);
	}
}
