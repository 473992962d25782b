package com.pelrara.sametime.im;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.ChannelServiceListener;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.Login;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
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
  * Component that creates outgoing Im objects and accepts incoming
  * Im channels of the registered Im types.
  */
public class ImComp extends STComp implements InstantMessagingService {

  private Vector m_listeners = new Vector();
  private ChannelService m_channelService;
  private ChannelServiceListener m_chServiceListener;
  private CommunityService m_comm;
  private Vector m_supportedImTypes = new Vector();

  private static final int OM_DATA_TYPE_INFO = 1;
  private static final int OM_DATA_TYPE_STATUS = 2;

  /**
    * Creates the component and registers it in the session. A listener
    * is added to the channel service if one is already available.
    * @param session the session this component should be initialized in
    */
  public ImComp(STSession session) throws DuplicateObjectException {
    super("com.pelrara.sametime.im.ImComp", session);
    session.registerComponent(this.getName(), this);
    m_chServiceListener = new ChannelServiceListener() {
      public void channelReceived(ChannelEvent event) { ImComp.this.channelReceived(event); }
    };
    // Both services are looked up under the same component name. Either one may still be null
    // here; componentLoaded fills it in when that component loads later.
    m_channelService = (ChannelService)session.getCompApi("com.pelrara.sametime.community.STBase");
    if (null != m_channelService) {
      m_channelService.addChannelServiceListener(m_chServiceListener);
    }
    m_comm = (CommunityService) session.getCompApi("com.pelrara.sametime.community.STBase");
  }

  /**
    * Called by the Session. Subclass to provide startup code.
    */
  protected void start() {
    Debug.println(this + " Started");
  }

  /**
    * Called by the Session. Subclass to provide shutdown code. Open Im
    * objects are not stopped by the ImComp.
    */
  protected void stop() {
    Debug.println(this + " Stopped");
  }

  /**
    * notifies this component that another Component has been loaded; use to register for available services
    * @param someApi the component which was just loaded.
    */
  protected void componentLoaded(STCompApi someApi) {
    // The null checks keep the first matching component and stop the listener from being added
    // twice.
    if (null == m_channelService && someApi instanceof ChannelService) {
      m_channelService = (ChannelService)someApi;
      m_channelService.addChannelServiceListener(m_chServiceListener);
    }
    if (null == m_comm && someApi instanceof CommunityService) {
      m_comm = (CommunityService)someApi;
    }
  }

  /**
    * Adds a listener to this component
    * @param listener an implementation of ImServiceListener
    */
  public synchronized void addImServiceListener(ImServiceListener listener) {
    Vector v = (Vector)m_listeners.clone();
    v.addElement(listener);
    m_listeners = v;
  }

  /**
    * Removes an Im listener from this component
    * @param listener the listener to remove
    */
  public synchronized void removeImServiceListener(ImServiceListener listener) {
    Vector v = (Vector)m_listeners.clone();
    v.removeElement(listener);
    m_listeners = v;
  }

  /**
    * Create an Im. This creates a new channel to the user but does not
    * open it.
    * @param someone STUser the message is meant for
    * @param encLevel The Encryption level for the messages sent over.
    * @param someImType the Im type
    * @return Im the Im Object that was created
    */
  public Im createIm(STUser someone, EncLevel encLevel, int someImType) {
    return createIm(someone, encLevel, someImType, false);
  }

  /**
    * Create an IM. This creates a new channel to the user but does not
    * open it. The create data of the channel carries the Im type.
    * @param someone the STUser that the IM should go to
    * @param encLevel The Encryption level for the messages sent over.
    * @param someImType the type of instant message to create
    * @param someSendToMux true to address the user's login id when the
    * user is an STUserInstance that has one, false to address the user id
    * @return the Im that was created or null
    */
  public Im createIm(STUser someone, EncLevel encLevel, int someImType, boolean someSendToMux) {
    Im im = null;
    STId targetId = someone.getId();
    // we have the user's login Id, so use that, to send the message
    if(someSendToMux && (someone instanceof STUserInstance) && ((STUserInstance)someone).getLoginId() != null) {
        targetId = ((STUserInstance)someone).getLoginId();
    }
    NdrOutputStream out = new NdrOutputStream();
    try {
      out.writeInt(OM_DATA_TYPE_INFO);
      out.writeInt(someImType);
      Channel channel = m_channelService.createChannel(4096, 4096, 
                                                       3, 
                                                       encLevel, out.toByteArray(), 
                                                       targetId);
      // false makes the first open dispatch imOpened to the Im's own listeners rather than
      // imReceived to this component's listeners.
      im = new Im(channel, someImType, false, this, someone);
    }
    catch (IOException ex) {
      Debug.println(this + ": Failed on createMessage" + ex.getMessage());
      ex.printStackTrace();
    }
    // Null when writing the create data fails.
    return im;
  }

