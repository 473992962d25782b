package com.pelrara.sametime.core.types;

/**
 * A community server, known by the login id it has on the community.
 */
public class STServer extends STObjectImpl
{
    public STServer(STLoginId id, String name, String desc)
    {
        super(id, name, desc);
    }
}
