package com.pelrara.sametime.im;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
  * An <em>Im</em> is an instant message conversation with a partner,
  * carried over a channel. It can send and receive text messages and
  * data messages (an id, a sub id and an array of binary data).
  *
  * @see "com.pelrara.sametime.im.ImListener"
  * @see "com.pelrara.sametime.im.InstantMessagingService"
  */
public class Im {

  private final Channel       m_channel;
  private int                 m_imType;
  private Vector              m_listeners = new Vector();
  private ChannelListener     m_channelListener;
  /**
   * The imComp that created this Im
   */
  private final ImComp        m_imComp;
  private boolean             m_sendImReceived;
  private STUserStatus        m_acceptingSideStatus;
  private STUser              m_partner;
  
  // used to differentiate text and data messages
  private static final int OM_VPO_TEXT = 1;
  private static final int OM_VPO_DATA = 2;

  /**
   * CTOR invoked by the ImComp
   * @param ch
   * @param type
   * @param sendImReceived
   * @param imComp
   * @param partner
   */
  Im(Channel ch, int type, boolean sendImReceived, ImComp imComp, 
     STUser partner) {
    m_channel = ch;
    m_imType = type;
    m_sendImReceived = sendImReceived;
    m_imComp = imComp;
    m_partner = partner;
    m_channelListener = new ChannelListener() {
      public void channelOpened(ChannelEvent event) {
        Im.this.channelOpened(event);
      }
      public void channelOpenFailed(ChannelEvent event) {
        Im.this.channelOpenFailed(event);
      }
      public void channelClosed(ChannelEvent event) {
        Im.this.channelClosed(event);
      }
      public void channelMsgReceived(ChannelEvent event) {
        Im.this.onMsgReceived(event);
      }
    };
    // Registering here means that building an Im is enough for it to get channel events; ImComp
    // relies on this for incoming Ims.
    m_channel.addChannelListener(m_channelListener);
  }

  /**
    * Add listener to this Im
    *
    * @param listener an implementation of Im listener interface
    */
  public synchronized void addImListener(ImListener listener) {
    // Copy-on-write: the field is replaced, never changed in place. dispatchEvent can therefore
    // walk the vector without a lock, and a listener added during a dispatch is not called for the
    // event in progress.
    Vector v = (Vector)m_listeners.clone();
    v.addElement(listener);
    m_listeners = v;
  }

  /**
    * Remove listener from this Im
    *
    * @param listener a registered listener
    */
  public synchronized void removeImListener(ImListener listener) {
    Vector v = (Vector)m_listeners.clone();
    v.removeElement(listener);
    m_listeners = v;
  }

  /**
    * Open the Im. The underlying channel is opened
    * if it is not already open.
    */
  public void open() {
    if (!m_channel.isOpen())
      m_channel.open();
  }

  /**
    * Close the Im. An existing channel is closed if it is
    * open.
    */
  public void close(int reason) {
    if (m_channel.isOpen())
      m_channel.close(reason, null);
  }

