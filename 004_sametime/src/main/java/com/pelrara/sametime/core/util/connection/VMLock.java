package com.pelrara.sametime.core.util.connection;

/**
 * One lock for the whole VM, held while a connection attempt changes VM-wide settings
 * (the SOCKS system properties).
 */
public class VMLock
{
    private static final Object c_locker = new Object();

    public static Object getLocker()
    {
        return c_locker;
    }
}
