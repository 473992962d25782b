package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STLoginId;

/**
 * A user in a place. A member listener subscribes to the user's attributes.
 */
public class UserInPlace extends PlaceMemberImpl
{
  // The section the user is in; PlacesImpl sets it for my own record.
  Section m_section;

  private Place m_place;
  private STId m_userId;
  private String m_displayName;

  /**
   * The login id, state and user type the server gives are not kept.
   */
  UserInPlace(STSession session, Integer id, Place place, Section section, STId userId,
              String displayName, STLoginId loginId, short state, int userType)
  {
    super(session, place.getPlaceId(), id);
    m_place = place;
    m_section = section;
    m_userId = userId;
    m_displayName = displayName;
  }

  public Section getSection()
  {
    return m_section;
  }

  public Place getPlace()
  {
    return m_place;
  }

  public STId getId()
  {
    return m_userId;
  }

  public String getDisplayName()
  {
    return m_displayName;
  }

  public void addPlaceMemberListener(PlaceMemberListener listener)
  {
    super.addPlaceMemberListener(listener);
  }

  public void removePlaceMemberListener(PlaceMemberListener listener)
  {
    super.removePlaceMemberListener(listener);
  }
}
