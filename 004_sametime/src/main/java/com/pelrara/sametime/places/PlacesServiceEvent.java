package com.pelrara.sametime.places;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * 0x80000001 service available, 0x80000002 service unavailable.
 */
public class PlacesServiceEvent extends STEvent
{
  public PlacesServiceEvent(Object source, int id)
  {
    super(source, id);
  }
}
