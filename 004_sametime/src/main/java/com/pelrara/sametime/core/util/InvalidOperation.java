package com.pelrara.sametime.core.util;

/**
 * Thrown when an operation is called on an object in a state that does not allow it.
 */
public class InvalidOperation extends RuntimeException
{
    public InvalidOperation(String msg)
    {
        super(msg);
    }
}
