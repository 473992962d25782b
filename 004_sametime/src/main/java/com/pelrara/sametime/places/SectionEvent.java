package com.pelrara.sametime.places;

import com.pelrara.sametime.core.types.STUser;

/**
 * An event on a section. Requests: 1/2 add/remove allowed users. Results: 0x80000001 users
 * entered, 0x80000002 user left, 0x80000003/0x80000004 add/remove allowed users failed.
 */
public class SectionEvent extends PlacesEvent
{
  private UserInPlace[] m_users;
  private STUser[] m_allowedUsers;
  private int m_reason;

  SectionEvent(PlaceMember section, int id, int reason)
  {
    super(section, id);
    m_reason = reason;
  }

  SectionEvent(PlaceMember section, int id, UserInPlace[] users)
  {
    super(section, id);
    m_users = users;
  }

  SectionEvent(PlaceMember section, int id, UserInPlace user)
  {
    this(section, id, new UserInPlace[] { user });
  }

  SectionEvent(Section section, int id, STUser[] allowedUsers)
  {
    super(section, id);
    m_allowedUsers = allowedUsers;
  }

  public Integer getSectionId()
  {
    return ((PlaceMember) getSource()).getMemberId();
  }

  /**
   * @return The users who entered, or the one who left.
   */
  public UserInPlace[] getUsers()
  {
    return m_users;
  }

  public int getReason()
  {
    return m_reason;
  }

  STUser[] getAllowedUsers()
  {
    return m_allowedUsers;
  }
}
