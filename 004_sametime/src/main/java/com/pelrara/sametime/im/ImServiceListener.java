package com.pelrara.sametime.im;

/**
  * Listener of the instant messaging service.
  */
public interface ImServiceListener {

  /**
    * An incoming Im has been opened; event.getIm() is the new Im.
    */
  public void imReceived(ImEvent event);
}
