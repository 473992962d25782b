package com.pelrara.sametime.places;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A place, got from PlacesService.createPlace. The place is member 0 of itself: text sent to it
 * reaches everybody in it, and its attributes are the place's. After enter, the place keeps
 * the members PlacesImpl has loaded (sections, activities, the users in the sections it is
 * subscribed to, myself) and the subscriptions it holds on them.
 */
public class Place extends PlaceMemberImpl
{
  private String m_name;
  private String m_displayName;
  private int m_type;
  private EncLevel m_requestedEncLevel;
  private EncLevel m_encLevel;
  private short m_creationMode;
  private String m_password = "";
  private boolean m_toStage = false;
  private short m_publishMode = 0;

  private Channel m_channel;
  private boolean m_inPlace = false;
  private Section m_mySection;
  private MyselfInPlace m_myself;

  // member id -> PlaceMember
  private Hashtable m_members = new Hashtable();
  // member id -> request id, for the members subscribed to and those waiting for a snapshot
  private Hashtable m_subscribed = new Hashtable();
  private Hashtable m_waitingSubscribers = new Hashtable();
  // sender id -> Vector of IncomingMessage, kept until the sender's properties arrive
  private Hashtable m_messages = new Hashtable();

  // copy on write, as the member listeners
  private Vector m_placeListeners = new Vector();

  /**
   * @param subject The display name asked for the place.
   * @param persistFlags Sent as the creation mode when entering.
   */
  Place(STSession session, String name, String subject, EncLevel encLevel, int type, short persistFlags)
  {
    super(session, STCompPart.getUniqueId(), new Integer(0));
    m_name = name;
    m_displayName = subject;
    m_requestedEncLevel = encLevel;
    m_encLevel = encLevel;
    m_type = type;
    m_creationMode = persistFlags;
  }

  // **************************************************************************
  // Public Place Methods
  // **************************************************************************

  public void addPlaceListener(PlaceListener listener)
  {
    synchronized (this)
    {
      Vector listeners = (Vector) m_placeListeners.clone();
      listeners.addElement(listener);
      m_placeListeners = listeners;
    }
    addPlaceMemberListener(listener);
  }

  public void removePlaceListener(PlaceListener listener)
  {
    synchronized (this)
    {
      Vector listeners = (Vector) m_placeListeners.clone();
      listeners.removeElement(listener);
      m_placeListeners = listeners;
    }
    removePlaceMemberListener(listener);
  }

  /**
   * Enters the place without a password, not to the stage, unpublished.
   */
  public void enter()
  {
    enter("", false, (short) 0);
  }

  /**
   * Enters the place; entered or enterFailed follows.
   */
  public void enter(String password, boolean toStage, short publishMode)
  {
    m_password = password;
    m_toStage = toStage;
    m_publishMode = publishMode;
    sendEvent(new PlaceEvent(this, 1));
  }

  /**
   * Leaves the place; left follows.
   */
  public void leave(int reason)
  {
    sendEvent(new PlaceEvent(this, 2, reason));
  }

  public void addActivity(int type, byte[] params)
  {
    sendEvent(new PlaceEvent(this, 4, type, params));
  }

  public void setMyIdInActivity(Activity activity, String idInActivity)
  {
    sendEvent(new PlaceEvent(this, 8, activity, idInActivity));
  }

  public void invite(STUser user, String text, boolean autoJoin)
  {
    sendEvent(new PlaceEvent(this, 5, user, text, autoJoin));
  }

  public void addAllowedUsers(STUser[] users)
  {
    sendEvent(new PlaceEvent(this, 6, users));
  }

  public void removeAllowedUsers(STUser[] users)
  {
    sendEvent(new PlaceEvent(this, 7, users));
  }

  public String getName()
  {
    return m_name;
  }

  public String getDisplayName()
  {
    return m_displayName;
  }

  public int getPlaceType()
  {
    return m_type;
  }

  public EncLevel getEncLevel()
  {
    return m_encLevel;
  }

  public boolean isInPlace()
  {
    return m_inPlace;
  }

  public Place getPlace()
  {
    return this;
  }

  /**
   * @return My section, as set by the last setMySection.
   */
  public Section getMySection()
  {
    return m_mySection;
  }

  public MyselfInPlace getMyselfInPlace()
  {
    return m_myself;
  }

