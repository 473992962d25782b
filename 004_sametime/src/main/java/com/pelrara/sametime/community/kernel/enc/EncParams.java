package com.pelrara.sametime.community.kernel.enc;

import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/** The parameters of one encryption method for one direction of a channel. */
public abstract class EncParams
{
    private EncMethod m_method;

    public EncParams(EncMethod method)
    {
        m_method = method;
    }

    public EncMethod getEncMethod()
    {
        return m_method;
    }

    /** Writes the params body that the method's newParams(EncData, NdrInputStream) loads. */
    public abstract void dump(NdrOutputStream out) throws IOException;
}
