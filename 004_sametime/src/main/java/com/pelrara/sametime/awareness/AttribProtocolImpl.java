package com.pelrara.sametime.awareness;

import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.types.STExtendedAttribute;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements the AttributeProtocol.
 *  - processes the STEvents.
 *  - handles the relevant incoming messages.
 */

public class AttribProtocolImpl implements AttributeProtocol
{
  /** Reference to the parent awareness impl */
  private AwarenessImpl              m_wioImpl;
  
  /** List of my attribute */
  private Hashtable                 m_attributeList     = new Hashtable();

  /** Pending attribute */
  private Vector                    m_pendingAttributeList = new Vector();

  /** List of the filter on attributes */
  private int[]                     m_filter;

  /**
   * Constructor
   * @param wioImpl Reference to the AwarenessImpl.
   */
  public AttribProtocolImpl( AwarenessImpl wioImpl )
  {
    this.m_wioImpl = wioImpl;
  }

  /**
   * Process STEvent - concerenes with attribute protocol.
   * This method is called by AwarenessImpl.processSTEvent(), this method processes
   * events concerns with Attribute Protocol.
   * @param event the AttributeEvent to process.
   */
  public void processSTEvent( STEvent event )
  {
    // Only AttributeEvents are handled. Anything else is left unconsumed for other handlers.
    if( !( event instanceof AttributeEvent ) )
    {
      return;
    }

    AttributeEvent attributeEvent = (AttributeEvent)event;
    switch( attributeEvent.getId() )
    {
      case 201: // set attribute
        setMyAttribute( attributeEvent.getAttribute() );
        attributeEvent.setConsumed( true );
        break;
      case 202: // remove attribute
        removeMyAttribute( attributeEvent.getAttributeKey() );
        attributeEvent.setConsumed( true );
        break;
      case 203: // set attribute filter
        setFilter( attributeEvent.getFilter() );
        attributeEvent.setConsumed( true );
        break;
      // Unlike the other cases, this one leaves the event unconsumed.
      case 204: // get attribute content
        getAttributeContent( attributeEvent.getObjectId(),
                             attributeEvent.getAttributeKey(),
                             attributeEvent.getRequestId() );
        break;
      case 205: // add to filter
        addToFilter( attributeEvent.getFilter() );
        attributeEvent.setConsumed( true );
        break;
      case 206: // remove from filter
        removeFromFilter( attributeEvent.getFilter() );
        attributeEvent.setConsumed( true );
        break;
    }
  }

  /**
   * Handle incoming messages
   * @param msgType the message type to process.
   * @param payload the message data.
   * @param payloadCompressed true if the payload is compressed.
   */
  public void handleMsg( short msgType, byte[] payload, boolean payloadCompressed )
  {
    switch( msgType )
    {
      case 601: // attribute changed
        attributeChanged( payload );
        break;

      case 602: // attribute deleted
        attributeDeleted( payload );
        break;

      // For 605 the key is matched against the pending set-attribute list. For 606 only the key is
      // reported.
      case 605:
      case 606:
        attributeSuccessResponse( msgType, payload );
        break;

      // For 603 the pending attribute with that key is dropped. For 607 only the key and error are
      // reported.
      case 603:
      case 607:
        attributeFailResponse( msgType, payload );
        break;

      // This is the same type as the outgoing get-content request. Here it is another client
      // asking for one of this client's attributes.
      case 204: // get attribute content request
        respondToGetContentRequest( payload );
        break;

      case 609: // get attribute content succeeded
        getContentSuccess( payload );
        break;

      case 608: // get attribute content failed
        getContentFailed( payload );
        break;
    }
  }

  /**
   * Set my own attribute
   * Send message to the Server
   * @param attribute the attribute to set.
   */
  private void setMyAttribute( STExtendedAttribute attribute )
  {
    // The attribute is queued even when the channel is closed, so resendAttributes can send it
    // later. It leaves the queue only when a 605 or 603 reply arrives with its key.
    m_pendingAttributeList.addElement( attribute );

    if( m_wioImpl.isChannelOpen() )
    {
      NdrOutputStream outputStream = new NdrOutputStream();

      try
      {
        // The serialized attribute is bounded by the awareness-wide maximum attribute size.
        attribute.dump( outputStream, m_wioImpl.m_maxAttributeSize );
      }
      catch( IOException e )
      {
        e.printStackTrace();
      }

      m_wioImpl.m_channel.sendMsg(
        (short)201,
        outputStream.toByteArray(),
        false );
    }
  } // setMyAttribute

