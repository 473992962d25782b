package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A place member seen from the client side. Requests leave as PlaceMemberEvents through the
 * session dispatcher, and replies come back through processPlacesEvent. That path keeps a local
 * attribute table and passes each event on to the member listeners.
 */
public class PlaceMemberImpl implements PlaceMember
{
  // Listeners for Place Member Events
  private Vector  m_memberListeners;

  // The place member attributes
  private Hashtable m_attributes;

  // Ids of the place and of this member
  protected Integer m_placeId;
  protected Integer m_memberId;

  // The session of this member
  protected STSession m_session;

  /**
   * Constructs a PlaceMemberImpl object.
   * 
   * @param session The session in which to associate this place member.
   * 
   * @param placeId The id of the place this place member is a part of.
   * 
   * @param memberId The id of this place member.
   */
  protected PlaceMemberImpl(STSession session, Integer placeId, Integer memberId)
  {
    // The listener vector is replaced on every add or remove and never changed in place. A notify
    // loop that already read the old reference keeps walking a stable list.
    m_memberListeners = new Vector();
    m_attributes = new Hashtable();

    m_session = session;
    m_placeId = placeId;
    m_memberId = memberId;
  }

  /**
   * Adds the specified PlaceMemberListener object to this place member. The
   * first listener subscribes to the member; any later listener requests a
   * snapshot.
   * 
   * @param listener The PlaceMemberListener object to add to this place member.
   */
  protected void addPlaceMemberListener(PlaceMemberListener listener)
  {
    // copy on write to keep iteration snapshots valid
    Vector listeners;
    // The lock covers only the clone and swap. The subscribe or snapshot request below is sent
    // outside it.
    synchronized (this)
    {
      listeners = (Vector) m_memberListeners.clone();
      listeners.addElement(listener);
      m_memberListeners = listeners;
    }

    // A size of one means this was the first listener, so a subscribe is sent. Later listeners
    // share that subscription and only ask for the current attributes to be replayed to them.
    if (listeners.size() == 1)
      subscribe(); // if this is the first listener, try to subscribe to this
                    // member
    else requestSnapshot(listener); // if there is already a subscription, get
                                    // an initial snapshot
  }

  /**
   * Removes the specified PlaceMemberListener object to this place member. If
   * there are no more listeners for this place member, an unsubscribe event is
   * sent.
   * 
   * @param listener The PlaceMemberListener object to remove from this place
   *            member.
   */
  protected void removePlaceMemberListener(PlaceMemberListener listener)
  {
    // copy on write to keep iteration snapshots valid
    Vector listeners;
    synchronized (this)
    {
      listeners = (Vector) m_memberListeners.clone();
      listeners.removeElement(listener);
      m_memberListeners = listeners;
    }

    // When no listeners remain, an unsubscribe is sent. Removing a listener that was never added
    // leaves the vector as it was, and if the vector was already empty another unsubscribe goes
    // out.
    if (m_memberListeners.isEmpty())
      unsubscribe(); // if there are no more outstanding listeners, unsubscribe
                      // to this member
  }

  /**
   * Subscribe to this place member.
   */
  protected void subscribe()
  {
    // Outgoing request ids: 1 subscribe, 2 unsubscribe, 3 text, 4 data, 5 change attribute, 6
    // remove attribute, 7 query attribute, 8 snapshot request.
    sendEvent(new PlaceMemberEvent(this, 1, m_placeId, m_memberId));
  }

  /**
   * Unsubscribe from this place member.
   */
  protected void unsubscribe()
  {
    sendEvent(new PlaceMemberEvent(this, 2, m_placeId, m_memberId));
  }

  /**
   * Sends a string of text to this place member.
   * 
   * @param text The string of text to send to this place member.
   */
  public void sendText(String text)
  {
    sendEvent(new PlaceMemberEvent(this, 3, m_placeId, m_memberId, text));
  }

  /**
   * Sends a data blob to this place member.
   * 
   * @param type The type of data being sent.
   * @param data The data blob to send to this place member.
   */
  public void sendData(int type, byte[] data)
  {
    sendEvent(new PlaceMemberEvent(this, 4, m_placeId, m_memberId, type, data));
  }

  /**
   * Queries an attribute of this place member.
   * 
   * @param key The key of the attribute to query.
   */
  public void queryAttrContent(int key)
  {
    sendEvent(new PlaceMemberEvent(this, 7, m_placeId, m_memberId, key));
  }

  /**
   * Changes an attribute of this place member.
   * 
   * @param attrib The STExtendedAttribute to change.
   */
  public void changeAttribute(STExtendedAttribute attrib)
  {
    sendEvent(new PlaceMemberEvent(this, 5, m_placeId, m_memberId, attrib));
  }

