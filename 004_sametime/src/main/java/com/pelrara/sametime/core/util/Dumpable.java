package com.pelrara.sametime.core.util;

import java.io.IOException;

/**
 * An object that can write itself in NDR form.
 */
public interface Dumpable
{
    void dumpToStream(NdrOutputStream stream) throws IOException;
}
