package com.pelrara.sametime.lookup;

import com.pelrara.sametime.core.types.STObject;

/**
 * The server's answer for one name of a resolve request.
 */
class ResolveResponse
{
    int        m_statusCode;
    String     m_resolveString;
    STObject[] m_matches;
}
