package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A section of a place. The first section listener subscribes to the section: the users in it
 * come as usersEntered, then each one who enters or leaves.
 */
public class Section extends PlaceMemberImpl
{
  private Place m_place;

  // copy on write, as the member listeners
  private Vector m_sectionListeners = new Vector();

  /**
   * @param activityList The section's activity list as the server gives it; not kept.
   */
  Section(STSession session, Place place, Integer id, int activityList)
  {
    super(session, place.getPlaceId(), id);
    m_place = place;
  }

  public Place getPlace()
  {
    return m_place;
  }

  public void addSectionListener(SectionListener listener)
  {
    synchronized (this)
    {
      Vector listeners = (Vector) m_sectionListeners.clone();
      listeners.addElement(listener);
      m_sectionListeners = listeners;
    }
    addPlaceMemberListener(listener);
  }

  public void removeSectionListener(SectionListener listener)
  {
    synchronized (this)
    {
      Vector listeners = (Vector) m_sectionListeners.clone();
      listeners.removeElement(listener);
      m_sectionListeners = listeners;
    }
    removePlaceMemberListener(listener);
  }

  public void addAllowedUsers(STUser[] users)
  {
    sendEvent(new SectionEvent(this, 1, users));
  }

  public void removeAllowedUsers(STUser[] users)
  {
    sendEvent(new SectionEvent(this, 2, users));
  }

  public void processPlacesEvent(PlacesEvent event)
  {
    if (!(event instanceof SectionEvent))
    {
      super.processPlacesEvent(event);
      return;
    }
    SectionEvent sectionEvent = (SectionEvent) event;
    Enumeration enumeration = m_sectionListeners.elements();
    while (enumeration.hasMoreElements())
    {
      SectionListener listener = (SectionListener) enumeration.nextElement();
      switch (event.getId())
      {
        case -2147483647:
          listener.usersEntered(sectionEvent);
          break;
        case -2147483646:
          listener.userLeft(sectionEvent);
          break;
        case -2147483645:
          listener.addAllowedUsersFailed(sectionEvent);
          break;
        case -2147483644:
          listener.removeAllowedUsersFailed(sectionEvent);
          break;
      }
    }
    event.setConsumed(true);
  }
}
