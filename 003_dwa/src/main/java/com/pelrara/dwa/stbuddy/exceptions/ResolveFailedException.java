/*
 * Checked exception adding nothing to Exception beyond an optional detail message.
 */
package com.pelrara.dwa.stbuddy.exceptions;

public class ResolveFailedException extends Exception 
{
	public ResolveFailedException()
	{
		super();
	}
	
	public ResolveFailedException(String msg)
	{
		super(msg);
	}
}
