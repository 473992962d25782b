/*
 * Holds a buddy from outside the community as four strings. PrivateGroup.addUser and removeUser
 * find a user by equals, which compares the id alone.
 */
package com.pelrara.sametime.buddylist;

/**
 * A user of another instant messaging network in a buddy list (type 2 in the list's text form).
 */
public class AimUser implements BLUser
{
    private String m_id;
    private String m_name;
    private String m_desc;
    private String m_nickName;

    public AimUser(String id, String name, String desc, String nickName)
    {
        m_id = id;
        m_name = name;
        m_desc = desc;
        m_nickName = nickName;
    }

    public String getBLId()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }

    public String getNickName()
    {
        return m_nickName;
    }

    public void setNickName(String nickName)
    {
        m_nickName = nickName;
    }

    public boolean equals(Object obj)
    {
        // Name and nickname don't count, so two entries with one id are the same user; a null id
        // makes equals and hashCode throw.
        return (obj instanceof AimUser) && m_id.equals(((AimUser) obj).m_id);
    }

    public int hashCode()
    {
        return m_id.hashCode();
    }
}
