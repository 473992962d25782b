package com.pelrara.sametime.places;

import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;

/**
 * An event on a place. Requests: 1 enter, 2 leave, 4 add activity, 5 invite, 6/7 add/remove
 * allowed users, 8 set my id in an activity. Results: 0x80000001 entered, 0x80000002 enter
 * failed, 0x80000003 left, 0x80000006 activity added, 0x80000007 add activity failed,
 * 0x80000008 activity removed, 0x80000009 section added, 0x8000000A section removed,
 * 0x8000000B invitation declined, 0x8000000C/0x8000000D add/remove allowed users failed.
 */
public class PlaceEvent extends PlacesEvent
{
  private int m_reason;
  private int m_type;
  private byte[] m_data;
  private STUser m_user;
  private STUser[] m_allowedUsers;
  private String m_text;
  private boolean m_autoInvite;
  private Section m_section;
  private Activity m_activity;
  private String m_displayName;

  PlaceEvent(Place place, int id)
  {
    super(place, id);
  }

  PlaceEvent(Place place, int id, int reason)
  {
    super(place, id);
    m_reason = reason;
  }

  PlaceEvent(Place place, int id, int type, int reason)
  {
    super(place, id);
    m_type = type;
    m_reason = reason;
  }

  PlaceEvent(Place place, int id, int type, byte[] data)
  {
    super(place, id);
    m_type = type;
    m_data = data;
  }

  PlaceEvent(Place place, int id, STUser user, String text, boolean autoInvite)
  {
    super(place, id);
    m_user = user;
    m_text = text;
    m_autoInvite = autoInvite;
  }

  PlaceEvent(Place place, int id, STUser user, int reason)
  {
    super(place, id);
    m_user = user;
    m_reason = reason;
  }

  PlaceEvent(Place place, int id, STUser[] allowedUsers)
  {
    super(place, id);
    m_allowedUsers = allowedUsers;
  }

  PlaceEvent(Place place, int id, Section section)
  {
    super(place, id);
    m_section = section;
  }

  PlaceEvent(Place place, int id, Activity activity)
  {
    super(place, id);
    m_activity = activity;
  }

  PlaceEvent(Place place, int id, Activity activity, String idInActivity)
  {
    super(place, id);
    m_activity = activity;
    m_text = idInActivity;
  }

  /**
   * Entered: the place's name, my section, the channel's encryption, whether I entered to the
   * stage, whether the place is published, its creation mode and its display name. The place
   * keeps the display name it is given.
   */
  PlaceEvent(Place place, int id, String name, Section mySection, EncLevel encLevel, boolean toStage,
             boolean publishing, int creationMode, String displayName)
  {
    super(place, id);
    m_section = mySection;
    m_displayName = displayName;
  }

  public Place getPlace()
  {
    return (Place) getSource();
  }

  public int getReason()
  {
    return m_reason;
  }

  /**
   * @return The activity type of an add activity request or failure.
   */
  public int getType()
  {
    return m_type;
  }

  byte[] getData()
  {
    return m_data;
  }

  /**
   * @return The user invited, or the one who declined.
   */
  public STUser getUser()
  {
    return m_user;
  }

  String getInviteText()
  {
    return m_text;
  }

  boolean getAutoInvite()
  {
    return m_autoInvite;
  }

  STUser[] getAllowedUsers()
  {
    return m_allowedUsers;
  }

  /**
   * @return My section (entered) or the section added or removed.
   */
  public Section getSection()
  {
    return m_section;
  }

  public Activity getActivity()
  {
    return m_activity;
  }

  Integer getActivityId()
  {
    return m_activity.getMemberId();
  }

  String getIdInActivity()
  {
    return m_text;
  }

  String getDisplayName()
  {
    return m_displayName;
  }
}
