package com.pelrara.sametime.places;

import com.pelrara.sametime.core.types.STExtendedAttribute;

/**
 * An event on a place member. Requests: 1 subscribe, 2 unsubscribe, 3 send text, 4 send data,
 * 5 change attribute, 6 remove attribute, 7 query attribute, 8 snapshot for a later listener.
 * Results: 0x80000001 attribute changed, 0x80000002 attribute removed, 0x80000003 subscribe
 * failed, 0x80000006 send failed, 0x80000007 query failed, 0x80000008 change failed,
 * 0x80000009 remove failed, 0x8000000A snapshot requested.
 */
public class PlaceMemberEvent extends PlacesEvent
{
  private Integer m_memberId;
  private String m_text;
  private int m_type;
  private byte[] m_data;
  private int m_key;
  private int m_reason;
  private STExtendedAttribute m_attribute;
  private PlaceMemberListener m_listener;

  PlaceMemberEvent(Object src, int id, Integer placeId, Integer memberId)
  {
    super(src, id);
    m_placeId = placeId;
    m_memberId = memberId;
  }

  PlaceMemberEvent(Object src, int id, Integer placeId, Integer memberId, String text)
  {
    this(src, id, placeId, memberId);
    m_text = text;
  }

  PlaceMemberEvent(Object src, int id, Integer placeId, Integer memberId, int type, byte[] data)
  {
    this(src, id, placeId, memberId);
    m_type = type;
    m_data = data;
  }

  PlaceMemberEvent(Object src, int id, Integer placeId, Integer memberId, int key)
  {
    this(src, id, placeId, memberId);
    m_key = key;
  }

  PlaceMemberEvent(Object src, int id, Integer placeId, Integer memberId, STExtendedAttribute attribute)
  {
    this(src, id, placeId, memberId);
    m_attribute = attribute;
  }

  PlaceMemberEvent(Object src, int id, PlaceMemberListener listener)
  {
    super(src, id);
    m_listener = listener;
  }

  PlaceMemberEvent(Object src, int id, STExtendedAttribute attribute)
  {
    super(src, id);
    m_attribute = attribute;
  }

  /**
   * @param value The attribute key for 0x80000002 (attribute removed), else the reason.
   */
  PlaceMemberEvent(Object src, int id, int value)
  {
    super(src, id);
    if (id == -2147483646)
      m_key = value;
    else
      m_reason = value;
  }

  PlaceMemberEvent(Object src, int id, int key, int reason)
  {
    super(src, id);
    m_key = key;
    m_reason = reason;
  }

  /**
   * @return The member the event is about.
   */
  public PlaceMember getMember()
  {
    return (PlaceMember) getSource();
  }

  Integer getMemberId()
  {
    return m_memberId;
  }

  String getText()
  {
    return m_text;
  }

  int getType()
  {
    return m_type;
  }

  byte[] getData()
  {
    return m_data;
  }

  public STExtendedAttribute getAttribute()
  {
    return m_attribute;
  }

  public int getAttributeKey()
  {
    return (m_attribute != null) ? m_attribute.getKey() : m_key;
  }

  public int getReason()
  {
    return m_reason;
  }

  PlaceMemberListener getListener()
  {
    return m_listener;
  }
}
