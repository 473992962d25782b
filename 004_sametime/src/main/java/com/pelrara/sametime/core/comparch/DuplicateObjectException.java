package com.pelrara.sametime.core.comparch;

/**
 * Thrown when a session or a component is registered under a name already taken.
 */
public class DuplicateObjectException extends Exception
{
    public DuplicateObjectException(String msg)
    {
        super(msg);
    }
}
