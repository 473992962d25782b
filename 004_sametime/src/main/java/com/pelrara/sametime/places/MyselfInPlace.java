/*
 * Stands for me as a member of a place. Section-change requests leave through sendEvent as
 * MyselfEvent id 1, and the results come back to processPlacesEvent. Events of other kinds are
 * passed to the user handling. Listeners are held in a copy-on-write Vector, so dispatch walks a
 * fixed snapshot without holding the lock.
 */
package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUserInstance;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Myself in a place: what is sent to me, to my section or to the place, and my section.
 */
public class MyselfInPlace extends UserInPlace
{
  // copy on write, as the member listeners
  private Vector m_myselfListeners = new Vector();

  MyselfInPlace(STSession session, Integer id, Place place, Section section, STUserInstance me)
  {
    super(session, id, place, section, me.getId(), me.getName(), me.getLoginId(), (short) 0, me.getLoginType());
  }

  public synchronized void addMyselfListener(MyselfListener listener)
  {
    // Add and remove swap in a fresh clone, so a dispatch already running keeps enumerating the
    // old list unchanged.
    Vector listeners = (Vector) m_myselfListeners.clone();
    listeners.addElement(listener);
    m_myselfListeners = listeners;
  }

  public synchronized void removeMyselfListener(MyselfListener listener)
  {
    Vector listeners = (Vector) m_myselfListeners.clone();
    listeners.removeElement(listener);
    m_myselfListeners = listeners;
  }

  /**
   * Asks to move to another section of the place; sectionChanged or changeSectionFailed follows.
   */
  public void changeSection(Section section)
  {
    sendEvent(new MyselfEvent(this, 1, section));
  }

  public void processPlacesEvent(PlacesEvent event)
  {
    if (!(event instanceof MyselfEvent))
    {
      super.processPlacesEvent(event);
      return;
    }
    MyselfEvent myselfEvent = (MyselfEvent) event;
    // On section changed (0x80000003), the new section is stored before any listener runs, so
    // listeners that read it see the move.
    if (event.getId() == -2147483645)
      m_section = myselfEvent.getSection();

    Enumeration enumeration = m_myselfListeners.elements();
    while (enumeration.hasMoreElements())
    {
      MyselfListener listener = (MyselfListener) enumeration.nextElement();
      switch (event.getId())
      {
        case -2147483647:
          listener.textReceived(myselfEvent);
          break;
        case -2147483646:
          listener.dataReceived(myselfEvent);
          break;
        case -2147483645:
          listener.sectionChanged(myselfEvent);
          break;
        case -2147483644:
          listener.changeSectionFailed(myselfEvent);
          break;
      }
    }
    // The event is marked consumed even when its id matches none of the four cases.
    event.setConsumed(true);
  }
}
