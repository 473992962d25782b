package com.pelrara.sametime.core.util;

import java.io.InputStream;

/**
 * Finds resources bundled with the toolkit.
 */
public class LoaderHelpers
{
    /**
     * Opens a resource: through the given class loader if there is one, else through the class
     * loader of the context object, else through the toolkit's own class loader.
     * @param context an object whose class loader knows the resource, or null
     * @param loader a class loader to use, or null
     * @param name the resource name (relative to the class path root)
     * @return the stream, or null if the resource is not found
     */
    public static InputStream getResourceAsStream(Object context, ClassLoader loader, String name)
    {
        if (loader == null && context != null)
            loader = context.getClass().getClassLoader();
        if (loader == null)
            loader = LoaderHelpers.class.getClassLoader();
        if (loader == null)
            return ClassLoader.getSystemResourceAsStream(name);
        return loader.getResourceAsStream(name);
    }
}
