/*
 * Checked exception adding no state; its constructors only pass an optional message.
 */
package com.pelrara.dwa.stbuddy.exceptions;

public class GroupDoesNotExistException extends Exception
{
	public GroupDoesNotExistException()
	{
		super();
	}
	
	public GroupDoesNotExistException(String msg)
	{
		super(msg);
	}
}
