/*
 * Holds a login's credential type and its data bytes. Equality and hashing use the type plus the
 * byte contents, so two instances holding equal arrays match. Subclasses pass null data to the
 * constructor and fill it in later through setData.
 */
package com.pelrara.sametime.community.kernel;

/**
 * Credentials of a login: a type and its data (layouts in vpkmsg.VpkMsgLogin).
 * Types: 0 password, 1 token, 2 RC2/40 password, 3 anonymous, 4 DH password, 5 DH token.
 */
public class VpkAuthInfo
{
    private short  m_type;
    private byte[] m_data;

    public VpkAuthInfo(short type, byte[] data)
    {
        m_type = type;
        m_data = data;
    }

    public short getType()
    {
        return m_type;
    }

    public byte[] getData()
    {
        return m_data;
    }

    protected void setData(byte[] data)
    {
        m_data = data;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof VpkAuthInfo))
            return false;
        VpkAuthInfo that = (VpkAuthInfo) obj;
        if (m_type != that.m_type)
            return false;
        // Null data equals only null data; a null array and an empty array differ.
        if (m_data == null || that.m_data == null)
            return m_data == that.m_data;
        if (m_data.length != that.m_data.length)
            return false;
        for (int i = 0; i < m_data.length; i++)
            if (m_data[i] != that.m_data[i])
                return false;
        return true;
    }

    public int hashCode()
    {
        int h = m_type;
        // Starts from the type, then folds in h*31 plus each signed byte; for example, type 0 with
        // data {1,2} gives (0*31+1)*31+2 = 33.
        if (m_data != null)
            for (int i = 0; i < m_data.length; i++)
                h = h * 31 + m_data[i];
        return h;
    }
}
