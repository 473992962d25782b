package com.pelrara.sametime.im;

/**
  * Listener of one Im.
  */
public interface ImListener {

  /** The Im has been opened. */
  public void imOpened(ImEvent event);

  /** The Im could not be opened; event.getReason() tells why. */
  public void openImFailed(ImEvent event);

  /** The open Im has been closed; event.getReason() tells why. */
  public void imClosed(ImEvent event);

  /** A text message arrived; event.getText() holds it. */
  public void textReceived(ImEvent event);

  /** A data message arrived: event.getDataType(), getDataSubType(), getData(). */
  public void dataReceived(ImEvent event);
}
