package com.pelrara.sametime.core.comparch;

/**
 * Sent by STSession.start (id 0) and STSession.stop (id 1); each component turns it into a
 * call of its start or stop method.
 */
public class STCompEvent extends STEvent
{
    public static final int START = 0;
    public static final int STOP = 1;

    public STCompEvent(Object source, int id)
    {
        super(source, id);
    }
}
