/*
 * Entry point of a session's places component. Listeners learn when the service comes up or goes
 * down, and createPlace builds a Place to enter.
 */
package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.constants.EncLevel;

/**
 * The places service of a session: found with
 * getCompApi("com.pelrara.sametime.places.PlacesComp").
 */
public interface PlacesService extends STCompApi
{
  void addPlacesServiceListener(PlacesServiceListener listener);

  void removePlacesServiceListener(PlacesServiceListener listener);

  boolean isServiceAvailable();

  Place createPlace(String placeName, String placeSubject, EncLevel placeEncLevel, int placeType);

  /**
   * The persist flags become the place's creation mode, which is sent on enter.
   */
  Place createPlace(String placeName, String placeSubject, EncLevel placeEncLevel, int placeType, short persistFlags);
}
