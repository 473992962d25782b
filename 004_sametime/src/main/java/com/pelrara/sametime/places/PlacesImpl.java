/*
 * Implements the client side of the places component: requests from place objects arrive as
 * PlacesEvents through processSTEvent, become NDR-encoded messages on a per-place channel, and
 * replies read from that channel are turned back into events for the place, its members and
 * sections, and the local user's MyselfInPlace. Entering creates and opens a channel and parks the
 * place in m_waitingPlaces; channelOpened moves it to m_places and sends the enter parameters, and
 * channelOpenFailed or channelClosed removes it. Every request first looks its place up with
 * getPlace, which searches m_places only, so requests for a place whose channel has not opened are
 * dropped. Service availability comes from the community service's login and service-sensing
 * callbacks, kept in m_serviceUp and announced with PlacesServiceEvents.
 */
package com.pelrara.sametime.places;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.community.LoginListener;
import com.pelrara.sametime.community.ServiceEvent;
import com.pelrara.sametime.community.ServiceListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.STError;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STLoginId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementation class of the Places component service.
 */
class PlacesImpl
    extends STCompImpl
    implements ChannelListener, ServiceListener, LoginListener
{
    /**
     * Both service fields are filled from the one object the session returns for the same
     * component name, cast once to each interface. If that lookup gives null, the fields stay null
     * and componentLoaded fills them when the services load later. Listeners are registered only
     * when the community service is present.
     */
    public PlacesImpl(STSession mySession) throws DuplicateObjectException
    {
      super("com.pelrara.sametime.places.PlacesComp", mySession);

      m_cnlService = (ChannelService)
          mySession.getCompApi("com.pelrara.sametime.community.STBase");

      m_commService = (CommunityService)
          mySession.getCompApi("com.pelrara.sametime.community.STBase");

      if (m_commService != null) {
        m_commService.addServiceListener(this);
        m_commService.addLoginListener(this);
      }
    }

    ////////////////////////////////////////////////////////////////////////
    //                                                                    //
    // STCompImpl methods implementations                                 //
    //                                                                    //
    ////////////////////////////////////////////////////////////////////////

    public void start()
    {
      // Listeners are added back only after stop has removed them, so a start without a prior stop
      // does not register this object a second time. m_listenersRemoved is set only while
      // m_commService is non-null, so the re-registration here never runs on a null service.
      Debug.println(this + ": Start Called.");
      Debug.stAssert(m_cnlService != null);
      if (m_listenersRemoved) {
        m_commService.addServiceListener(this);
        m_commService.addLoginListener(this);
        m_listenersRemoved = false;
      }
    }

    public void stop()
    {
      // Removing the listeners stops login and service notifications from reaching this object
      // until start adds them again.
      Debug.println(this + ": Stop Called.");
      if (m_commService != null) {
        m_commService.removeServiceListener(this);
        m_commService.removeLoginListener(this);
        m_listenersRemoved = true;
      }
    }

    public void componentLoaded(STCompApi compApi)
    {
      // Each service field is taken from a loaded component only while it is still null, so a
      // later load never replaces a service already in use.
      if( null == m_cnlService && compApi instanceof ChannelService ){
        m_cnlService = (ChannelService)compApi;
      }

      if( null == m_commService && compApi instanceof CommunityService ){
        m_commService = (CommunityService)compApi;
        m_commService.addServiceListener( this );
        m_commService.addLoginListener( this );

        // Listeners added now have seen no earlier login, so if the session is already logged in
        // and the service is not known to be up, sensing starts here rather than waiting for
        // loggedIn; the answer arrives through serviceAvailable.
        if( ! m_serviceUp && m_commService.isLoggedIn() ){
          m_commService.senseService( -2147483614 );
        }
      }
    }

    ////////////////////////////////////////////////////////////////////////
    //                                                                    //
    // Places requests                                                    //
    //                                                                    //
    ////////////////////////////////////////////////////////////////////////

    public boolean isServiceUp()
    {
      // True from serviceAvailable until loggedOut, or until channelClosed sees its one special
      // close reason while the flag is set.
      return m_serviceUp;
    }
    
    //this method is called from place.enter
    public void enterPlace(Place place)
    {
      // The channel opening starts inside createPlacesChannel; the result is stored on the place
      // and keyed to it in m_waitingPlaces, so channelOpened or channelOpenFailed can find the
      // place from the channel on the event.
      Channel channel = createPlacesChannel(place);

      place.setChannel(channel);
      
      m_waitingPlaces.put(channel, place);
    }
    
    //this method is called from place.leave
    public void leavePlace(Integer placeId,
                           int     reason)
    {
      //close the place channel
      Place place = getPlace(placeId);
      // A place that is unknown or not yet entered is ignored; an entered place stays in m_places
      // until channelClosed reports the close.
      if (place == null)
        return;
      place.getChannel().close(reason, null);
    }

    //this method is called from place.setSection
    public void changeSection(Integer placeId,
			      Integer sectionId)
    {
      //send the change section message to the server
      Place place = getPlace(placeId);
      if (place == null)
        return;

      // The payload is just the target section id; it goes out as message type 1, and the server's
      // reply with that type is routed by channelMsgReceived to handleNavigate.
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeInt(sectionId.intValue());
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      place.getChannel().sendMsg((short) 1, output.toByteArray(), false);
    }
    //this method is called from place.addActivity
    public void addActivity(Integer placeId,
                            int     type,
                            byte[]  params)
    {
      //send msg add activity to the server
      Place place = getPlace(placeId);
      // Activity type, then its parameter bytes, sent as type 30; a type 30 reply reaches
      // handleAddActivity, which raises an event only on failure.
      if (place == null)
        return;
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeInt(type);
        output.writeBytes(params);
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      place.getChannel().sendMsg((short) 30, output.toByteArray(), false);
    }

    //this method is called from place.setMyIdInActivity
    public void setMyIdInActivity(Integer placeId,
                                  Integer activityId,
                                  String  idInActivity)
    {
      Place place = getPlace(placeId);
      if (place == null)
        return;

      // The field order, login-style id string first and activity id second, is what the message
      // carries; type 60 has no case in channelMsgReceived, so any reply with that type falls to
      // its default and is dropped.
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeUTF(idInActivity);
        output.writeInt(activityId.intValue());
      } catch(IOException ioe) {
        ioe.printStackTrace();
      }
      place.getChannel().sendMsg((short) 60, output.toByteArray(), false);
    }

    //this method is called from setAttributes in place and member.
    public void setAttribute(Integer            placeId,
                             Integer            memberId,
                             STExtendedAttribute attr)
    {
      Place place = getPlace(placeId);
      if (place == null)
        return;

      // The member id comes first, then the attribute key and value grouped between startMark and
      // dumpMarks, the writing counterpart of the loadMark and skipMarks pairs the read side uses.
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeInt(memberId.intValue());
        output.startMark();
          output.writeInt(attr.getKey());
          output.writeBytes(attr.getValue());
        output.dumpMarks();
      } catch(IOException ioe) {
        ioe.printStackTrace();
      }

      // A failure reply with type 10 is handled by handleSetAttr, which reports it to the member
      // named in the reply.
      place.getChannel().sendMsg((short) 10, output.toByteArray(), true);
    }

    //this method is called from remove attribute in place and member.
    public void removeAttribute(Integer placeId,
                                Integer memberId,
                                int     attrKey)
    {
      Place place = getPlace(placeId);
      if (place == null)
        return;

      // Member id then attribute key, sent as type 11; a type 11 reply goes to handleRemoveAttr.
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeInt(memberId.intValue());
        output.writeInt(attrKey);
      } catch(IOException ioe) {
        ioe.printStackTrace();
      }
      byte[] data = output.toByteArray();

      place.getChannel().sendMsg( (short) 11, data, false );
    }

    //this method is called from get attribute content in place and member.
    public void getAttributeContent(Integer placeId,
                                    Integer memberId,
                                    int     attrKey)
    {
      Place place = getPlace(placeId);
      if (place == null)
        return;
      // Member id then attribute key, sent as type 12; the reply in handleGetAttrContent carries
      // the value when it succeeds.
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeInt(memberId.intValue());
        output.writeInt(attrKey);
      } catch(IOException ioe) {
        ioe.printStackTrace();
      }
      place.getChannel().sendMsg( (short) 12, output.toByteArray(), false );
    }

    //this method is called from place.subscribe and member.subscribe
    private void subscribeOnMember(Integer placeId,
                                   Integer memberId)
    {
      /*
      * Skip members we are already subscribed to or still waiting
      * for a snapshot of.
      */
      Place place = getPlace(placeId);
      // Without an entered place there is no channel to send on, so nothing is recorded.
      if (place == null)
        return;

      // A member is never subscribed twice: once subscribed, or while a request is still
      // outstanding, a second call sends nothing.
      if (place.isSubscribed(memberId) || place.isWaitingSubscriber(memberId)) {
	  // Subscribed or waiting.
        return;
      }
      // This value is a unique request id, stored with the waiting subscription and echoed back
      // by the server, so that handleSnapshot and handleSubscribe can match a reply to this
      // request.
      int requestId = STCompPart.getUniqueId();

      // The request id is stored before sending so that handleSnapshot and handleSubscribe, which
      // may run as soon as the server answers, can compare the id they receive against it.
      place.addWaitingSubscriber(memberId, requestId);
      // Subtype 2 is the value handleEventMembers routes to handleSubscribe; a successful
      // subscription instead returns a snapshot with subtype 0 carrying the same request id.
      int strSubscribe = 2;
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeShort(strSubscribe);
        output.writeInt(memberId.intValue());
        output.writeBoolean(false);
        output.writeInt(requestId);
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      // Example of the message-type-20 body written above: short 2, member id, false, request id;
      // unsubscribe uses the same message type with subtype 3 and no request id.
      place.getChannel().sendMsg((short) 20, output.toByteArray(), false );
    }

    //this method is called from place.unsubscribe and member.unsubscribe
    private void unsubscribeOnMember(Integer placeId,
                                     Integer memberId)
    {
      /*
       * Only members we are subscribed to can be unsubscribed; the
       * subscription is dropped and the server is notified.
       */
       Place place = getPlace(placeId);
       // An unknown or not yet entered place is ignored, as is a member that is not subscribed,
       // which includes one still waiting for its snapshot.
       if (place == null)
         return;
       if ((!place.isSubscribed(memberId)))
         return;

       // The local subscription is dropped before the message is encoded, so it is gone even if
       // encoding then fails and nothing is sent.
       place.removeSubscriber(memberId);
       // Subtype 3 is also the value the server sends when it drops a subscription itself, handled
       // by handleUnsubscribe.
       int strUnSubscribe = 3;
       NdrOutputStream output = new NdrOutputStream();
       try {
         output.writeShort(strUnSubscribe);
         output.writeInt(memberId.intValue());
         output.writeBoolean(false);
       } catch(IOException ioe) {
         ioe.printStackTrace();
         return;
       }
       place.getChannel().sendMsg((short) 20, output.toByteArray(), false );
    }


    //this method is called from place.invite
    public void invite15Client(Integer placeId,
                               STUser  user,
                               String  text,
                               boolean autojoin)
    {
      // Invitations go out on the place's own channel, so the place must already be entered.
      Place place= getPlace(placeId);
      if (place == null)
        return;

      //call NDR to transfer up the wire
      NdrOutputStream output = new NdrOutputStream();
      try {
        // The invitee is written as its id, its name, then its login id; a plain STUser that is
        // not an STUserInstance has no login id, so an empty string is written there to keep the
        // field order fixed.
        user.getId().dump(output);
        output.writeUTF(user.getName());

        if (user instanceof STUserInstance)
          output.writeUTF( ((STUserInstance) user).getLoginId().getId() );
        else
          output.writeUTF("");

        output.writeUTF(text);
        output.writeBoolean(autojoin);
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      // A declined invitation comes back as type 5 and is decoded by handleInviteDeclined.
      place.getChannel().sendMsg((short) 5, output.toByteArray(), false );
    }

    /*
     * add allowed users to a place or section.
     * A section id of 0 means the place itself.
     */
    public void addAllowedUsers( Integer placeId, Integer sectionId, STUser[] user )
    {
      Place place = getPlace(placeId);

      if (place == null)
        return;

      // Layout: section id, user count, then each user's id in array order; an empty array writes
      // a count of 0 and no ids.
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeInt( sectionId.intValue());
        int size = user.length;
        output.writeInt(size);
        for (int i = 0; i < size; i++) {
          user[i].getId().dump( output );
        }
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      // Type 50; only a failed reply with this type produces an event, through
      // handleAddAllowedUsersFailed.
      place.getChannel().sendMsg( (short) 50, output.toByteArray(), false );
    }

    /* remove allowed users
     * removes allowed users from a place or section.
     * A section id of 0 means the place itself.
     */

    public void removeAllowedUsers( Integer placeId, Integer sectionId, STUser[] user )
    {
       Place place = getPlace(placeId);
       if (place == null)
         return;
       // Same layout as addAllowedUsers: section id, count, then each id.
       NdrOutputStream output = new NdrOutputStream();
       try {
         output.writeInt( sectionId.intValue());
         int size = user.length;
         output.writeInt(size);
         for (int i = 0; i < size; i++) {
           user[i].getId().dump( output );
         }
       } catch(IOException ioe) {
         ioe.printStackTrace();
         return;
       }

       // Type 51; failures come back to handleRemoveAllowedUsersFailed.
       place.getChannel().sendMsg( (short) 51,
				   output.toByteArray(), false );
    }

    //send text to place or to member
    public void sendText(Integer placeId,
                         Integer memberId,
                         String  text)
    {
      Place place= getPlace(placeId);
      if (place == null)
        return;

      // The text is first wrapped by buildTextMessage with a leading kind value of 1, which
      // dispatchIncomingMessage uses on the receiving side to pick the text path.
      sendToMember(place, memberId, buildTextMessage(text));
    }

    // send binary data to place or member
    public void sendData(Integer placeId,
                         Integer memberId,
                         int     type,
                         byte[]  data)
    {
      Place place= getPlace(placeId);
      if (place == null)
        return;

      // Data is wrapped by buildDataMessage with a leading kind value of 2, then the caller's type
      // and bytes.
      sendToMember(place, memberId, buildDataMessage(type, data));
    }

    /**
     * Wraps an already built inner message with the receiver id. Example: sendText for member 7
     * with "hi" gives an inner body of int 1 and UTF "hi", sent here as int 7 followed by those
     * bytes under message type 3; other members receive it as type 4 with sender and receiver ids
     * added.
     */
    private void sendToMember(Place place, Integer memberId, byte[] data)
    {
      //call NDR to construct the raw data - format
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeInt(memberId.intValue());
        output.writeBytes(data);
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      // Type 3 replies are handled by handleSendToMember, which reports a failed delivery to the
      // target member.
      place.getChannel().sendMsg((short) 3, output.toByteArray(), true);
    }

    ////////////////////////////////////////////////////////////////////////
    //                                                                    //
    // ChannelListener methods implementations                            //
    //                                                                    //
    ////////////////////////////////////////////////////////////////////////

    public void channelOpened(ChannelEvent channelevent)
    {
      // Only channels with the service type and protocol type that createPlacesChannel requests
      // are treated as place channels; other channels opened on the same listener are ignored.
      Channel channel = channelevent.getChannel();
      //Verify that the channel is really the place channel
      if ((channel.getServiceType() == -2147483614)
          &&(channel.getProtocolType() == 33)) {

        // The place moves from the waiting table to the entered table keyed by the same channel,
        // which from now on lets getPlace and channelMsgReceived find it.
        Place place = (Place) m_waitingPlaces.remove( channel );

        // Set the enc level.
        place.setEncLevel( channel.getEncLevel() );

        // Put the place in the success table
        m_places.put(channel,  place);

        //call NDR to construct buffer
        NdrOutputStream output = new NdrOutputStream();
        // The enter parameters follow in this fixed order: password, toStage flag, publish mode,
        // creation mode; the server's type 0 answer is handled by handleEntered.
        try {
          output.writeUTF(place.getPassword());
          output.writeBoolean(place.getToStage());
          output.writeShort(place.getPublishMode());
          output.writeShort(place.getCreationMode());
        } catch(IOException ioe) {
          ioe.printStackTrace();
          return;
        }

        place.getChannel().sendMsg((short) 0, output.toByteArray(), true);
      }
    }

    public void channelOpenFailed(ChannelEvent channelevent)
    {
      // Only places still waiting for their channel are affected; the failure reason from the
      // channel event is passed to the place in its event.
      Channel channel = channelevent.getChannel();
      if (m_waitingPlaces.containsKey(channel)) {
        //Get the place
        Place place = (Place) m_waitingPlaces.remove(channel);
        //tell the place that entering failed
        place.processPlacesEvent(
	      new PlaceEvent( place, -2147483646,
			      channelevent.getReason()));
      }
    }

    public void channelClosed(ChannelEvent channelevent)
    {
      Channel channel = channelevent.getChannel();

      // Only entered places are handled here; the place is removed from m_places first, so later
      // messages on this channel are no longer dispatched.
      if (m_places.containsKey(channel)) {
        Place place = (Place) m_places.remove(channel);

	// send destroyed(channelClosed) event to Place & controllers.
        boolean    inPlace = place.isInPlace();
        // One event id is chosen when the place reports it is in the place and a different one
        // otherwise, so listeners can tell a close after entering from one before entering
        // finished.
        int eventId = inPlace ? -2147483645 : -2147483646;

        place.processPlacesEvent(new PlaceEvent( place, eventId,
						 channelevent.getReason() ));

	// Closing with this one reason while the service is up marks the service down, announces that,
	// and starts sensing again so serviceAvailable can mark it up once it returns.
	if( channelevent.getReason() == -2147483635 &&
	    m_serviceUp )
	  {
	    m_serviceUp = false;
	    sendEvent( new PlacesServiceEvent(this,
		  -2147483646) );

	    m_commService.senseService( -2147483614 );
	  }
      }
    }


    /**
     * Dispatches the messages received on a place channel to their handlers.
     */
    public void channelMsgReceived( ChannelEvent channelevent )
    {
      // Messages on channels not in m_places, because the channel closed or never finished
      // opening, are dropped.
      Channel channel = channelevent.getChannel();
      //get the place channel from the place table
      Place place = (Place)m_places.get(channel);
      if (place == null) {
        return;
      }
      // A fresh input stream over the message data is handed to the handler for the message type;
      // each handler reads its fields in the order the server writes them, and unknown types are
      // ignored.
      NdrInputStream bin = new NdrInputStream(channelevent.getData());

      switch (channelevent.getMessageType()) {
      case 0:
        handleEntered(place, bin);
        break;
      case 2:
        handleGetProperties(place, bin);
        break;
      case 50:
        handleAddAllowedUsersFailed(place, bin);
        break;
      case 1:
        handleNavigate(place, bin);
        break;
      case 12:
	handleGetAttrContent(place, bin);
        break;
      case 5:
        handleInviteDeclined(place, bin);
        break;
      case 10:
      	handleSetAttr(place, bin);
        break;
      case 11:
	handleRemoveAttr(place, bin);
        break;
      case 20:
        handleEventMembers(place, bin);
        break;
      case 51:
	handleRemoveAllowedUsersFailed(place, bin);
        break;
      case 21:
        handleEventActivity(place, bin);
        break;
      case 30:
        handleAddActivity(place, bin);
        break;
      case 3:
        handleSendToMember(place, bin);
	break;
      case 4:
        handleMsgFromMember(place, bin);
        break;
      default:
        //do nothing
        break;
      }
    }


    ////////////////////////////////////////////////////////////////////////
    //                                                                    //
    // LoginListener methods implementations                              //
    //                                                                    //
    ////////////////////////////////////////////////////////////////////////

    public void loggedIn( LoginEvent loginevent )
    {
      // Sensing is restarted on each login; the answer, if the service exists, arrives through
      // serviceAvailable.
      m_commService.senseService( -2147483614 );
    }

    public void loggedOut( LoginEvent loginevent )
    {
      // Only the flag is cleared; no PlacesServiceEvent is sent on logout, unlike the close path
      // in channelClosed.
      m_serviceUp = false;
    }


    ////////////////////////////////////////////////////////////////////////
    //                                                                    //
    // Other methods implementations                                      //
    //                                                                    //
    ////////////////////////////////////////////////////////////////////////

    private byte[] buildTextMessage( String text )
    {
      // The leading 1 marks a text body for dispatchIncomingMessage; on encoding failure the
      // method returns null.
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeInt(1);
        output.writeUTF(text);
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return null;
      }

      return output.toByteArray();
    }

    // Requests the properties of a member we got a message from but do not know yet.
    private void getProperties(Place place, Integer memberId)
    {
      //call NDR to construct buffer
      NdrOutputStream output = new NdrOutputStream();
      // The body is only the member id, sent as message type 2; the type 2 reply is read by
      // handleGetProperties.
      try {
        output.writeInt(memberId.intValue());
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      place.getChannel().sendMsg( (short) 2, output.toByteArray(), false );
    }


    private byte[] buildDataMessage(int type, byte[] inData)
    {
      // The leading 2 marks a data body, followed by the caller's type and the raw bytes, matching
      // the case 2 read in dispatchIncomingMessage.
      NdrOutputStream output = new NdrOutputStream();
      try {
        output.writeInt(2);
        output.writeInt(type);
        output.writeBytes(inData);
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return null;
      }

      return output.toByteArray();
    }

    //handle  messages
    // enter operation receive success
    private void handleEntered(Place place, NdrInputStream bin)
    {
      Integer myId;
      Integer section;

      // The server's enter reply carries the member id it assigned to this user, then the section
      // the user was placed in.
      try {
        myId = new Integer(bin.readInt());
        section = new Integer(bin.readInt());
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      // Both values are stored before subscribing because loadMember compares incoming member ids
      // against the local section and MyselfInPlace ids when the place snapshot arrives.
      place.setMySection(section);
      place.setMyself(myId);

      // Member id 0, the id getScope treats as the whole place, is subscribed to, so the resulting
      // snapshot loads the place's sections, users and activities.
      subscribeOnMember(place.getPlaceId(), new Integer(0));
    }

    // reply to a change section request
    private void handleNavigate(Place place, NdrInputStream bin)
    {
      int err;
      Integer secId = null;

      // The reply gives an error code first and then the section id, and the section id is read
      // even when the error code reports failure.
      try {
        err = bin.readInt();
        secId = new Integer(bin.readInt());
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      MyselfInPlace myself= place.getMyselfInPlace();
      // On failure the section is left unchanged and the error is reported; on success the new
      // section is stored and the event carries the value read back through getMySection.
      if( STError.VpkFailed(err) )
	  myself.processPlacesEvent(new MyselfEvent( myself, -2147483644, err));
      else
      {
	  place.setMySection(secId);
	  myself.processPlacesEvent(new MyselfEvent(myself, -2147483645, place.getMySection()));
      }
    }

    // read place or item properties
    private void handleGetProperties(Place place, NdrInputStream bin)
    {
      Integer memberId;
      int reason;
      try {
        // The member id and result code sit in a marked block; skipMarks skips any header bytes
        // not read here before the member itself is loaded.
        bin.loadMark();
          memberId = new Integer(bin.readInt());
          reason = bin.readInt();
        bin.skipMarks();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      // A failed lookup is dropped silently, and any messages queued for that sender stay
      // undelivered.
      if (STError.VpkFailed(reason))
        return;

      // loadMember reads the member and adds it to the place; messages from this sender that
      // arrived while it was unknown are then delivered through the same path as live messages.
      PlaceMember member = loadMember(place, bin, memberId);
      if (member != null) {
        Vector incomingMessages = place.getMessages(member.getMemberId());
        for (Enumeration e = incomingMessages.elements(); e.hasMoreElements();) {
          IncomingMessage incomingMessage = (IncomingMessage)e.nextElement();
	  dispatchIncomingMessage(place, member, incomingMessage.getReceiverId(),
				  incomingMessage.getMessage());
        }
      }
    }

    // reply to an add activity request
    private void handleAddActivity(Place place, NdrInputStream bin)
    {
      int type;
      int err;
      try {
        type = bin.readInt();
        err = bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      // Success produces no event here; only a failure is reported to the place with the activity
      // type and error code.
      if (STError.VpkFailed(err))
        place.processPlacesEvent(new PlaceEvent(place, -2147483641, type, err));
    }

    // reply to a get attribute content request
    private void handleGetAttrContent(Place place, NdrInputStream bin)
    {
      Integer memberId;
      int err;
      int attrKey;
      // Member id, error code and attribute key precede the value, which is present only when the
      // request succeeded.
      try {
        memberId = new Integer(bin.readInt());
        err = bin.readInt();
        attrKey = bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      PlaceMember member = place.getMember(memberId);
      if (member == null) {
        Debug.println("PLACES:Got attribute content on an unknown member");
        return;
      }

      // A failure is reported on the member with the key and error code, and the value is not
      // read.
      if (STError.VpkFailed(err)) {
        member.processPlacesEvent(new PlaceMemberEvent(member, -2147483641, attrKey, err));
        return;
      }

      byte[] value;
      // A success reply whose value cannot be read is still reported to the member as a failure
      // for that key.
      try {
        value = bin.readBytes();
      } catch(IOException ioe) {
        member.processPlacesEvent(new PlaceMemberEvent(member, -2147483641, attrKey, -2147483641));
        return;
      }

      STExtendedAttribute attr = new STExtendedAttribute(attrKey, value);
      member.processPlacesEvent(new PlaceMemberEvent(member, -2147483647, attr));
    }


    // fail invite for 1.5 client
    private void handleInviteDeclined(Place place, NdrInputStream bin)
    {
      STUserInstance invitee;
      int err;

      // The invitee is decoded as a full STUserInstance from the stream, followed by the error
      // code, and both are passed to the place.
      try {
        invitee = new STUserInstance(bin);
        err = bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      //TELL place controller...
      place.processPlacesEvent(new PlaceEvent(place, -2147483637, invitee, err));
    }

    // reply to an add allowed users (50) message
    private void handleAddAllowedUsersFailed(Place place, NdrInputStream bin)
    {
      Integer sectionId;
      int err;
      try {
        sectionId = new Integer(bin.readInt());
        err = bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      // Only failures produce an event. Section id 0 is the place itself and gets a PlaceEvent;
      // any other id is looked up as a member and gets a SectionEvent, each with the error code.
      if( STError.VpkFailed(err) ){
        PlacesEvent event;
        PlaceMember member;

        if( sectionId.intValue() == 0 ){
          member = place;
          event = new PlaceEvent( place, -2147483636, err );
        }
        else {
          member = place.getMember(sectionId);
          event = new SectionEvent( member, -2147483645, err );
        }

        member.processPlacesEvent( event );
      }
    }

    // reply to a remove allowed users (51) message
    private void handleRemoveAllowedUsersFailed(Place place, NdrInputStream bin)
    {
      Integer sectionId;
      int err;
      try {
        sectionId = new Integer(bin.readInt());
        err = bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      // Mirrors handleAddAllowedUsersFailed with its own pair of event ids: 0 targets the place,
      // other ids the section member.
      if( STError.VpkFailed(err) ){
        PlacesEvent event;
        PlaceMember member;

        if( sectionId.intValue() == 0 ){
          member = place;
          event = new PlaceEvent( place, -2147483635, err );
        }
        else {
          member = place.getMember(sectionId);
          event = new SectionEvent( member, -2147483644, err );
        }

        member.processPlacesEvent( event );
      }
    }

    // send to member failed
    private void handleSendToMember(Place place, NdrInputStream bin)
    {
      Integer memberId;
      int reason = 0;
      try {
	// The reply names the target member and a reason; an unknown member is only logged.
	memberId = new Integer(bin.readInt());
	reason = bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
      PlaceMember member = place.getMember(memberId);
      if (member == null) {
        Debug.println("Places: Send failed to an unknown member");
        return;
      }

      member.processPlacesEvent(new PlaceMemberEvent(   member,
	  -2147483642, reason    ));
    }

    // message from another member
    private void handleMsgFromMember(Place place, NdrInputStream bin)
    {
      Integer senderId;
      Integer receiverId;
      byte[] msg;

      // Sender id, receiver id and the inner message built by buildTextMessage or buildDataMessage
      // are read in that order.
      try {
	  senderId = new Integer( bin.readInt() );
	  receiverId = new Integer( bin.readInt() );
	  msg = bin.readBytes();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      PlaceMember member = place.getMember( senderId );

      //unknown sender: queue the message and request the sender's properties if needed
      if (member == null) {
        // The message is always handed to addMessage for the unknown sender; a properties request
        // goes out only when that call returns false, and handleGetProperties later delivers the
        // queued messages once the sender is loaded.
        if (!place.addMessage(new IncomingMessage(senderId, receiverId, msg)))
          getProperties(place, senderId);
      }
      else
	dispatchIncomingMessage(place, member, receiverId, msg);
    }

    private void dispatchIncomingMessage(Place place, PlaceMember m,
					 Integer receiverId, byte[] blob)
    {
      // The first int chooses the body kind: 1 is UTF text, 2 is an int type followed by bytes;
      // any other value is ignored.
      NdrInputStream    bin = new NdrInputStream( blob );

      try {
	  switch( bin.readInt() ){
	  case 1:
	      textMessageReceived(place, m, receiverId, bin.readUTF());
	      break;
	  case 2:
	      dataMessageReceived(place, m, receiverId, bin.readInt(), bin.readBytes());
	      break;
	  }
      } catch(IOException ioe) {
        ioe.printStackTrace();
      }

    }
    
    private void textMessageReceived(Place place, PlaceMember m,
                                     Integer receiverId, String text)
    {
      // Scope derives from the receiver id: 0 gives 3 for the whole place, a section gives 2, a
      // user gives 1, and anything else -1. The event goes to MyselfInPlace with the sender member
      // and the text.
      int scope = getScope(place, receiverId);
      MyselfInPlace myself = place.getMyselfInPlace();
      myself.processPlacesEvent(new MyselfEvent(myself, -2147483647, m, scope, text));
    }

    private void dataMessageReceived(Place place, PlaceMember m, Integer receiverId,
				     int type, byte[] data)
    {
      // Same scope rule as text messages; the event carries the sender, scope, data type and
      // bytes.
      int scope = getScope( place, receiverId );
      MyselfInPlace myself = place.getMyselfInPlace();

      myself.processPlacesEvent(new MyselfEvent(myself, -2147483646,
					     m, scope, type, data));
    }

    // set attribute failed
    // seems that this is a responce to a SetAttribute
    private void handleSetAttr(Place place, NdrInputStream bin)
    {
      Integer memberId;
      int err = 0;
      int code = 0;
      try {
        // The reply carries member id, error code and the attribute code, and the event passes
        // both the code and the error to that member.
        memberId = new Integer(bin.readInt());
        err = bin.readInt();
        code = bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      PlaceMember member = place.getMember(memberId);
      if (member == null) {
        Debug.println("Places: Attr change failed on an unknown member");
        return;
      }

     member.processPlacesEvent(new PlaceMemberEvent(member, -2147483640, code, err));
    }

    // fail once for one DeleteAttribute
    private void handleRemoveAttr(Place place, NdrInputStream bin)
    {
      Integer memberId;
      int attributeID;
      int err;
      try {
        // In this reply the error code comes before the attribute id, the reverse of
        // handleSetAttr's key order.
        memberId = new Integer(bin.readInt());
        err = bin.readInt();
        attributeID = bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      PlaceMember member = place.getMember(memberId);
      if (member == null) {
        Debug.println("Places: Attr remove failed on an unknown member");
        return;
      }

      member.processPlacesEvent(new PlaceMemberEvent(member, -2147483639, attributeID, err));
    }

    // event on members: snapshot, event on a subscribed member,
    // subscribe reply or unsubscribe
    private void handleEventMembers(Place place, NdrInputStream bin)
    {
      short eventType;
      try {
        // The leading short selects the member event kind; it matches the subtype
        // subscribeOnMember and unsubscribeOnMember write into their type 20 requests.
        eventType = bin.readShort();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }


      switch( eventType ){
      case 0:
	  handleSnapshot( place, bin );
	  break;
      case 1:
	  handleEventOnSubscribedMember( place, bin );
	  break;
      case 2:
	  handleSubscribe( place, bin);
	  break;
      case 3:
	  handleUnsubscribe( place, bin);
	  break;
      default:
	  Debug.println("Places: Got an unknown eventMembers event.");
	  break;
      }
    }

    // activity event; its content is read and ignored
    private void handleEventActivity(Place place, NdrInputStream bin)
    {
      // The three fields are read so that a truncated message is logged, but their values are not
      // used and no event is raised.
      try {
        bin.readShort();
        bin.readInt();
        bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }
    }

    // snapshot of a member we subscribed to
    private void handleSnapshot( Place place, NdrInputStream bin )
    {
      PlaceMember member, m;
      Vector            memberVector = null;
      Integer  memberId;
      int itemId;

      try {
	// The header gives the subscribed member id and the request id echoed from subscribeOnMember.
	bin.loadMark();
	  memberId = new Integer(bin.readInt());
	  itemId = bin.readInt();
	bin.skipMarks();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      // A snapshot whose request id differs from the one stored for that member is dropped, and
      // the member stays waiting.
      if (place.getWaitingSubscriber(memberId) != itemId) {
        return; //get bad package
      }

      // The stored request id moves from the waiting table to the subscribed table, so
      // isSubscribed now passes for later member events.
      place.removeWaitingSubscriber(memberId);
      place.addSubscriber(memberId, itemId);

      //read the number of member and attributes
      int memberNo = 0;
      int attNo = 0;
      memberVector= new Vector();
      member= place.getMember(memberId);

      try {
        // Counts, members and attributes each sit in their own marked block, and skipMarks after
        // each block skips anything left unread so the next block starts in the right place.
        bin.loadMark();
          memberNo = bin.readInt();
      	  attNo = bin.readInt();
        bin.skipMarks();

        bin.loadMark();
        // Each member is read by loadMember with the subscribed id as parent, which older protocol
        // versions use as a user's section. Example: two sections and three users give two
        // memberAdded place events here and one SectionEvent holding all three users after the
        // loop.
        for (int i = 0; i < memberNo ; i++ ) {
	  m = loadMember(place, bin, memberId);
	  // Users are collected and reported together in one event
	  if( m instanceof UserInPlace ){
	      memberVector.addElement( m );
	  } else {
	    memberAdded( place, m );
	  }
        }
        bin.skipMarks();

        // Now for each place attribute

        bin.loadMark();
        STExtendedAttribute attr;
        // Each attribute is reported on the subscribed member as its own event, in stream order.
        for (int i = 0; i < attNo; i++) {
	  attr = new STExtendedAttribute( bin );

	   member.processPlacesEvent( new PlaceMemberEvent( member,
		  -2147483647, attr ));
        }

        bin.skipMarks();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      // Users collected from the whole snapshot are sent in a single SectionEvent on the
      // subscribed member, not to each user's own section.
      if( ! memberVector.isEmpty() ){
	  int size =  memberVector.size();
	  UserInPlace[] u = new UserInPlace[ size ];
	  memberVector.copyInto( u );

	  member.processPlacesEvent
	      (
		  new SectionEvent(member,
		      -2147483647, u )
	      );
      }
    }

    // reply to a subscribe request
    private void handleSubscribe(Place place, NdrInputStream bin)
    {
      int reason;
      PlaceMember member;
      Integer memberId;
      int itemId;


      try {
        memberId = new Integer(bin.readInt());
        itemId = bin.readInt();
        reason = bin.readInt();
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      // The waiting entry is removed and its stored request id compared with the one in the reply;
      // a reply with a different id is ignored.
      if (place.removeWaitingSubscriber(memberId) != itemId)
        return;

      member = place.getMember(memberId);
      if (member == null) {
        Debug.println("Places: Subscribe failed on an unknown member");
        return;
      }

      // The reason from the server is passed to the member as it is, success or failure.
      member.processPlacesEvent(new PlaceMemberEvent(member, -2147483645, reason));
    }

    // Removed one event. (removed by the server)
    private void handleUnsubscribe(Place place, NdrInputStream bin)
    {
      Integer memberId;
      try {
        memberId = new Integer(bin.readInt());
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      // The server dropped this subscription, so both the subscription and the member are removed
      // before listeners hear of it.
      place.removeSubscriber(memberId);
      PlaceMember deletedMember = place.removeMember(memberId);
      if (deletedMember == null) {
        Debug.println("Places: unsubscribe failed on an unknown member");
      } else {
        // Event target depends on the kind: a user is reported to its own section, while a section
        // or activity is reported to the place.
        if (deletedMember instanceof UserInPlace) {
          UserInPlace user = (UserInPlace) deletedMember;
          PlaceMember section = user.getSection();
	  section.processPlacesEvent(new SectionEvent(section, -2147483646, user));
        } else if (deletedMember instanceof Section) {
          Section section = (Section) deletedMember;
	  place.processPlacesEvent(new PlaceEvent(place, -2147483638, section));
        } else if (deletedMember instanceof Activity) {
          Activity activity = (Activity)deletedMember;
	  place.processPlacesEvent(new PlaceEvent(place, -2147483640, activity));
        } else {
          Debug.println("Places: Unknown member unsubscribed");
        }
      }

    }

    

    //event on a subscribed member: member added, member deleted,
    //attribute updated or attribute deleted
    private void handleEventOnSubscribedMember(Place place, NdrInputStream bin)
    {
      Integer pId;
      PlaceMember member;
      short mtype;
      try {
        // The event kind comes first, then the id of the subscribed member the event applies to.
        mtype = bin.readShort();
        pId = new Integer(bin.readInt());
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return;
      }

      // Ignore events on members we are not subscribed to.
      if (!place.isSubscribed(pId)) {
        return;
      }

      // The subscribed member is looked up once and used as the target of the delete and attribute
      // events below.
      member = place.getMember(pId);

      // Kind 0 adds a member under this parent; kinds 1, 4 and 3 handle member deletion, attribute
      // update and attribute removal; any other kind is ignored.
      if (mtype == 0){
	PlaceMember newMember = loadMember(place, bin, pId);
        if (newMember != null)
          memberAdded(place, newMember);
        else
          Debug.println( "Places: Type mismatch on add member" );
      }
      else if (mtype == 1) {
        Integer memberId;
        try {
          memberId = new Integer(bin.readInt());
        } catch(IOException ioe) {
          ioe.printStackTrace();
          return;
        }
        // A user deletion is reported as a SectionEvent on the parent, which is cast to Section,
        // while a section or activity deletion produces a PlaceEvent; in every case the event is
        // delivered to the parent member.
        PlaceMember deletedMember = place.removeMember(memberId);
        if (deletedMember == null)
          return;
        PlacesEvent e = null;
        if (deletedMember instanceof UserInPlace) {
          UserInPlace user = (UserInPlace) deletedMember;
	  e = new SectionEvent((Section)member, -2147483646, user);
        } else if (deletedMember instanceof Section) {
	  e = new PlaceEvent(place, -2147483638, (Section)deletedMember);
        } else if (deletedMember instanceof Activity) {
	  e = new PlaceEvent(place, -2147483640, (Activity)deletedMember);
        } else {
          Debug.println("Places: Unknown member on delete member");
          return;
        }
        member.processPlacesEvent(e);
      }
      else if (mtype == 4) {
        STExtendedAttribute attr;

        try {
          // The attribute is decoded from the stream and reported to the subscribed member with
          // the same event id the snapshot uses for its attributes.
          attr = new STExtendedAttribute(bin);
          // closure type, not used
          bin.readInt();
        } catch(IOException ioe) {
          ioe.printStackTrace();
          return;
        }

	member.processPlacesEvent(new PlaceMemberEvent(member, -2147483647, attr));
      }
      else if (mtype == 3) {
        int code;
        try {
          // The removed attribute's code is reported and the int that follows it is discarded.
          code = bin.readInt();
          bin.readInt();
        } catch(IOException ioe) {
          ioe.printStackTrace();
          return;
        }

	member.processPlacesEvent(new PlaceMemberEvent(member, -2147483646, code));
      }
    }


    /** Load a new placemember from the stream.
     */
    private PlaceMember loadMember( Place place, NdrInputStream bin,
				    Integer    parentId )
    {
      PlaceMember member = null;
      try {
        // Each member is a marked block starting with its id and a short kind, so skipMarks at the
        // end skips fields this code does not read and the next member starts at the right place.
        bin.loadMark();
        Integer pId = new Integer(bin.readInt());
        short memberType = bin.readShort();
        switch (memberType) {
	case 2:
          int activityList = bin.readInt();
	  Section mySection = place.getMySection();

	  // When the id is the local user's current section, the existing Section object is reused so
	  // references already held to it stay valid.
	  if( pId.equals( mySection.getMemberId() ) ){
	    member = mySection;
	  }
	  else {
	    member = new Section( getSession(), place, pId, activityList );
	  }
          break;

        case 4:
	  int activityType;
	  byte[] params;
	  Integer creatorId;
	  boolean flag;
          activityType = bin.readInt();
          params = bin.readBytes();
          creatorId = new Integer( bin.readInt() );
          flag = bin.readBoolean();
	  // The activity counts as mine when its creator id equals the local user's member id set in
	  // handleEntered.
	  boolean mine = place.getMyselfInPlace().getMemberId().equals( creatorId );

	  member = new Activity( getSession(), place, pId, activityType,
				 params, mine, flag );

          break;

        case 3://item type indicating a user in the place
          STId id = new STId( bin );
          String loginId = bin.readUTF();
          // The login id string is combined with the community name from the STId just read.
          STLoginId login = new STLoginId(loginId, id.getCommunityName());
          String userDisplayName = bin.readUTF();
          short state = bin.readShort();
          int userType = bin.readInt();

	  Integer  secId;

	  // Channels with protocol version 5 or later carry the user's section id; older ones do not,
	  // and the parent id passed in is used instead.
	  if( place.getChannel().getProtocolVersion() >= 5 )
	      secId = new Integer(bin.readInt());
	  else
	      secId = parentId;

	  Section section = (Section) place.getMember( secId );

	  MyselfInPlace myself = place.getMyselfInPlace();

          // For the local user's own id, MyselfInPlace is reused and only its section is updated,
          // instead of creating a second object for the same member.
          if( pId.equals( myself.getMemberId() ) ){
	    myself.m_section = section;
	    member = myself;
	  }
	  else {
	    member = new UserInPlace(getSession(), pId, place, section, id, userDisplayName,
				   login, state, userType);
	  }

          break;

        // A place record only triggers a PlaceEvent with the place's properties and current
        // section; member stays null, so nothing is added and null is returned.
        case 1:
          String placeName = bin.readUTF();
          boolean publishing = bin.readBoolean();
          boolean toStage = bin.readBoolean();
          int creationMode = bin.readInt();
          String displayName = bin.readUTF();
          place.processPlacesEvent(new PlaceEvent(place, -2147483647,
                                                  placeName, place.getMySection(),
                                                  place.getEncLevel(),
                                                  toStage, publishing, creationMode, displayName) );
          break;
        }

        /** If there is more data left in the mark clear it. */
        bin.skipMarks();
      } catch(IOException ioe) {
          ioe.printStackTrace();
          return null;
      }

      // Only sections, activities and users are added to the place; a place record, an unknown
      // kind or a read failure returns null.
      if (member != null) {
        place.addMember(member);
      }
      return member;
    }

    private void memberAdded(Place place, PlaceMember member)
    {
      if (member == null) {
        Debug.println("Places: OnAddMember with a null member.");
        return;
      }

      // A single new user is reported as a one-element array to the user's own section; activities
      // and sections are reported to the place, each with its own event id.
      if (member instanceof UserInPlace) {
        UserInPlace user = (UserInPlace) member;
        UserInPlace[] users = new UserInPlace[1];
        users[0] = user;
        PlaceMember section = user.getSection();
	section.processPlacesEvent(new SectionEvent(section, -2147483647, users));
      } else if (member instanceof Activity) {
        Activity activity = (Activity) member;
	place.processPlacesEvent(new PlaceEvent(place, -2147483642, activity));
      } else if (member instanceof Section) {
	place.processPlacesEvent(new PlaceEvent(place, -2147483639, (Section)member));
      }
    }

    // A service is available.
    public void serviceAvailable( ServiceEvent evt )
    {
      // Only the service type that place channels are opened with counts; availability of other
      // services is ignored.
      if( evt.getServiceType() != -2147483614 )
        return;

      m_serviceUp = true;
      sendEvent( new PlacesServiceEvent(this, -2147483647) );
    }

    private Channel createPlacesChannel( Place place )
    {
      //Enter message
      //create enter packet and put into it the following fields

      NdrOutputStream output = new NdrOutputStream();
      try {
        // The enter packet holds the place name, its display name and its place type, in that
        // order.
        output.writeUTF(place.getName());
        output.writeUTF(place.getDisplayName());
        output.writeInt(place.getPlaceType());
      } catch(IOException ioe) {
        ioe.printStackTrace();
        return null;
      }

      // Version 5 is requested; loadMember reads a user's section id only when the channel reports
      // version 5 or later.
      int ver = 5;

      Channel channel =
	  m_cnlService.createChannel( -2147483614,
				      33,
				      ver,
				      place.getRequestedEncLevel(),
				      output.toByteArray(),
				      null
	      );

      // The listener is attached before open so that the open result and later messages on this
      // channel reach this object.
      channel.addChannelListener(this);

      channel.open();

      return channel;
    }


    private Place getPlace(Integer id)
    {
      // Searches a copy of m_places for the place with the given id by a linear scan; places still
      // in m_waitingPlaces are never found, so requests made before the channel opens are dropped
      // by every caller.
      Place value = null;
      Hashtable clone = (Hashtable) m_places.clone();
      Enumeration values = clone.elements();
      while (values.hasMoreElements()) {
	Place p = (Place)values.nextElement();
        if (p.getPlaceId().equals(id)) {
          value = p;
          break;
        }
      }
      return value;
    }

    // 3 = place, 2 = section, 1 = user, -1 = unknown
    private int getScope(Place place, Integer id)
    {
      // Example: id 0 gives 3 without any lookup; an unknown id is logged and gives -1; a known
      // member that is neither a Section nor a UserInPlace, such as an Activity, also gives -1.
      int scope = -1;

      if (id.intValue() == 0)
        scope = 3;
      else {
        PlaceMember m = place.getMember(id);
	if (m == null) {
	  Debug.println("Places: Got a message to an unknown destination");
	  return scope;
	}

        if (m instanceof Section)
          scope = 2;
        else if (m instanceof UserInPlace)
          scope = 1;
        else
          Debug.println("Places: can't get the message scope.");
      }

      return scope;
    }

    ////////////////////////////////////////////////////////////////////////
    //                                                                    //
    // Dispatching methods implementations                                //
    //                                                                    //
    ////////////////////////////////////////////////////////////////////////

    //process on events coming from Places Objects
    public void processSTEvent( STEvent event )
    {
      // Places events are handled here and never reach the base class; every other event is passed
      // to it.
      if( event instanceof PlacesEvent )
        processPlacesEvent( (PlacesEvent) event );
      else
        super.processSTEvent( event );
    }

    /** Routes a places event to the handler for its type. */
    protected void processPlacesEvent (PlacesEvent event)
    {
      // Dispatch is by event class; an event of none of the four classes is ignored.
      if( event instanceof PlaceEvent )
        processPlaceEvent( (PlaceEvent) event );
      else if( event instanceof PlaceMemberEvent )
        processPlaceMemberEvent( (PlaceMemberEvent) event );
      else if( event instanceof SectionEvent )
        processSectionEvent( (SectionEvent) event );
      else if( event instanceof MyselfEvent )
        processMyselfEvent( (MyselfEvent) event );
    }

    protected void processPlaceEvent( PlaceEvent event )
    {
      // Ids 1 to 8 are requests coming from place objects. Events this class creates carry the
      // large negative ids, which none of these switches match, and ids not listed are left
      // unconsumed.
      switch( event.getId() ){
      case 1:
	enterPlace( (Place) event.getSource() );
	event.setConsumed( true );
	break;
      case 2:
        leavePlace(event.getPlaceId(), event.getReason());
	event.setConsumed( true );
	break;
      case 4:
        addActivity( event.getPlaceId(),
		     event.getType(),
		     event.getData() );
	event.setConsumed( true );
	break;
      case 5:
        invite15Client(event.getPlaceId(), event.getUser(),
                       event.getInviteText(), event.getAutoInvite());
        event.setConsumed(true);
	break;
      case 6:
        // Allowed users set at place level are sent with section id 0, which the server side and
        // the failure handlers treat as the place itself.
        addAllowedUsers( event.getPlaceId(),
                         new Integer(0),
			 event.getAllowedUsers() );
	event.setConsumed( true );
	break;
      case 7:
        removeAllowedUsers( event.getPlaceId(),
                            new Integer(0),
			    event.getAllowedUsers() );
	event.setConsumed( true );
	break;
      case 8:
	setMyIdInActivity(event.getPlaceId(),
			  event.getActivityId(),
			  event.getIdInActivity());
	event.setConsumed( true );
	break;
      }
    }

    protected void processPlaceMemberEvent( PlaceMemberEvent event )
    {
      // Each request id is handed to the matching request method with the place and member ids
      // from the event and is then marked consumed.
      switch( event.getId() ){
      case 1:
        subscribeOnMember(event.getPlaceId(), event.getMemberId());
	event.setConsumed( true );
	break;
      case 2:
        unsubscribeOnMember(event.getPlaceId(), event.getMemberId());
	event.setConsumed( true );
	break;
      case 3:
        sendText(event.getPlaceId(), event.getMemberId(), event.getText());
	event.setConsumed( true );
	break;
      case 4:
        sendData(event.getPlaceId(), event.getMemberId(), event.getType(), event.getData());
	event.setConsumed( true );
	break;
      case 5:
        setAttribute(event.getPlaceId(), event.getMemberId(), event.getAttribute());
	event.setConsumed( true );
	break;
      case 6:
	  removeAttribute(event.getPlaceId(), event.getMemberId(), event.getAttributeKey());
	event.setConsumed( true );
	break;
      case 7:
        getAttributeContent(event.getPlaceId(), event.getMemberId(),
			    event.getAttributeKey());
        event.setConsumed( true );
	break;
      case 8:
        // Answers with a new event on the member itself that carries the listener taken from the
        // request event.
        PlaceMember member = event.getMember();
        member.processPlacesEvent(
           new PlaceMemberEvent(   member,
	     -2147483638,
	     event.getListener()
	     )
           );
	event.setConsumed( true );
	break;
      }
    }

    protected void processSectionEvent( SectionEvent event )
    {
      // Unlike the place-level cases, the section id comes from the event, so allowed users are
      // changed for that section only.
      switch( event.getId() ){
      case 1:
        addAllowedUsers(event.getPlaceId(), event.getSectionId(),
			event.getAllowedUsers()
			);

	event.setConsumed( true );
	break;
      case 2:
        removeAllowedUsers(event.getPlaceId(), event.getSectionId(),
			   event.getAllowedUsers()
			   );

	event.setConsumed( true );
	break;
      }
    }

    protected void processMyselfEvent( MyselfEvent event )
    {
      // Only the change-section request is handled; other ids stay unconsumed.
      switch( event.getId() ){
      case 1:
        changeSection(event.getPlaceId(), event.getSectionId());
	event.setConsumed( true );
	break;
      }
    }


    // Entered places, keyed by their channel
    private Hashtable      m_places = new Hashtable();

    // Places whose channel is still opening, keyed by their channel
    private Hashtable m_waitingPlaces = new Hashtable();

    /**
     * Used only to create place channels; may stay null until componentLoaded supplies it.
     */
    private ChannelService m_cnlService;
    /**
     * Source of login and service-sensing callbacks; when it is null, the constructor and stop
     * leave listeners untouched.
     */
    private CommunityService m_commService;
    /**
     * Set by serviceAvailable, cleared by loggedOut and by the special close reason in
     * channelClosed; componentLoaded reads it to decide whether to sense the service.
     */
    private boolean m_serviceUp = false;
    /**
     * Set only by stop while the community service exists, so start knows the listeners must be
     * added again.
     */
    private boolean m_listenersRemoved = false;
}
