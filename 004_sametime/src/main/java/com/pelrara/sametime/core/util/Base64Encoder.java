package com.pelrara.sametime.core.util;

/**
 * Standard Base64 (RFC 2045 alphabet, with padding, no line breaks), as used for HTTP Basic
 * authentication.
 */
public class Base64Encoder
{
    public static String encode(byte[] data)
    {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