  /**
   * Removes an attribute of this place member.
   * 
   * @param key The key of the attribute to remove.
   */
  public void removeAttribute(int key)
  {
    sendEvent(new PlaceMemberEvent(this, 6, m_placeId, m_memberId, key));
  }

  /**
   * Gets the id of this place member.
   * 
   * @return The id of this place member.
   */
  public Integer getMemberId()
  {
    return m_memberId;
  }

  /**
   * Gets the id of the place this place member is a part of.
   * 
   * @return The id of the place this place member is a part of.
   */
  Integer getPlaceId()
  {
    return m_placeId;
  }

  /**
   * The place is not resolved by this implementation.
   * 
   * @return Always null.
   */
  public Place getPlace()
  {
    return null;
  }

  /**
   * Gets the attributes of this place member.
   * 
   * @return The attributes of the place member.
   */
  public Enumeration getAttributes()
  {
    // The caller enumerates a clone, so a later change or delete event does not alter the
    // enumeration it holds.
    return ((Hashtable)m_attributes.clone()).elements();
  }

  // **************************************************************************
  // Internal Protected Place Member Methods
  // **************************************************************************

  /**
   * Requests a snapshot of this member.
   * 
   * @param listener The listener to receive the snapshot.
   */
  protected void requestSnapshot(PlaceMemberListener listener)
  {
    // The request goes through the session dispatcher instead of calling sendSnapshot here. The
    // replay happens only when a snapshot-requested event reaches processPlaceMemberEvent.
    sendEvent(new PlaceMemberEvent(this, 8, listener));
  }

  /**
   * Sends a snapshot of this member to the specified listener.
   * 
   * @param listener The listener to receive the snapshot.
   */
  protected void sendSnapshot(PlaceMemberListener listener)
  {
    PlaceMemberEvent event;
    Enumeration enumeration;
    STExtendedAttribute attr;

    // Each stored attribute is replayed to this one listener as an attribute-changed event, with
    // the same id used for live changes, so the listener needs no separate snapshot handling. An
    // empty table sends nothing.
    Hashtable attributes = (Hashtable) m_attributes.clone();
    enumeration = attributes.elements();
    while (enumeration.hasMoreElements())
    {
      attr = (STExtendedAttribute) enumeration.nextElement();
      // reported as an attribute-changed event
      event = new PlaceMemberEvent(this, -2147483647, attr);
      listener.attributeChanged(event); // sync the listener to the current
                                        // member
    }
  }

  /**
   * Sends an event to the session.
   */
  protected void sendEvent(STEvent event)
  {
    m_session.getDispatcher().sendEvent(event);
  }

  // **************************************************************************
  // Standard Package Protected Places Member Methods
  // **************************************************************************

  /**
   * Two members are equal when both their member ids and place ids match.
   * 
   * @param obj The object to compare with.
   * @return true if the objects are equal.
   */
  public boolean equals(Object obj)
  {
    boolean equal = false;
    if (obj instanceof PlaceMemberImpl)
    {
      PlaceMemberImpl mate = (PlaceMemberImpl) obj;
      // Both ids must be non-null. equals and hashCode depend only on the place id and member id,
      // so they agree.
      equal = m_memberId.equals(mate.getMemberId()) && m_placeId.equals(mate.getPlaceId());
    }
    return equal;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    // The hash is taken over the two ids as joined decimal strings. For example, place 12 with
    // member 3 gives "123", the same as place 1 with member 23. Such collisions only share a
    // bucket, because equals still compares both ids separately.
    StringBuffer sb = new StringBuffer();
    sb.append(m_placeId.toString());
    sb.append(m_memberId.toString());
    return sb.toString().hashCode();
  }

  /**
   * Processes a place member event sent to this place member.
   * 
   * @param event The place member event that was sent to this place member.
   */
  public void processPlacesEvent(PlacesEvent event)
  {
    if (event instanceof PlaceMemberEvent)
      processPlaceMemberEvent((PlaceMemberEvent) event);
  }

