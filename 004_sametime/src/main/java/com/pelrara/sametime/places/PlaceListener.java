package com.pelrara.sametime.places;

/**
 * Told of a place: entering and leaving it, its sections and activities, and, as a member
 * listener of the place, its attributes.
 */
public interface PlaceListener extends PlaceMemberListener
{
  void entered(PlaceEvent event);

  void enterFailed(PlaceEvent event);

  void left(PlaceEvent event);

  void sectionAdded(PlaceEvent event);

  void sectionRemoved(PlaceEvent event);

  void activityAdded(PlaceEvent event);

  void activityRemoved(PlaceEvent event);

  void addActivityFailed(PlaceEvent event);

  void invitationDeclined(PlaceEvent event);

  void addAllowedUsersFailed(PlaceEvent event);

  void removeAllowedUsersFailed(PlaceEvent event);
}
