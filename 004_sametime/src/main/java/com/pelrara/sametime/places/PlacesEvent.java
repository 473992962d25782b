package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * Common base of the place, member, section and myself events. Requests (small positive ids)
 * go from the place objects through the session dispatcher to PlacesImpl; results
 * (0x8000000x ids) are handed by PlacesImpl straight to the member concerned.
 */
public abstract class PlacesEvent extends STEvent
{
  protected Integer m_placeId;

  /**
   * @param source The member the event is about; a member's place id becomes the event's.
   */
  protected PlacesEvent(Object source, int id)
  {
    super(source, id);
    if (source instanceof PlaceMemberImpl)
      m_placeId = ((PlaceMemberImpl) source).getPlaceId();
  }

  /**
   * @return The id of the place the event belongs to.
   */
  public Integer getPlaceId()
  {
    return m_placeId;
  }

  void setSource(Object a_source)
  {
    source = a_source;
  }
}