  /**
   * Remove my own attribute
   * Send message to the Server
   * @param key the key of the attribute to remove.
   */
  private void removeMyAttribute( int key )
  {
    // With no channel the key is removed from the local table only and no server round trip
    // happens.
    m_attributeList.remove( new Integer( key ) );
    if( !m_wioImpl.isChannelOpen() )
    {
      return;
    }

    NdrOutputStream   outputStream = new NdrOutputStream();
    try
    {
      // startMark and dumpMarks frame the payload. The receiving side opens it with loadMark.
      outputStream.startMark();
      outputStream.writeInt( key );
      outputStream.dumpMarks();
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }

    m_wioImpl.m_channel.sendMsg(
      (short)202,
      outputStream.toByteArray(),
      false );
  } // removeMyAttribute

  /**
   * Set the attributes filter.
   * @param filter the Filter to set.
   */
  private void setFilter( int[] filter )
  {
    // The filter is stored even while offline, so the no-argument setFilter can send it again
    // later.
    m_filter = filter;

    if( m_wioImpl.isChannelOpen() )
    {
      // Send filter msg to server
      NdrOutputStream   outputStream = new NdrOutputStream();

      try
      {
        outputStream.startMark();
        // The wire layout is the count followed by each attribute key.
        outputStream.writeInt( filter.length );
        for( int i = 0; i < filter.length; i++ )
        {
          outputStream.writeInt( filter[i] );
        }
        outputStream.dumpMarks();
      }
      catch( IOException e )
      {
        e.printStackTrace();
      }

      m_wioImpl.m_channel.sendMsg(
        (short)203,
        outputStream.toByteArray(),
        false );
    }

    // Clear the attributes map of all the watched users,
    // it is no longer valid.
    Enumeration users = m_wioImpl.m_watchedEntities.getUsers();
    // The user enumeration can be null, for example when nobody is watched.
    if( null != users )
    {
        while( users.hasMoreElements() )
        {
            WioObject entity = (WioObject)users.nextElement();

            entity.getWatchedObject().getAttributes().clear();
        }
    }
  } // setFilter

  /**
   * Add attributes to the filter.
   * @param filter the filter to add to the current fiter.
   */
  private void addToFilter( int[] filter )
  {

    // With no filter yet, the argument becomes the filter as given, with no duplicate removal.
    if( null == m_filter )
    {
      setFilter( filter );
      return;
    }

    // Check if 'filter' param is a subset of the 'm_filter'
    // Create a new filter consist from filter-param 
    int[] newFilter = new int[ m_filter.length + filter.length ];
    // newFilter is sized for the worst case, with the old keys first and new keys appended from
    // index j. Example: m_filter {1,2} and filter {2,3} give {1,2,3,0} with j=3, trimmed to
    // {1,2,3}.
    boolean found = false;
    boolean addedNewFilterValue = false;
    int j = m_filter.length;
    System.arraycopy( m_filter, 0, newFilter, 0, m_filter.length );
    
    for( int i = 0; i < filter.length; i++ )
    {
      for( int k = 0; k < m_filter.length; k++ )
      {
        // Keys are compared against m_filter only, so a key repeated in the argument but absent
        // from m_filter is appended twice.
        if( filter[i] == m_filter[k] )
        {
          // the attribute exist in the list
          found = true;
          break;
        }
      }

      if( !found )
      {
        // we have new filter-item
        newFilter[j] = filter[i];
        j++;
        addedNewFilterValue = true;
      }

      found = false;
    }
    
    // If nothing new was added, nothing is sent and the watched attribute caches are kept.
    if( addedNewFilterValue )
    {
      // resize the filter array 
      int[] tempFilter = new int[j];
      System.arraycopy( newFilter, 0, tempFilter, 0, j );
      
      // update the new filter:
      setFilter( tempFilter );
    }
  }

