package com.pelrara.sametime.places;

import com.pelrara.sametime.core.types.STExtendedAttribute;

import java.util.Enumeration;

/**
 * A member of a place: the place itself (id 0), a section, a user or an activity.
 */
public interface PlaceMember
{
  Integer getMemberId();

  Place getPlace();

  void sendText(String text);

  void sendData(int type, byte[] data);

  void changeAttribute(STExtendedAttribute attrib);

  void removeAttribute(int key);

  void queryAttrContent(int key);

  Enumeration getAttributes();

  /**
   * Hands a result event from PlacesImpl to this member.
   */
  void processPlacesEvent(PlacesEvent event);
}
