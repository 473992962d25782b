package com.pelrara.sametime.core.types;

import java.io.Serializable;

/**
 * An STUser extends the <code>STObjectImpl</code> and contains the
 * attributes of <code>STUser</code>
 *
 */

public class STUser extends STObjectImpl implements Serializable
{

    private String m_nickName = "";
    /*
     * All external users ids will be prepended with the string "@E ".
     */
    public static final String EXTERNAL_USER_PREFIX = "@E ";
    private String m_nameDelimiter;

    /**
     * The STUser constructor.
     * @param id id of the user in the community
     * @param name the name of the user
     * @param desc optional description of the user
     * @param nickname the user's nickname
     */
    public STUser(STId id, String name, String desc, String nickname)
    {
        super(id, name, desc);
        // A null nickname is stored as "", so getDisplayName falls back to the name.
        m_nickName = (nickname == null) ? "" : nickname;
    }

    public STUser(STId id, String name, String desc)
    {
        this(id, name, desc, "");
    }

    /**
     * Get user's nickname
     * @return user's nickname
     */
    public String getNickName()
    {
        return m_nickName;
    }

    /**
     * Set user's nickname
     * @param nick new nick name
     */
    public void setNickName(String nick)
    {
        // A null passed here is also treated as unset by getDisplayName.
        m_nickName = nick;
    }

    /**
     * Set user's name delimiter
     * @param delimiter name delimiter
     */
    public void setNameDelimiter(String delimiter)
    {
        m_nameDelimiter = delimiter;
    }

    /**
     * Get displayname of user
     * @return user's displayname
     */
    public String getDisplayName()
    {
        String dispName = m_nickName;
        // Example: no nickname, name "abc/def" and delimiter "/" give "abc"; a name without the
        // delimiter is returned whole.
        if ((m_nickName == null) || (m_nickName.equals("")))
        {
            dispName = getName();

            // A delimiter of only whitespace is ignored, and the name is cut at the delimiter's
            // first occurrence.
            if ((null != dispName) && (m_nameDelimiter != null)
                && (m_nameDelimiter.trim().length() > 0))
            {
                int indexOfDelim = dispName.indexOf(m_nameDelimiter);
                if (indexOfDelim >= 0)
                {
                    dispName = dispName.substring(0, indexOfDelim);
                }
            }
        }
        return dispName;
    }

    /**
     * Determine if user is external to this community
     * @return is user external
     */
    public boolean isExternalUser()
    {
        // The check includes the trailing space of the prefix.
        return getId().getId().startsWith(EXTERNAL_USER_PREFIX);
    }


    /**
     * Mark this user as external to this community by prepending
     * the "@E " prefix to the user id.
     */
    public void setExternalUser()
    {
        // Each call adds another prefix. The id changes, so equals and hashCode change too, and a
        // user already held in a hash-based collection will not be found again.
        String userId = new StringBuffer(EXTERNAL_USER_PREFIX)
                                        .append(getId().getId()).toString();
        super.setId(new STId(userId, getId().getCommunityName()));
    }
}
