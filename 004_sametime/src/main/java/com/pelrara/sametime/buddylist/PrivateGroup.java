package com.pelrara.sametime.buddylist;

import java.util.Vector;

/**
 * A group of a buddy list that holds its users (BLUser) itself.
 */
public class PrivateGroup extends BLGroup
{
    private Vector m_users;

    public PrivateGroup(String id, String name, String desc, boolean open, Vector users)
    {
        super(id, name, desc, open);
        m_users = (users == null) ? new Vector() : users;
    }

    public Vector getUsersInGroup()
    {
        return m_users;
    }

    /** @return false if the user is in the group already */
    public boolean addUser(BLUser user)
    {
        if (m_users.contains(user))
            return false;
        m_users.addElement(user);
        return true;
    }

    /** @return false if the user is not in the group */
    public boolean removeUser(BLUser user)
    {
        return m_users.removeElement(user);
    }

    public void setName(String name)
    {
        setGroupName(name);
    }
}
