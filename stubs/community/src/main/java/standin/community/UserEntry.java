package standin.community;

import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): one user of the stand-in's user
 * directory, as read from one line of the users file.
 */
public class UserEntry
{
    private String m_id;
    private String m_name;
    private String m_community;
    private String m_password;
    private Vector m_groups;

    public UserEntry(String id, String name, String community, String password, Vector groups)
    {
        m_id = id;
        m_name = name;
        m_community = community;
        m_password = password;
        m_groups = groups;
    }

    public String getId()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }

    public String getCommunity()
    {
        return m_community;
    }

    public boolean checkPassword(String password)
    {
        return m_password.equals(password);
    }

    /** Group names (String) the user belongs to. */
    public Vector getGroups()
    {
        return m_groups;
    }

    public String toString()
    {
        return m_id + " (" + m_name + ")";
    }
}