  /**
   * Remove attributes from the filter.
   * @param filter the filter items to remove from the current fiter.
   */
  private void removeFromFilter( int[] filter )
  {
    // remove the values in filter from my_filter
    // if there is no filter currently defined
    // there is nothing to remove
    if( null == m_filter )
    {
        return;
    }

    int[] newFilter = new int[m_filter.length];
    boolean found = false;
    boolean filterValueRemoved = false;
    int j = 0;
    
    // Order is preserved. Example: m_filter {1,2,3} minus {2} gives {1,3}. Removing every key
    // sends an empty filter (count 0).
    for( int i = 0; i < m_filter.length; i++ )
    {
      for( int k = 0; k < filter.length; k++ )
      {
        if( filter[k] == m_filter[i] )
        {
          found = true;
          filterValueRemoved = true;
          break;
        }
      }

      if( found )
      {
        found = false;
        continue;
      }
      
      // add the values which were not removed
      newFilter[j] = m_filter[i];
      j++;
    }
    
    // If no key matched, the server is not contacted and the caches are kept.
    if( filterValueRemoved )
    {
      // We had some values he wish to remove, so now
      // we recrate the filter array
      int[] tempFilter = new int[j];
      System.arraycopy( newFilter, 0, tempFilter, 0, j );
      
      // Update the filter to remove the filter values
      // and be in synch with the server
      setFilter( tempFilter );
    }

  }

  /** 
   * Ask for attribute content. 
   * @param obj the object to get content for.
   * @param attrKey the attribute key to get.
   * @param rqId the request Id.
   */
  private void getAttributeContent( STObject obj,
                                    int attrKey,
                                    int rqId )
  {
    // While offline the request is dropped silently and no reply event follows.
    if( !m_wioImpl.isChannelOpen() )
    {
      return;
    }
    
    NdrOutputStream outputStream = new NdrOutputStream();

    // The object must already be in the watched entities; its entry is dereferenced without a
    // check.
    STWatchedObject object = ( m_wioImpl.m_watchedEntities.getObj( obj.getId() ) ).getWatchedObject();

    short type = m_wioImpl.m_objectFactory.getType( object );

    try
    {
      outputStream.startMark();
      // The wire layout is object type, id, attribute key, request id. respondToGetContentRequest
      // parses it in this order.
      outputStream.writeShort( type );
      obj.getId().dump( outputStream );
      outputStream.writeInt( attrKey );
      outputStream.writeInt( rqId );
      outputStream.dumpMarks();
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }

    m_wioImpl.m_channel.sendMsg(
      (short)204,
      outputStream.toByteArray(),
      false );
  }

