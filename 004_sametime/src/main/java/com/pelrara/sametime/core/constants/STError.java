package com.pelrara.sametime.core.constants;

/**
 * Helpers for the toolkit's result codes: a code with the high bit set is a failure,
 * any other (0 = OK, small positive values = informational) is a success.
 */
public class STError
{
    public static boolean VpkFailed(int code)
    {
        return (code & 0x80000000) != 0;
    }

    public static boolean VpkSucceeded(int code)
    {
        return !VpkFailed(code);
    }
}
