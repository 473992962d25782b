package com.pelrara.sametime.core.comparch;

/**
 * Thrown by STSession.loadComponents when a component class exists but cannot be built.
 */
public class ComponentInstantiationException extends RuntimeException
{
    public ComponentInstantiationException(String msg)
    {
        super(msg);
    }
}
