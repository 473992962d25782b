package com.pelrara.sametime.im;

import com.pelrara.sametime.core.comparch.STEvent;

/**
  * Event of an Im. Ids: 1 opened, 2 open failed, 3 closed, 4 text
  * received, 5 data received, 6 Im received.
  */
public class ImEvent extends STEvent {

  private static final long serialVersionUID = 1L;

  private int    m_reason;
  private String m_text;
  private int    m_dataType;
  private int    m_dataSubType;
  private byte[] m_data;

  public ImEvent(Im im, int id) {
    super(im, id);
  }

  /**
    * Open failed or closed: the reason and the data of the close.
    */
  public ImEvent(Im im, int id, int reason, byte[] data) {
    super(im, id);
    m_reason = reason;
    m_data = data;
  }

  /**
    * Text received. Whether it came encrypted is not kept.
    */
  public ImEvent(Im im, int id, boolean encrypted, String text) {
    super(im, id);
    m_text = text;
  }

  /**
    * Data received. Whether it came encrypted is not kept.
    */
  public ImEvent(Im im, int id, boolean encrypted, int dataType, int dataSubType, byte[] data) {
    super(im, id);
    m_dataType = dataType;
    m_dataSubType = dataSubType;
    m_data = data;
  }

  public Im getIm() {
    return (Im)getSource();
  }

  public int getReason() {
    return m_reason;
  }

  public String getText() {
    return m_text;
  }

  public int getDataType() {
    return m_dataType;
  }

  public int getDataSubType() {
    return m_dataSubType;
  }

  public byte[] getData() {
    return m_data;
  }
}
