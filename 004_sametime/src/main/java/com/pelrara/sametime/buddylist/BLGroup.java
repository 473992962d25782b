package com.pelrara.sametime.buddylist;

/**
 * A group of a buddy list. Two groups are equal when they are of the same class and have the
 * same id.
 */
public abstract class BLGroup
{
    private String  m_id;
    private String  m_name;
    private String  m_desc;
    private boolean m_open;

    protected BLGroup(String id, String name, String desc, boolean open)
    {
        m_id = id;
        m_name = name;
        m_desc = desc;
        m_open = open;
    }

    public String getBLId()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDesc()
    {
        return m_desc;
    }

    /** @return true if the group is shown open (expanded) */
    public boolean getGroupOpenStatus()
    {
        return m_open;
    }

    void setGroupName(String name)
    {
        m_name = name;
    }

    public boolean equals(Object obj)
    {
        return obj != null && obj.getClass() == getClass() && m_id.equals(((BLGroup) obj).m_id);
    }

    public int hashCode()
    {
        return m_id.hashCode();
    }
}
