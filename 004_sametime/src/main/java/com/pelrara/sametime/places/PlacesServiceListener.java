package com.pelrara.sametime.places;

/**
 * Told when the places service comes up and goes down.
 */
public interface PlacesServiceListener
{
  void serviceAvailable(PlacesServiceEvent event);

  void serviceUnavailable(PlacesServiceEvent event);
}
