/*
 * Holds one channel's id, its EncData and a priority. Only the priority can be replaced after
 * construction. The EncData is kept by reference, so changes made to that object show through this
 * record.
 */
package com.pelrara.sametime.community.kernel;

import com.pelrara.sametime.community.kernel.enc.EncData;
import com.pelrara.sametime.core.constants.EncLevel;

/** The kernel's record of an open or pending channel. */
class VpChannel
{
    private int     m_cnlId;
    private EncData m_encData;
    private byte    m_priority;

    VpChannel(int cnlId, EncLevel encLevel, byte priority)
    {
        // Starts a fresh EncData whose level and minimum agreed level both equal encLevel.
        this(cnlId, new EncData(encLevel), priority);
    }

    VpChannel(int cnlId, EncData encData, byte priority)
    {
        m_cnlId = cnlId;
        m_encData = encData;
        m_priority = priority;
    }

    int getChannelId()
    {
        return m_cnlId;
    }

    EncData getEncData()
    {
        return m_encData;
    }

    byte getPriority()
    {
        return m_priority;
    }

    void setPriority(byte priority)
    {
        m_priority = priority;
    }
}