  public void processPlacesEvent(PlacesEvent event)
  {
    if (!(event instanceof PlaceEvent))
    {
      super.processPlacesEvent(event);
      return;
    }
    PlaceEvent placeEvent = (PlaceEvent) event;
    switch (event.getId())
    {
      case -2147483647: // entered
        m_inPlace = true;
        m_displayName = placeEvent.getDisplayName();
        break;
      case -2147483646: // enter failed
      case -2147483645: // left
        m_inPlace = false;
        m_channel = null;
        m_members.clear();
        m_subscribed.clear();
        m_waitingSubscribers.clear();
        m_messages.clear();
        ((PlacesComp) m_session.getCompApi("com.pelrara.sametime.places.PlacesComp")).destroyPlace(this);
        break;
    }

    Enumeration enumeration = m_placeListeners.elements();
    while (enumeration.hasMoreElements())
    {
      PlaceListener listener = (PlaceListener) enumeration.nextElement();
      switch (event.getId())
      {
        case -2147483647:
          listener.entered(placeEvent);
          break;
        case -2147483646:
          listener.enterFailed(placeEvent);
          break;
        case -2147483645:
          listener.left(placeEvent);
          break;
        case -2147483642:
          listener.activityAdded(placeEvent);
          break;
        case -2147483641:
          listener.addActivityFailed(placeEvent);
          break;
        case -2147483640:
          listener.activityRemoved(placeEvent);
          break;
        case -2147483639:
          listener.sectionAdded(placeEvent);
          break;
        case -2147483638:
          listener.sectionRemoved(placeEvent);
          break;
        case -2147483637:
          listener.invitationDeclined(placeEvent);
          break;
        case -2147483636:
          listener.addAllowedUsersFailed(placeEvent);
          break;
        case -2147483635:
          listener.removeAllowedUsersFailed(placeEvent);
          break;
      }
    }
    event.setConsumed(true);
  }

  // **************************************************************************
  // Package Methods used by PlacesImpl
  // **************************************************************************

  EncLevel getRequestedEncLevel()
  {
    return m_requestedEncLevel;
  }

  void setEncLevel(EncLevel encLevel)
  {
    m_encLevel = encLevel;
  }

  Channel getChannel()
  {
    return m_channel;
  }

  void setChannel(Channel channel)
  {
    m_channel = channel;
  }

  String getPassword()
  {
    return m_password;
  }

  boolean getToStage()
  {
    return m_toStage;
  }

  short getPublishMode()
  {
    return m_publishMode;
  }

  short getCreationMode()
  {
    return m_creationMode;
  }

  /**
   * Keeps the section the server put me in: the Section already loaded with that id, else a
   * new one that the section's record will fill in.
   */
  void setMySection(Integer sectionId)
  {
    PlaceMember section = getMember(sectionId);
    m_mySection = (section instanceof Section) ? (Section) section : new Section(m_session, this, sectionId, 0);
  }

  void setMyself(Integer myId)
  {
    CommunityService community = (CommunityService) m_session.getCompApi("com.pelrara.sametime.community.STBase");
    m_myself = new MyselfInPlace(m_session, myId, this, m_mySection, community.getLogin().getMyUserInstance());
    addMember(m_myself);
  }

  /**
   * @return The member with that id; id 0 is the place itself.
   */
  PlaceMember getMember(Integer memberId)
  {
    if (memberId.intValue() == 0)
      return this;
    return (PlaceMember) m_members.get(memberId);
  }

  void addMember(PlaceMember member)
  {
    m_members.put(member.getMemberId(), member);
  }

  PlaceMember removeMember(Integer memberId)
  {
    return (PlaceMember) m_members.remove(memberId);
  }

  boolean isSubscribed(Integer memberId)
  {
    return m_subscribed.containsKey(memberId);
  }

  void addSubscriber(Integer memberId, int requestId)
  {
    m_subscribed.put(memberId, new Integer(requestId));
  }

  void removeSubscriber(Integer memberId)
  {
    m_subscribed.remove(memberId);
  }

  boolean isWaitingSubscriber(Integer memberId)
  {
    return m_waitingSubscribers.containsKey(memberId);
  }

  void addWaitingSubscriber(Integer memberId, int requestId)
  {
    m_waitingSubscribers.put(memberId, new Integer(requestId));
  }

  /**
   * @return The request id of the subscription waiting for the member, 0 if none.
   */
  int getWaitingSubscriber(Integer memberId)
  {
    Integer requestId = (Integer) m_waitingSubscribers.get(memberId);
    return (requestId == null) ? 0 : requestId.intValue();
  }

  int removeWaitingSubscriber(Integer memberId)
  {
    Integer requestId = (Integer) m_waitingSubscribers.remove(memberId);
    return (requestId == null) ? 0 : requestId.intValue();
  }

  /**
   * Keeps a message from a member not known yet.
   *
   * @return true if messages of that sender were already waiting (its properties are asked).
   */
  synchronized boolean addMessage(IncomingMessage message)
  {
    Vector messages = (Vector) m_messages.get(message.getSenderId());
    boolean waiting = (messages != null);
    if (!waiting)
    {
      messages = new Vector();
      m_messages.put(message.getSenderId(), messages);
    }
    messages.addElement(message);
    return waiting;
  }

  /**
   * @return The messages kept from the sender, in order; they are no longer kept.
   */
  synchronized Vector getMessages(Integer senderId)
  {
    Vector messages = (Vector) m_messages.remove(senderId);
    return (messages == null) ? new Vector() : messages;
  }
}