  /**
   * Processes the place member event by notifying all member listeners of the
   * appropriate event.
   * 
   * @param event The place member event sent to this place member.
   */
  protected void processPlaceMemberEvent(PlaceMemberEvent event)
  {
    // The source is reset so listeners always see this member as the event source.
    event.setSource(this);

    // Every handled id marks the event consumed. Any id not listed passes through untouched and
    // unconsumed.
    switch (event.getId())
    {
      case -2147483647: // attribute changed
        handleAttrChanged(event);
        event.setConsumed(true);
        break;

      case -2147483646: // attribute deleted
        handleAttrDeleted(event);
        event.setConsumed(true);
        break;

      case -2147483641: // get attribute failed
        handleGetAttrFailed(event);
        event.setConsumed(true);
        break;

      case -2147483642: // send failed
        handleSendFailed(event);
        event.setConsumed(true);
        break;

      case -2147483645: // subscribe failed
        // nothing about the subscription is exposed to the user, so the
        // failure is only logged
        Debug.println("PLACES: BUG: Subscribe failed on member " + m_memberId);
        event.setConsumed(true);
        break;

      case -2147483640: // change attribute failed
        handleChangeAttrFailed(event);
        event.setConsumed(true);
        break;

      case -2147483639: // delete attribute failed
        handleDeleteAttrFailed(event);
        event.setConsumed(true);
        break;

      case -2147483638: // snapshot requested
        sendSnapshot(event.getListener());
        event.setConsumed(true);
        break;
    }
  }

  /**
   * Notifies the listeners that the send failed.
   * 
   * @param event The original event that initiated the send.
   */
  protected void handleSendFailed(PlaceMemberEvent event)
  {
    // The listener reference is read once. A concurrent add or remove swaps in a new vector and
    // does not disturb this loop.
    Vector memberListeners = m_memberListeners;
    PlaceMemberListener listener;
    Enumeration enumeration;

    enumeration = memberListeners.elements();
    while (enumeration.hasMoreElements())
    {
      listener = (PlaceMemberListener) enumeration.nextElement();
      listener.sendFailed(event);
    }
  }

  /**
   * Updates the member's attribute and notifies the listeners of the change.
   * 
   * @param event The event carrying the changed attribute.
   */
  protected void handleAttrChanged(PlaceMemberEvent event)
  {
    // The table is keyed by the attribute key boxed as an Integer, so a change with an existing
    // key replaces the stored attribute. The table is updated before listeners run, so
    // getAttributes called from a listener already shows the new value.
    Vector memberListeners = m_memberListeners;
    PlaceMemberListener listener;
    Enumeration enumeration;

    // update the attributes
    m_attributes.put(new Integer(event.getAttributeKey()), event.getAttribute());

    enumeration = memberListeners.elements();
    while (enumeration.hasMoreElements())
    {
      listener = (PlaceMemberListener) enumeration.nextElement();
      listener.attributeChanged(event);
    }
  }

  /**
   * Removes the member's attribute and notifies the listeners of the removal.
   * 
   * @param event The event carrying the removed attribute key.
   */
  protected void handleAttrDeleted(PlaceMemberEvent event)
  {
    // Removing a key that is not stored leaves the table unchanged, but listeners are still told
    // of the removal.
    Vector memberListeners = m_memberListeners;
    PlaceMemberListener listener;
    Enumeration enumeration;

    // update the attributes
    m_attributes.remove(new Integer(event.getAttributeKey()));

    enumeration = memberListeners.elements();
    while (enumeration.hasMoreElements())
    {
      listener = (PlaceMemberListener) enumeration.nextElement();
      listener.attributeRemoved(event);
    }
  }

  /**
   * Notifies the listeners that the place member attribute change failed.
   * 
   * @param event The failure event.
   */
  protected void handleChangeAttrFailed(PlaceMemberEvent event)
  {
    Vector memberListeners = m_memberListeners;
    PlaceMemberListener listener;
    Enumeration enumeration;

    enumeration = memberListeners.elements();
    while (enumeration.hasMoreElements())
    {
      listener = (PlaceMemberListener) enumeration.nextElement();
      listener.changeAttributeFailed(event);
    }
  }

  /**
   * Notifies the listeners that the remove place member attribute failed.
   * 
   * @param event The failure event.
   */
  protected void handleDeleteAttrFailed(PlaceMemberEvent event)
  {
    Vector memberListeners = m_memberListeners;
    PlaceMemberListener listener;
    Enumeration enumeration;

    enumeration = memberListeners.elements();
    while (enumeration.hasMoreElements())
    {
      listener = (PlaceMemberListener) enumeration.nextElement();
      listener.removeAttributeFailed(event);
    }
  }

  /**
   * Notifies the listeners that fetching the place member attribute failed.
   * 
   * @param event The failure event.
   */
  protected void handleGetAttrFailed(PlaceMemberEvent event)
  {
    Vector memberListeners = m_memberListeners;
    PlaceMemberListener listener;
    Enumeration enumeration;

    enumeration = memberListeners.elements();
    while (enumeration.hasMoreElements())
    {
      listener = (PlaceMemberListener) enumeration.nextElement();
      listener.queryAttrContentFailed(event);
    }
  }
}
