package com.pelrara.sametime.core.comparch;

/**
 * Version information of the toolkit.
 */
public class ToolkitInfo
{
    private static final String VERSION = "4.1.1";

    public static String getVersion()
    {
        return VERSION;
    }
}
