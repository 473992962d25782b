package com.pelrara.sametime.core.types;

/**
 * An object of the community (user, group, server ...) known by a unique id, a name and a
 * description.
 */
public interface STObject
{
    STId getId();

    String getName();

    String getDesc();
}
