/*
 * Checked exception with no fields of its own, optionally carrying a message.
 */
package com.pelrara.dwa.stbuddy.exceptions;

public class GroupAlreadyExistException extends Exception
{
	public GroupAlreadyExistException()
	{
		super();
	}
	
	public GroupAlreadyExistException(String msg)
	{
		super(msg);
	}
}
