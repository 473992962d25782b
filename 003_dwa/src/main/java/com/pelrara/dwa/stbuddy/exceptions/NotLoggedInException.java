/*
 * Checked exception whose constructors hand an optional message straight to Exception.
 */
package com.pelrara.dwa.stbuddy.exceptions;

public class NotLoggedInException extends Exception 
{
	public NotLoggedInException()
	{
		super();
	}
	
	public NotLoggedInException(String msg)
	{
		super(msg);
	}
}