  /**
    * received called when a channel is received to this component. Here 
    * the ImComp will respond with an accept_open to allow the channel
    * to form.
    * @param event the ChannelEvent received
    */
  private void channelReceived(ChannelEvent event) {
    Channel channel =  event.getChannel();
    // channelReceived only handles service type 4096 with protocol type 4096 or 4097, the values
    // createIm uses.
    if (channel.getServiceType() != 4096) 
      return;                
    int prot = channel.getProtocolType();
    if(prot != 4096 && prot != 4097) 
      return;
    // Without a login or a current status there is nothing to put in the accept data, so the
    // channel is closed as service not available and its creator hears of it.
    Login login = m_comm.getLogin();
    STUserStatus status = (null == login) ? null : login.getMyStatus();
    if(null == status) {
      channel.close(-2147483635, null);
      return;
    }
    try {
      // The create data comes from createIm: type 1 followed by the requested Im type.
      NdrInputStream in = new NdrInputStream(channel.getCreateData());
      in.readInt(); // skip INT == 1 here
      int imType = in.readInt();
      short statusCode = status.getStatusType();
      if (!isTypeSupported(imType)) {
        // The same code is returned by unregisterImType for a type that is not registered.
        channel.close(-2147475451, null);
      } else {      
        NdrOutputStream out = new NdrOutputStream();
        // Im.channelOpened reads this layout back in the same order: type 1, Im type, type 2,
        // status code, an int and the description.
        out.writeInt(OM_DATA_TYPE_INFO);
        out.writeInt(imType);
        out.writeInt(OM_DATA_TYPE_STATUS);
        out.writeChar(statusCode);
        // Written where Im.channelOpened reads its vpuserinfo value; the position must be kept
        // even though it is always 0.
        out.writeInt(0);
        out.writeUTF(status.getStatusDescription());
        channel.accept(channel.getEncLevel(), out.toByteArray());
        // the Im registers itself as listener on the channel
        new Im(channel, imType, true, this, channel.getRemoteInfo());
      }
    } catch (IOException ex) {
      Debug.println(this + "Failed on channelAccepted" + ex.getMessage());
      ex.printStackTrace();
    }
  }

  private boolean isTypeSupported(int type) {
    // Integer compares by value, so a new wrapper finds an equal registered type.
    return m_supportedImTypes.contains(new Integer(type));
  }

  /**
    * Adds the given message type to the list of types accepted
    * @param someTypeToAdd
    * @return error code to indicate success or failure
    *
    */
   public int registerImType(int someTypeToAdd) {
    // Locking the vector makes the check and the add one step, so concurrent calls cannot register
    // the same type twice. A duplicate returns -2147475452 and leaves the list unchanged.
    synchronized(m_supportedImTypes) {    
      if (m_supportedImTypes.contains(new Integer(someTypeToAdd)))     
        return -2147475452;
      m_supportedImTypes.addElement(new Integer(someTypeToAdd));      
    }
    return 0;
  }

  /**
    * Removes the given message type from the list of types accepted
    * @param someTypeToRemove
    * @return error code to indicate success or failure
    *
    */
  public int unregisterImType(int someTypeToRemove) {
    synchronized(m_supportedImTypes){
      // removeElement returns false when the type was never registered.
      if (!m_supportedImTypes.removeElement(new Integer(someTypeToRemove))) 
        return -2147475451;
    }
    return 0;
  }

  /**
    * Used internally to notify any listeners of this component that
    * an incoming Im has been opened.
    *
    */
  void notifyImReceived(Im someIm) {
    // Listeners are walked over a copy, so add or remove calls made during notification do not
    // affect this pass.
    Enumeration listeners = ((Vector)m_listeners.clone()).elements();
    ImEvent e = new ImEvent(someIm, 6);
    while (listeners.hasMoreElements()) {
      ((ImServiceListener)listeners.nextElement()).imReceived(e);
    }
  }
}
