package com.pelrara.sametime.places;

/**
 * Told of the users in a section and, as a member listener of the section, of its attributes.
 */
public interface SectionListener extends PlaceMemberListener
{
  void usersEntered(SectionEvent event);

  void userLeft(SectionEvent event);

  void addAllowedUsersFailed(SectionEvent event);

  void removeAllowedUsersFailed(SectionEvent event);
}
