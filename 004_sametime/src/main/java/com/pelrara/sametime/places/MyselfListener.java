package com.pelrara.sametime.places;

/**
 * Told of the text and data sent to me, to my section or to the place, and of my section.
 */
public interface MyselfListener
{
  void textReceived(MyselfEvent event);

  void dataReceived(MyselfEvent event);

  void sectionChanged(MyselfEvent event);

  void changeSectionFailed(MyselfEvent event);
}