  /**
   * AttributeChanged incoming message
   * @param data the payload message data.
   * @see #sendEvent(STEvent)
   */
  private void attributeChanged( byte[] data )
  {
    NdrInputStream   inputStream = new NdrInputStream( data );
    try
    {
      inputStream.loadMark();
      // The object type is read only to advance the stream.
      inputStream.readShort();

      STId id = new STId( inputStream );
      STExtendedAttribute attribute = new STExtendedAttribute( inputStream );

      WioObject object = m_wioImpl.m_watchedEntities.getObj( id );

      STWatchedObject stObject = object.getWatchedObject();
      // The cache is updated before notifying, so the clone taken in notifyAtrributeChange already
      // holds the new attribute.
      stObject.getAttributes().put( new Integer( attribute.getKey() ), attribute );

      // AttributeChange: send to all watching sessions
      // - if they are visible
      notifyAtrributeChange( (short)601, object, new STExtendedAttribute[] { attribute } );
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }

  /**
   * AttributeDeleted incoming message
   * @param data the payload message data.
   * @see #sendEvent(STEvent)
   */
  private void attributeDeleted( byte[] data )
  {
    NdrInputStream inputStream = new NdrInputStream( data );
    try
    {
      inputStream.loadMark();
      inputStream.readShort();
      STId id = new STId( inputStream );
      int key = inputStream.readInt();

      WioObject object = m_wioImpl.m_watchedEntities.getObj( id );

      STWatchedObject stObject = object.getWatchedObject();
      // The key is removed before notifying, so the cloned snapshot no longer contains it.
      stObject.getAttributes().remove( new Integer( key ) );
      // AttributeDeleted: send to all watching sessions
      // - if they are visible
      notifyAtrributeChange( (short)602, object, new Integer( key ) );
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }

  /** 
   * Attribute request was successfull
   * @param msgType The message type
   * @param data the payload message data.
   */
  private void attributeSuccessResponse( short msgType, byte[] data )
  {
    NdrInputStream inputStream = new NdrInputStream( data );
    try
    {
      inputStream.loadMark();

      int key = inputStream.readInt();
      AttributeEvent event;
      if( msgType == 605 )
      {
        Integer keyObj = new Integer( key );
        STExtendedAttribute attrib = null;

        // Only the first pending attribute with this key is taken.
        for( int i = 0; i < m_pendingAttributeList.size(); i++ )
        {
          STExtendedAttribute curAttrib = (STExtendedAttribute)m_pendingAttributeList.elementAt( i );

          if( curAttrib.getKey() == key )
          {
            attrib = curAttrib;
            m_pendingAttributeList.removeElementAt( i );
            break;
          }
        }

        if( null != attrib )
        {
          m_attributeList.put( keyObj, attrib );
        }
        event = new AttributeEvent( this, msgType, attrib );
      }
      else
      {
        event = new AttributeEvent( this, msgType, key );
      }

      sendEvent( event );
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }

  /** 
   * Attribute request was failed
   * @param msgType The message type
   * @param data the payload message data.
   * @see #sendEvent(STEvent)
   */
  private void attributeFailResponse( short msgType, byte[] data )
  {
    NdrInputStream inputStream = new NdrInputStream( data );
    try
    {
      inputStream.loadMark();

      int key = inputStream.readInt();
      int error = inputStream.readInt();

      AttributeEvent event;

      // A failed set drops the pending attribute without adding it to m_attributeList.
      if( msgType == 603 )
      {
        STExtendedAttribute attrib = null;
        for( int i = 0; i < m_pendingAttributeList.size(); i++ )
        {
          STExtendedAttribute curAttrib = (STExtendedAttribute)m_pendingAttributeList.elementAt( i );

          if( curAttrib.getKey() == key )
          {
            attrib = curAttrib;
            m_pendingAttributeList.removeElementAt( i );
            break;
          }
        }

        event = new AttributeEvent( this, msgType, attrib, error );
      }
      else
      {
        event = new AttributeEvent( this, msgType, key, error );
      }

      sendEvent( event );
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Notify the Attribute changed or the attribute deleted event.
   * @param type      The event type
   * @param entity    The entity to notify.
   * @param payload   The payload.
   * @see #generateEvent(short, Integer, STWatchedObject, Object)
   * @see #sendEvent(STEvent)
   */
  private void notifyAtrributeChange(
    short type,
    WioObject entity,
    Object payload )
  {
    // One clone is shared by all direct watchers, so later cache changes do not alter events
    // already dispatched.
    STWatchedObject object = 
      (STWatchedObject)entity.getWatchedObject().clone();

    for( Enumeration sessionsIds = entity.getWatchingSessions(); sessionsIds.hasMoreElements(); )
    {
      Integer sessionID = (Integer)sessionsIds.nextElement();

      Session session = m_wioImpl.m_watchedEntities.getSession( sessionID );
      // Sessions that are not visible receive no event.
      if( session.isVisible() )
      {
        STEvent event = generateEvent( 
                          type, 
                          sessionID, 
                          object, 
                          payload );

        sendEvent( event );
      }
    }
    
    for( Enumeration groups = entity.getWatchingGroups(); groups.hasMoreElements(); )
    {
        STGroup group = ( STGroup ) groups.nextElement();
        Enumeration sessionsEnum = m_wioImpl.m_watchedEntities.getGroup( group.getId() ).getWatchingSessions();

        // Each group gets its own copy carrying that group. The cast assumes that only users are
        // watched through groups.
        STWatchedUser user = (STWatchedUser)object.clone();
        user.setGroup( group );
        
        while( sessionsEnum.hasMoreElements() )
        {
            Integer sessionID = ( Integer ) sessionsEnum.nextElement();
        
            Session session = m_wioImpl.m_watchedEntities.getSession( sessionID );
            if( session.isVisible() )
            {
                STEvent event = generateEvent( 
                                  type, 
                                  sessionID, 
                                  user, 
                                  payload );
        
                sendEvent( event );
            }
        }
        
    }
  }

  /**
   * Respond to another client's request for attribute content.
   * @param data The payload data of the get-content message.
   * Response message is sent to the server.
   */
  private void respondToGetContentRequest( byte[] data )
  {
    NdrInputStream inputStream = new NdrInputStream( data );
    NdrOutputStream outputStream = new NdrOutputStream();
    // The error stays Integer.MIN_VALUE unless the attribute is known. Any miss is reported with
    // that value.
    int error = Integer.MIN_VALUE;
    // parse incoming
    try
    {
      inputStream.loadMark();

      // The requester's type and id are read only to skip past them.
      inputStream.readShort();
      new STId( inputStream );

      Integer key = new Integer( inputStream.readInt() );
      int rqId = inputStream.readInt();

      STExtendedAttribute attribute = (STExtendedAttribute)m_attributeList.get( key );
      if( null != attribute )
      {
        error = 0;
      }

      // send msg
      // temp data struct
      outputStream.startMark();
      outputStream.writeInt( error );
      outputStream.writeInt( rqId );
      outputStream.writeShort( WatchedObjectsFactory.USER_TYPE );
      // The reply identifies this client by its own login id, so the requester can match it to the
      // object it asked about.
      m_wioImpl.m_loginInfo.getId().dump( outputStream );
      outputStream.writeInt( key );
      // The attribute body is written only on success. The reader of 608 stops after the key.
      if( error == 0 )
      {
        attribute.dump( outputStream, 0 );
      }
      outputStream.dumpMarks();

      int msgType;
      // 609 and 608 are the types that getContentSuccess and getContentFailed parse.
      if( error == 0 )
      {
        msgType = 609;
      }
      else
      {
        msgType = 608;
      }

      // send msg
      m_wioImpl.m_channel.sendMsg(
        (short)msgType,
        outputStream.toByteArray(),
        false );
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Get the content of an attribute from the server - success
   * @see #sendEvent(STEvent)
   */
  private void getContentSuccess( byte[] data )
  {
    try
    {
      NdrInputStream inputStream = new NdrInputStream( data );
      inputStream.loadMark();

      // error should be return-value (0)
      Debug.stAssert( inputStream.readInt() == 0 );
      int rqId = inputStream.readInt();

      inputStream.readShort();

      STId id = new STId( inputStream );
      // The attribute key is skipped; the key is taken from the attribute that follows.
      inputStream.readInt();

      STExtendedAttribute attribute = new STExtendedAttribute( inputStream );
      // The id must belong to a watched object, or this dereference fails.
      STWatchedObject object = m_wioImpl.m_watchedEntities.getObj( id ).getWatchedObject();

      AttributeEvent event = new AttributeEvent( this, 
                                                 609,
                                                 rqId,
                                                 object,
                                                 attribute
                                               );

      sendEvent( event );
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Get the content of an attribute from the server - failed
   * @see #sendEvent(STEvent)
   */
  private void getContentFailed( byte[] data )
  {
    try
    {
      NdrInputStream inputStream = new NdrInputStream( data );
      inputStream.loadMark();

      // error should be != 0
      int error = inputStream.readInt();
      Debug.stAssert( error != 0 );
      int rqId = inputStream.readInt();

      inputStream.readShort();
      STId id = new STId( inputStream );

      int key = inputStream.readInt();
      STWatchedObject object = m_wioImpl.m_watchedEntities.getObj( id ).getWatchedObject();

      AttributeEvent event = new AttributeEvent( this, 
                                                 608, 
                                                 rqId,
                                                 object,
                                                 key,
                                                 error
                                               );

      sendEvent( event );
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }


  /**
   * generateEvent
   * @param type The event type
   * @param id   The session Id
   * @param object The watched object
   * @param payload The payload message data.
   * @see AttributeEvent
   */
  private AttributeEvent generateEvent( short type,
                                        Integer id,
                                        STWatchedObject object,
                                        Object payload )
  {
    AttributeEvent event;

    // For 601 the payload must be an STExtendedAttribute[], and for 602 an Integer. Any other type
    // yields null.
    switch( type )
    {
      case 601: // attribute changed
        event = new AttributeEvent(
          this,
          type,
          id,
          object,
          (STExtendedAttribute[])payload );
        break;

      case 602: // attribute deleted
        event = new AttributeEvent(
          this,
          type,
          id,
          object,
          ((Integer)payload).intValue() );
        break;

      default:
        event = null;
        Debug.println( "AttributeImpl: Failed to construct a AttributeEvent object" );
    }
    return event;
  }

  /**
   * Send event to the Application
   * @param event the attriibute event
   */
  private void sendEvent( STEvent event )
  {
    m_wioImpl.getSession().getDispatcher().sendEvent( event );
  }

  /**
   * Set m_filter into server
   * It will set the filter I had before.
   * @see #m_filter
   *
   */
  public void setFilter()
  {
    // This re-sends the stored filter and clears the watched attribute caches again. It does
    // nothing if no filter was ever set.
    if( null != m_filter )
    {
      setFilter( m_filter );
    }
  }

  /**
   * Send a snapshot of all attributes of a watched object in a
   * groups data Attributes event.
   */
  public void sendAttributesSnapshot( STWatchedObject object, Integer id )
  {
      int i = 0;

      // The array is sized from the map. Its order follows Hashtable enumeration, not insertion
      // order.
      STExtendedAttribute[] attributes = new STExtendedAttribute[object.getAttributes().size()];
      
      for( Enumeration attributesEnum = object.getAttributes().elements(); attributesEnum.hasMoreElements(); )
      {
          attributes[i++] = (STExtendedAttribute)(attributesEnum.nextElement());
      }
      
      sendEvent( new AttributeEvent( 
          this, 
          601, 
          id, 
          object, 
          attributes ) );
  }
  
  /**
   * Send a snapshot of all attributes of a watched object in a
   * groups data Attributes event.
   */
  private void sendAttributesSnapshot( STWatchedObject object )
  {
      Integer id = null;

      Enumeration sessions = null;
      // A user seen through a group is reported to that group's watchers. Anything else is
      // reported to the object's own watchers.
      if( object instanceof STWatchedUser && ((STWatchedUser)object).getGroup() != null )
      {
          STGroup group = ((STWatchedUser)object).getGroup();
          
          sessions = m_wioImpl.m_watchedEntities.getGroupWatchingSessions( group.getId() );
      }
      else
      {
          sessions = m_wioImpl.m_watchedEntities.getObjWatchingSessions( object.getId() );
      }
      while( sessions.hasMoreElements() )
      {
          id = (Integer)( sessions.nextElement() );
          
          Session session = m_wioImpl.m_watchedEntities.getSession( id ); 
          
          if( session.isVisible() )
          {
              sendAttributesSnapshot( object, session.getId() );
          }
      }
      
      

  }
  
  /**
   * Send a snapshot of all attributes of a set of watched objects in a
   * groups data Attributes event.
   */
  public void sendAttributesSnapshot( Vector objects )
  {
      for( Enumeration objectsEnum = objects.elements(); objectsEnum.hasMoreElements(); )
      {
          sendAttributesSnapshot((STWatchedObject)( objectsEnum.nextElement() ) );
      }
     
  }

  
  /**
   * Resend all attributes in my m_attributeList table
   */
  public void resendAttributes()
  {
  	// The pending list is copied and cleared first, because setMyAttribute re-queues every
  	// attribute it sends.
  	Vector vec = (Vector) m_pendingAttributeList.clone();
	m_pendingAttributeList.removeAllElements();
    Enumeration attributesEnum = m_attributeList.elements();
    
    while( attributesEnum.hasMoreElements() )
    {
      STExtendedAttribute attribute = (STExtendedAttribute)attributesEnum.nextElement();
      setMyAttribute( attribute );
    }
    // Confirmed attributes now wait in the pending list and return to m_attributeList only on a
    // 605 reply. The clear must follow the loop that enumerates them.
    m_attributeList.clear();
	// Attributes that were still pending before the call are resent after the confirmed ones.
	attributesEnum = vec.elements();
	while(attributesEnum.hasMoreElements())
    {
      STExtendedAttribute attribute = (STExtendedAttribute)attributesEnum.nextElement();
      setMyAttribute( attribute );
    }
  }

    
}
