package com.pelrara.sametime.core.constants;

import java.io.Serializable;

/**
 * Encryption level of a channel. Levels are ordered by value: NONE (no encryption),
 * DONT_CARE (no demand: encrypt if both sides can, else not), ALL (any encryption method,
 * but encrypted), then the methods by key strength, RC2/40 and RC2/128. The value is what
 * travels on the wire.
 */
public class EncLevel implements Serializable
{
    public static final EncLevel ENC_LEVEL_NONE      = new EncLevel(0);
    public static final EncLevel ENC_LEVEL_DONT_CARE = new EncLevel(1);
    public static final EncLevel ENC_LEVEL_ALL       = new EncLevel(2);
    public static final EncLevel ENC_LEVEL_RC2_40    = new EncLevel(40);
    public static final EncLevel ENC_LEVEL_RC2_128   = new EncLevel(128);

    private int m_value;

    private EncLevel(int value)
    {
        m_value = value;
    }

    public int getValue()
    {
        return m_value;
    }

    public boolean isEqual(EncLevel other)
    {
        return other != null && m_value == other.m_value;
    }

    /** @return true if this level is lower than the other */
    public boolean isLower(EncLevel other)
    {
        return m_value < other.m_value;
    }

    /** @return the higher of the two levels */
    public static EncLevel max(EncLevel a, EncLevel b)
    {
        return a.isLower(b) ? b : a;
    }

    public String toString()
    {
        return "EncLevel(" + m_value + ")";
    }
}
