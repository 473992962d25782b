package com.pelrara.sametime.community.kernel.enc;

import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.NdrInputStream;

/** A channel encryption method, as listed by EncMngr. */
public abstract class EncMethod
{
    private int m_encError = EncMngr.ENC_ERR_CODE_OK;

    /** New local params for a request (the creator's side). */
    public abstract EncParams newParams(EncData iData);

    /** Params of the remote side, loaded from the stream (body of the params, see EncData). */
    public abstract EncParams newParams(EncData iData, NdrInputStream iStream);

    public abstract EncParams localizeParams(EncData iData, EncParams iRemoteParams, boolean iUseAsIs);

    public abstract byte[] encrypt(byte[] iData, EncData iEncData);

    public abstract byte[] decrypt(byte[] encrData, EncData iEncData);

    public abstract short getType();

    public abstract EncLevel getLevel();

    public int getEncError()
    {
        return m_encError;
    }

    protected void setEncError(int encError)
    {
        m_encError = encError;
    }

    public String toString()
    {
        return getClass().getName() + "(type=" + getType() + ")";
    }
}
