/*
 * Checked exception that carries only an optional message, kept by Exception.
 */
package com.pelrara.dwa.stbuddy.exceptions;

public class UserAlreadyExistException extends Exception
{
	public UserAlreadyExistException()
	{
		super();
	}
	
	public UserAlreadyExistException(String msg)
	{
		super(msg);
	}
}
