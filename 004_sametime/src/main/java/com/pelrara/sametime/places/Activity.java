package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STSession;

/**
 * An activity in a place: a type and parameters that the members who take part agree on.
 */
public class Activity extends PlaceMemberImpl
{
  private Place m_place;
  private int m_type;
  private byte[] m_params;
  private boolean m_mine;

  /**
   * @param mine True if I added the activity.
   * @param flag The last flag of the server's activity record; not kept.
   */
  Activity(STSession session, Place place, Integer id, int type, byte[] params, boolean mine, boolean flag)
  {
    super(session, place.getPlaceId(), id);
    m_place = place;
    m_type = type;
    m_params = params;
    m_mine = mine;
  }

  public Place getPlace()
  {
    return m_place;
  }

  public int getActivityType()
  {
    return m_type;
  }

  public byte[] getParams()
  {
    return m_params;
  }

  public boolean isMine()
  {
    return m_mine;
  }
}
