package com.pelrara.sametime.im;

/**
  * An ImListener whose methods do nothing; subclass it to handle only
  * some of the events.
  */
public abstract class ImAdapter implements ImListener {

  public void imOpened(ImEvent event) {}

  public void openImFailed(ImEvent event) {}

  public void imClosed(ImEvent event) {}

  public void textReceived(ImEvent event) {}

  public void dataReceived(ImEvent event) {}
}
