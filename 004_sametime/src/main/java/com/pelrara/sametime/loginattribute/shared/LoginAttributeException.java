package com.pelrara.sametime.loginattribute.shared;

/**
 * A login attribute message could not be read or written.
 */
public class LoginAttributeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public LoginAttributeException()
	{
		super();
	}
}