  /**
    * Send a text message. Nothing is sent if the Im is not open.
    *
    * @param encrypted true if the Im should be encrypted, and false otherwise
    * @param text Text to send (UTF)
    */
  public void sendText(boolean encrypted, String text) {
    // Text sent while the channel is closed is dropped without an error.
    if (!m_channel.isOpen())
      return;
    NdrOutputStream out = new NdrOutputStream();
    try {
      // The first int selects the layout that onMsgReceived parses: text is followed by one UTF
      // string, data by id, sub id, length and bytes.
      out.writeInt(OM_VPO_TEXT);
      out.writeUTF(text);
      // 100 is the only message type onMsgReceived accepts; both sending methods must use it.
      m_channel.sendMsg((short)100, out.toByteArray(), encrypted);
    }
    catch (IOException ex) {
      Debug.println(this + ": Failed on sendText" + ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
    * Send data with no text. Nothing is sent if the Im is not open.
    *
    * @param encrypted true if the Im should be encrypted, and false otherwise
    * @param dataId integer identifier of the data
    * @param dataSubId sub identifier of the data
    * @param someData the binary data to send, may be null
    */
  public void sendData(boolean encrypted, int dataId, int dataSubId, byte[] someData) {
    if (!m_channel.isOpen()) {
      return;
    }
    NdrOutputStream out = new NdrOutputStream();
    try {
      out.writeInt(OM_VPO_DATA);
      out.writeInt(dataId);
      out.writeInt(dataSubId);
      if(someData != null) {
        // A null array and an empty array are both sent as length 0, so the receiver cannot tell
        // them apart.
        out.writeInt(someData.length);
        out.write(someData);
      } else {
        out.writeInt(0);
      }
      m_channel.sendMsg((short)100, out.toByteArray(), encrypted);
    }
    catch (IOException ex) {
      Debug.println(this + ": Failed on sendData" + ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
    * Is the Im Open?
    */
  public boolean isOpen() {
    if (m_channel.isOpen())
      return true;
    else
      return false;
  }

  public STUserInstance getPartnerDetails() {
    return m_channel.getRemoteInfo();
  }

  public STUser getPartner() {
    return m_partner;
  }

  public STUserStatus getAcceptingSideStatus() {
    // Null until channelOpened has parsed the accept data.
    return m_acceptingSideStatus;
  }

  public int getType() {
    return m_imType;
  }

  public EncLevel getEncLevel() {
    return m_channel.getEncLevel();
  }

  private void channelOpened(ChannelEvent event) {
    Channel channel = event.getChannel();
    try {
      NdrInputStream createDataInput = new NdrInputStream(channel.getCreateData());
      // This create data is the accept data that ImComp.channelReceived writes: type 1, the Im
      // type, type 2, then the status code, a zero int and the description. The fields must be
      // read in that exact order.
      createDataInput.readInt(); // Skip : m_type == 1 here
      createDataInput.readInt(); // Skip : im type
      createDataInput.readInt(); // Skip : m_type == 2 here
      // The accepting side writes the status code with writeChar and it is read back here as a
      // short, so both calls must keep the same width.
      short statusCode = createDataInput.readShort();
      int vpuserinfo = createDataInput.readInt();
      String statusDescription = createDataInput.readUTF();
      m_acceptingSideStatus = new STUserStatus(statusCode, vpuserinfo, statusDescription);
      // The flag is true only for Ims built on incoming channels. Their first open is reported
      // once to the ImComp listeners through imReceived instead of to this Im's listeners. It is
      // then cleared, so any later open dispatches imOpened.
      if(m_sendImReceived) {
        m_imComp.notifyImReceived(this);
        m_sendImReceived = false;
      } else {
        dispatchEvent(new ImEvent(this, 1));
      }
    } catch(IOException ex) {
      Debug.println(this + " Failed on channelCreated" + ex.getMessage());
      ex.printStackTrace();
    }
  }

  private void channelOpenFailed(ChannelEvent event) {
    dispatchEvent(new ImEvent(this, 2, event.getReason(), event.getData()));
  }

  private void channelClosed(ChannelEvent event) {
    dispatchEvent(new ImEvent(this, 3, event.getReason(), event.getData()));
  }

  private void onMsgReceived(ChannelEvent event) {
    short messageType = event.getMessageType();
    // Messages of any other type on this channel are ignored.
    if (messageType != 100)
      return;
    try {
      byte[] msgData = event.getData();
      NdrInputStream in = new NdrInputStream(msgData);
      byte[] binData;
      int type = in.readInt();
      switch(type) {
      case OM_VPO_TEXT:
        dispatchEvent(new ImEvent(this, 4, event.isEncrypted(), in.readUTF()));
        break;
      case OM_VPO_DATA:
        int id = in.readInt();
        int classNum = in.readInt();
        int dataLength = in.readInt();
        // The length comes from the sender, so it is checked against the whole received message
        // before allocating. A negative value, or a 20-byte message claiming 1000 bytes, is
        // rejected through the IOException path and no event is sent.
        if (dataLength < 0 || msgData == null || dataLength > msgData.length)
          throw new IOException("Invalid data length: " + dataLength);
        binData = new byte[dataLength];
        // -1 means the stream ended before any data could be read
        if (in.read(binData) == -1) 
          binData = null;
        dispatchEvent(new ImEvent(this, 5, event.isEncrypted(), id, classNum, binData));
        break;
      // An unknown leading type is dropped without an event or an error.
      default:
        break;
      }
    }
    catch (IOException ex) {
      Debug.println(this + ": Failed on channelSent" + ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
   * Event ids map to listener methods: 1 opened, 2 open failed, 3 closed, 4 text, 5 data. Other
   * ids reach no listener.
   */
  private void dispatchEvent(ImEvent event) {
    int id = event.getId();
    Enumeration e = m_listeners.elements();
    while (e.hasMoreElements()) {
      ImListener listener = (ImListener)e.nextElement();
      switch(id) {
      case 1:
        listener.imOpened(event);
        break;
      case 2:
        listener.openImFailed(event);
        break;
      case 3:
        listener.imClosed(event);
        break;
      case 4:
        listener.textReceived(event);
        break;
      case 5:
        listener.dataReceived(event);
        break;
      default:
        break;
      }
    }
  }
}
