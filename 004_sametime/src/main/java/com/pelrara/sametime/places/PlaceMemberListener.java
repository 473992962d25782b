package com.pelrara.sametime.places;

/**
 * Told of the attributes of a place member and of requests on it that failed.
 */
public interface PlaceMemberListener
{
  void attributeChanged(PlaceMemberEvent event);

  void attributeRemoved(PlaceMemberEvent event);

  void sendFailed(PlaceMemberEvent event);

  void changeAttributeFailed(PlaceMemberEvent event);

  void removeAttributeFailed(PlaceMemberEvent event);

  void queryAttrContentFailed(PlaceMemberEvent event);
}
