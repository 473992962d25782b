/*
 * Checked exception whose only data is the optional message held by Exception.
 */
package com.pelrara.dwa.stbuddy.exceptions;

public class UserDoesNotExistException extends Exception
{
	public UserDoesNotExistException()
	{
		super();
	}
	
	public UserDoesNotExistException(String msg)
	{
		super(msg);
	}
}
