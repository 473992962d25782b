package com.pelrara.sametime.places;

/**
 * An event on myself in a place. Request: 1 change section. Results: 0x80000001 text
 * received, 0x80000002 data received, 0x80000003 section changed, 0x80000004 change section
 * failed. The scope of a message: 3 sent to the place, 2 to my section, 1 to me.
 */
public class MyselfEvent extends PlacesEvent
{
  private Section m_section;
  private PlaceMember m_sender;
  private int m_scope;
  private String m_text;
  private int m_type;
  private byte[] m_data;
  private int m_reason;

  MyselfEvent(MyselfInPlace myself, int id, int reason)
  {
    super(myself, id);
    m_reason = reason;
  }

  MyselfEvent(MyselfInPlace myself, int id, Section section)
  {
    super(myself, id);
    m_section = section;
  }

  MyselfEvent(MyselfInPlace myself, int id, PlaceMember sender, int scope, String text)
  {
    super(myself, id);
    m_sender = sender;
    m_scope = scope;
    m_text = text;
  }

  MyselfEvent(MyselfInPlace myself, int id, PlaceMember sender, int scope, int type, byte[] data)
  {
    super(myself, id);
    m_sender = sender;
    m_scope = scope;
    m_type = type;
    m_data = data;
  }

  Integer getSectionId()
  {
    return m_section.getMemberId();
  }

  /**
   * @return The section asked for, or the one I am in now.
   */
  public Section getSection()
  {
    return m_section;
  }

  public PlaceMember getSender()
  {
    return m_sender;
  }

  public int getScope()
  {
    return m_scope;
  }

  public String getText()
  {
    return m_text;
  }

  public int getType()
  {
    return m_type;
  }

  public byte[] getData()
  {
    return m_data;
  }

  public int getReason()
  {
    return m_reason;
  }
}
