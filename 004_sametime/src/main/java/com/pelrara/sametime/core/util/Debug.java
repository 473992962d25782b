package com.pelrara.sametime.core.util;

import java.io.PrintStream;

/**
 * Static logging facade of the toolkit. Logging is off unless switched on with the system
 * property "com.pelrara.sametime.debug" set to a level (1 and up; messages of that level
 * and below are printed, higher levels are more detailed). Calls with no level count as
 * level 1.
 */
public class Debug
{
    private static int c_level = readLevel();

    private static PrintStream c_out = System.out;

    private static int readLevel()
    {
        try {
            String value = System.getProperty("com.pelrara.sametime.debug");
            return (value == null) ? 0 : Integer.parseInt(value.trim());
        }
        catch (Exception e) {
            return 0;
        }
    }

    /** @return true if any logging is switched on */
    public static boolean isDebug()
    {
        return c_level > 0;
    }

    /** @return true if messages of the given level are printed */
    public static boolean isDebugLevel(int level)
    {
        return c_level > 0 && level <= c_level;
    }

    /** Prints without a line break. */
    public static void print(String msg)
    {
        if (isDebugLevel(1))
            c_out.print(msg);
    }

    public static void println(String msg)
    {
        println(1, msg);
    }

    public static void println(int level, String msg)
    {
        if (isDebugLevel(level))
            c_out.println(msg);
    }

    /** Prints the message tagged with the time and the current thread's name. */
    public static void printlnT(int level, String msg)
    {
        if (isDebugLevel(level))
            c_out.println(System.currentTimeMillis() + " [" + Thread.currentThread().getName() + "] " + msg);
    }

    /** Prints the bytes in hex, 16 to a line; null prints "null". */
    public static void printByte(int level, byte[] data)
    {
        if (!isDebugLevel(level))
            return;
        if (data == null) {
            c_out.println("null");
            return;
        }
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            line.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xf, 16)).append(' ');
            if (i % 16 == 15 || i == data.length - 1) {
                c_out.println(line.toString());
                line.setLength(0);
            }
        }
    }

    public static void printException(int level, String msg, Throwable t)
    {
        if (!isDebugLevel(level))
            return;
        if (msg != null)
            c_out.println(msg);
        if (t != null)
            t.printStackTrace(c_out);
    }

    /**
     * Logs a failed assertion with the place it failed at. Never throws: callers go on after it.
     */
    public static void stAssert(boolean condition)
    {
        if (!condition && isDebug())
            new Throwable("Assertion failed").printStackTrace(c_out);
    }
}
