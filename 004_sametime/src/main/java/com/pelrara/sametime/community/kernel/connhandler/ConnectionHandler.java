package com.pelrara.sametime.community.kernel.connhandler;

import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgIn;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgMultiCast;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgMultiSendOnCnls;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgOut;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.UtilLibrary;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.ConnectionFactory;
import com.pelrara.sametime.core.util.connection.ConnectionInfo;
import com.pelrara.sametime.core.util.connection.ConnectionListener;
import com.pelrara.sametime.core.util.connection.HttpConnection;
import com.pelrara.sametime.core.util.connection.RC2Connection;
import com.pelrara.sametime.core.util.connection.SocketConnection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConnectionHandler implements ConnectionListener
{
  private static final int  DEFAULT_ST_PORT                 = 1533;
  private static final int  DEFAULT_HTTP_PORT               = 8082;
  private static final long DEFAULT_CONNECT_TIME_OUT        = 5000;
  private static final long DEFAULT_KEEP_ALIVE_RATE         = 60000;

  private static final byte KEEP_ALIVE_MASK                 = (byte)0x80;  // 1000 0000
  private static final byte[] KEEP_ALIVE_MESSAGE            = new byte[]{KEEP_ALIVE_MASK};


  private static final int  LENGTH_BYTES                    = 4;
  private static final int  STATE_RECEIVE_FIRST_BYTE        = 0;  // check if it is a keep alive message
  private static final int  STATE_RECEIVE_LENGTH            = 1;  // receiving the length of the message
  private static final int  STATE_RECEIVE_MESSAGE           = 2;  // receiving the rest of the message

  private static final String CHANNEL_ID_PREFIX             = "@C ";

  private Connection        m_connection                    = null;
  private long              m_keepAliveRate                 = DEFAULT_KEEP_ALIVE_RATE;

  private Hashtable             m_masterChannelListeners    = new Hashtable();
  private CnlListenerTable      m_channelListeners          = new CnlListenerTable();

  private ConnectionFactory     m_connectionFactory;

  private byte              m_firstByte;
  private int               m_receiveState                  = STATE_RECEIVE_FIRST_BYTE;

  private boolean           m_encryptionRequired            = false;
  private byte[]            m_key                           = null;

  /**
   * Sets the master listener of a channel.
   *
   * @param channelID Master channel
   * @param channelListener master listener
   */
   public synchronized void setMasterCnlListener( int channelID, MasterCnlListener channelListener )
   {
     Integer channelKey = new Integer(channelID);
     m_masterChannelListeners.put(channelKey, channelListener);
   }


   /**
    *  Removes a master listener, together with the channels associated with it.
    */
   public synchronized void removeMasterCnlListener(int channelId)
   {
     Integer channelKey = new Integer(channelId);
     MasterCnlListener cl =
       (MasterCnlListener)m_masterChannelListeners.remove(channelKey);
     m_channelListeners.removeListener(cl);
   }


   /**
    *  Create a channel level message listener
    *
    *  @param listener listener
    */
   public synchronized void setListenerForCnl( int channelId, CnlMsgListener listener )
   {
     m_channelListeners.setListenerForCnl(channelId, listener);
   }


   /**
    *  release the channel resourses
    *
    *  @param channelId Channel ID
    */
   public synchronized void removeListenerForCnl( int channelId )
   {
     m_channelListeners.removeListenerForCnl(channelId);
   }


   /* Sets the rate in milliseconds, which is used to send heartbeat when connect
    * is in idle state (no data to be sent) Default value is 60 seconds. Pass -1 to
    * use default. Could be changed during online.
    *
    * @param keepAliveRate Rate to send heart beat messages in milliseconds
    */
   public synchronized void setKeepAliveRate( long keepAliveRate )
   {
     m_keepAliveRate = keepAliveRate;
     if ( m_connection != null )
     {
       m_connection.setKeepAliveParams( m_keepAliveRate, KEEP_ALIVE_MESSAGE );
     }
   }


   /*
    * This method is used connect to the server. Connect provides a list of
    * connection (already created) to be uses. this list is prioritized,
    * the first is the preferd one.
    *
    * @param hostName is the host name or IP address of the target server
    * @param connections A list of connection objects, ordered by priority
    * @param handshakeMessage this message to be cent to the server with in the
    *         connection call (before the onConnected is notified)
    * Note: any connection parameter (such as port # or connect timeout) should be set
    *     at the connection level - not in the connection handler.
    */
   public synchronized void connect(String           hostName,
                                    Connection[]     connections,
                                    VpkMsgOut        handshakeMessage )
   {
     Debug.stAssert( m_connection == null );
     if ( m_connection != null )
     {
       return;
     }

     if ( connections == null )
     {
       connections = createDefaultConnectionList();
     }

     if ( m_keepAliveRate == -1 )
     {
       m_keepAliveRate = DEFAULT_KEEP_ALIVE_RATE;
     }
     m_receiveState = STATE_RECEIVE_FIRST_BYTE;

     setBytesToReceive( 1 ); // the first byte might be a keep alive message

     synchronized( this )
     {
       m_connectionFactory = new ConnectionFactory();
       m_connectionFactory.connect( connections, hostName, toOpaque( handshakeMessage ), this );
     }
   }


   /*
    * This method closes the connection, or cancels a pending connect.
    */
   public synchronized void close( int closeReason )
   {
     if ( m_connectionFactory != null )
     {
       m_connectionFactory.cancelConnect();
     }

     if ( m_connection != null )
     {
       m_connection.close( closeReason );
       m_connection = null;
       m_key = null;
     }
   }

  /**
   * This method will get the local machine IP address binded for channels connections.
   *
   * If multiply IP addreses are associated - the smallest is returned.
   */
   public InetAddress getLocalAddress()
   {
    int  miniAddr = 0;
    int  addr;
    InetAddress[] localAddrs;

    try
    {
      localAddrs = getAllLocalAddresses();
    }
    catch( UnknownHostException e )
    {
      return null;
    }


    int index = 0;
    miniAddr  = UtilLibrary.intFromByteArray( localAddrs[index].getAddress() );

    for( int idx = 1; idx < localAddrs.length; idx++ )
    {
      addr  = UtilLibrary.intFromByteArray( localAddrs[idx].getAddress() );
      if( addr < miniAddr )
      {
       miniAddr   = addr;
       index = idx;
      }
    }

    Debug.println( 4, "Local machine IP " + localAddrs[index] );

    return localAddrs[index];
   }


  /**
   * this method will check whether the connection is ready for sending messages.
   * Used by client, who is expected to trigger "send", but only when the connection
   * is ready. Whether to call or not will depend on the onConnect() of disconect()
   * interface methods.
   */
   public synchronized boolean isReady()
   {
     return m_connection != null;
   }


  /**
   * Sending a message, with an option of hight priority.
   *
   * @param msg the message to be sent to the serve
   * @param priority non-zero value means high priority.
   */
  public synchronized boolean send( VpkMsgOut msg, byte priority )
  {
    if ( m_connection != null )
    {
      m_connection.sendMessage( toOpaque( msg ), priority);
      return true;
    }
    return false;
  }

  /**
   * Retrieve the <code>ConnectionInfo</code> object held by the current Connection
   *
   * @return the <code>ConnectionInfo</code>
   */
  public ConnectionInfo getConnectionInfo()
  {
    return m_connection == null ? null : m_connection.getConnectionInfo();
  }

  /**
   * triggers the switching of the connection to be encrypted using
   * RC2. This request is deferd to a state in which there is no pending receive()
   * requests (to avoid deadlocks). Then it will switch to the encrypted connection.
   *
   * May be called only after an onConnected() event has been received.
   */
  public void encryptConnection( byte[] key )
  {
    Debug.stAssert( m_key == null );
    if ( m_key != null )
    {
      return;
    }
    m_key = key;

    if ( m_receiveState == STATE_RECEIVE_FIRST_BYTE )
    {
      // the only state in which we have a blocking recieve on the old connection
      // is the first state. In any other state, we already have a waiting
      // recieve on the first state.

      createEncryptedConnection();
    }
    else
    {
      Debug.println( 4, "defering encrypted connection to next receive." );
      m_encryptionRequired = true;
    }
  }


  /////////////////////////////////////////////////////////////////
  // implementation of the ConnectionListener interface
  /////////////////////////////////////////////////////////////////

  /**
   * Called when the specified connection is closed.
   * The user should check the reason for closing (sent in the error parameter).
   *
   * @param error The reason the connection was closed.
   * @param connection The connection that have been closed.
   */
  public void onConnectionClosed( int error, Connection connection )
  {
    synchronized( this )
    {
      m_connection = null;
      m_connectionFactory = null;
    }

    Enumeration eNum = ((Hashtable)m_masterChannelListeners.clone()).elements();
    while( eNum.hasMoreElements() )
    {
      ((MasterCnlListener)eNum.nextElement()).onConnectionClosed(error, this);
    }
  }

  /**
   * Called when connection succeeds.
   *
   * @param newConnection The connection to be used.
   */
  public void onConnected( Connection newConnection )
  {
    synchronized( this )
    {
      m_connectionFactory = null;
      m_connection = newConnection;
      m_connection.setKeepAliveParams( m_keepAliveRate, KEEP_ALIVE_MESSAGE );
    }

    Enumeration eNum = ((Hashtable)m_masterChannelListeners.clone()).elements();
    while( eNum.hasMoreElements() )
    {
      ((MasterCnlListener)eNum.nextElement()).onConnected(this);
    }
  }

  /**
   * Called when the client fails to connect to a server.
   */
  public void onConnectFailed()
  {
    synchronized( this )
    {
      m_connectionFactory = null;
    }

    Enumeration eNum = ((Hashtable)m_masterChannelListeners.clone()).elements();
    while( eNum.hasMoreElements() )
    {
      ((MasterCnlListener)eNum.nextElement()).onConnectFailed(this);
    }
  }

  /**
   * Called when there is a protocol error; notifies all master listeners.
   */
  public void onProtocolErrorOccured()
  {
    Enumeration eNum = ((Hashtable)m_masterChannelListeners.clone()).elements();
    while( eNum.hasMoreElements() )
    {
      ((MasterCnlListener)eNum.nextElement()).onProtocolErrorOccured(this);
    }
  }

  /**
   * Called when data is received.
   * The data is expected to be processed immediately, and not stored.
   *
   * @param data The data.
   * @param connection The connection.
   */
  public void onReceive( byte[]        data,
                         Connection    connection )
  {
    if ( m_connection == null )
    {
      // we don't expect anything to arrive if the connection is close
      return;
    }

    switch (m_receiveState)
    {
      case STATE_RECEIVE_FIRST_BYTE:
        // the first byte can be either a keep-alive or a message length.
        // The differentiation is: the leftmost bit of a keep alive is 1,
        // while it is expected to be only 0 in any value of the message length

        Debug.stAssert( data.length == 1 );

        if ( (data[0] & KEEP_ALIVE_MASK) == 0 )
        {
          // not a keep-alive, so it must be first byte of length
          m_firstByte = data[0];
          m_receiveState = STATE_RECEIVE_LENGTH;
          setBytesToReceive( 3 );
        }
        // otherwise a keep alive - nothing to do
        break;

      case STATE_RECEIVE_LENGTH:
      {
        Debug.stAssert( data.length == 3 ); // we know this was requested in
        // the STATE_RECEIVE_FIRST_BYTE state

        int messageLength = m_firstByte & 0xFF;
        for ( int i = 0; i < data.length; ++i )
        {
          messageLength = ( messageLength << 8 ) | ( data[i] & 0xFF );
        }

        if (Debug.isDebugLevel(5))
        {
          Debug.println( 5, "Expected message length = " + messageLength );
        }

        m_receiveState = STATE_RECEIVE_MESSAGE;
        setBytesToReceive( messageLength );
        break;
      }

      case STATE_RECEIVE_MESSAGE:
      {
        try
        {
          VpkMsgIn message = new VpkMsgIn( data );
          m_receiveState = STATE_RECEIVE_FIRST_BYTE;
          setBytesToReceive( 1 ); // the first byte might be a keep alive message
          dispatchMessage( message );
        }
        catch( IOException e )
        {
          if(Debug.isDebug())
            Debug.printException(3, "ConHandler: error dispatching message: ", e);
          onProtocolErrorOccured();
        }

        // switch to encrypted connection if required.
        // defer it to here, since in the meantime we have a receive pending
        // on the plain connection in order not to create a deadlock on another
        // simultaneous send by the receive.
        if( m_encryptionRequired )
        {
          createEncryptedConnection();
          m_encryptionRequired = false;
        }

        break;
      }

      default:
        Debug.stAssert( false );
        break;
    } // switch()
  }

  public byte[] toOpaque( VpkMsgOut msg )
  {
    try
    {
      NdrOutputStream ndr = new NdrOutputStream();
      ndr.writeBytes( msg.toByteArray() );
      return ndr.toByteArray();
    }
    catch( IOException e )
    {
      Debug.stAssert( false );
    }
    return null;
  }


  /////////////////////////////////////////////////////////////////
  // Utility function
  /////////////////////////////////////////////////////////////////

  /**
   * Pre-request the number of bytes to be received. In most cases this
   * is hint only, but it is required in order to make sure that the keep
   * alive would not interrupt, while a multi-packet message is recieved..
   */
  private synchronized void setBytesToReceive( int numBytes )
  {
    if ( m_connection != null )
    {
      m_connection.setBytesToReceive( numBytes );
    }
  }

  private void dispatchMessage( VpkMsgIn msgIn  ) throws IOException
  {
    int channel = msgIn.getChannelId();
    CnlMsgListener cl = null;

    switch( msgIn.getType() )
    {
      // messages handled by the master listener of the channel
      case -32768:
      case -32767:
      case 2:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 17:
      case 24:
      case 26:
      case 30:
      case 31:
      case 37:
      case 38:
      {
        Integer key = new Integer( msgIn.getChannelId() );
        cl = (CnlMsgListener)m_masterChannelListeners.get( key );
        break;
      }

      case 3:
      {
        cl = m_channelListeners.getListenerForChannel( channel );
        if ( cl == null )
        {
          Integer key = new Integer( msgIn.getChannelId() );
          cl = (CnlMsgListener)m_masterChannelListeners.get( key );
        }
        break;
      }

      case 4:
      case 6:
      {
        cl = m_channelListeners.getListenerForChannel( channel );
        break;
      }

      case 5:
        dispatchMultiSendOnChannels( msgIn );
        return;

      case 25:
      {
        Enumeration eNum = ((Hashtable)m_masterChannelListeners.clone()).elements();

        while ( eNum.hasMoreElements() )
        {
          cl = (CnlMsgListener)eNum.nextElement();
          cl.onReceive( (VpkMsgIn)msgIn.clone() ); // need to clone so each VpkMsg has its own cursor
        }
        return;
      }

      case 34:
        Debug.stAssert( channel == 0 );
        dispatchMultiCast( msgIn );
        return;

      default:
      {
        Debug.println( "ConnectionHandler: Unknown message type " + msgIn.getType() );
        return;
      }
    }

    if ( cl != null )
    {
      cl.onReceive( msgIn );
    }
    else
    {
      Debug.println( "Message received on a non-existing channel: " + msgIn );
    }
  }

  private void dispatchMultiCast( VpkMsgIn msgIn  ) throws IOException
  {
    Debug.println( 5, "ConnectionHandler: Got MultiCast message" );
    Debug.stAssert( msgIn.readBoolean() );
    STUserInstance sender = new STUserInstance( msgIn );
    short type = msgIn.readShort();
    byte[] data = msgIn.readBytes();
    int channelCount = msgIn.readInt();
    // every channel id is a UTF string, which takes at least its 2 length bytes
    if ( channelCount < 0 || channelCount > msgIn.available() / 2 )
    {
      throw new IOException( "Invalid MultiCast channel count: " + channelCount );
    }
    String[] channels = new String[channelCount];

    for ( int i = 0; i < channels.length; i++ )
    {
      channels[i] = msgIn.readUTF();

      String prefix = channels[i].toUpperCase();

      if ( prefix.startsWith( CHANNEL_ID_PREFIX ) )
      {
        try
        {
          Integer key = Integer.valueOf( channels[i].substring( 3 ), 16 ); // skip the "@c " and parse hex string
          sendMultiCastMsgToListeners( key, sender, type, data );
        }
        catch ( NumberFormatException nfe )
        {
          Debug.printException( 3, "MultiCast Message", nfe );
        }
      }
      else
      {
        Debug.println( "Invalid MultiCast Channel id: " + channels[i] );
      }
    }
  }

  private void sendMultiCastMsgToListeners( Integer key, STUserInstance sender, short type, byte[] data ) throws IOException
  {
    CnlMsgListener l = (CnlMsgListener)m_masterChannelListeners.get( key );
    if ( l == null )
    {
      Debug.println( "MultiCast message received on a non-existing channel: " + key );
      return;
    }
    VpkMsgMultiCast vpkMultiCast = new VpkMsgMultiCast( key.intValue(), sender, type, data );
    l.onReceive( new VpkMsgIn( vpkMultiCast.toByteArray() ) );
  }

  private void dispatchMultiSendOnChannels( VpkMsgIn msgIn ) throws IOException
  {
    Hashtable hashtable;
    Vector    vChannel;
    CnlMsgListener l;
    Enumeration eNum;

    Debug.println( 5, "ConnectionHandler: Got multi-Send message" );
    int channelCount = msgIn.readInt();
    // every channel id takes 4 bytes of the message
    if ( channelCount < 0 || channelCount > msgIn.available() / 4 )
    {
      throw new IOException( "Invalid multi-Send channel count: " + channelCount );
    }
    int[] channels = new int[channelCount];

    for ( int i = 0; i < channels.length; i++ )
    {
      channels[i] = msgIn.readInt();
    }

    // get the raw user data
    byte[] data = new byte[msgIn.available()];
    msgIn.readFully( data );

    // filter channels by listeners
    hashtable = m_channelListeners.splitChListByListener( channels );

    eNum = hashtable.keys();

    while ( eNum.hasMoreElements() )
    {
      l = (CnlMsgListener)eNum.nextElement();
      vChannel  = (Vector)hashtable.get(l);

      l.onReceive( createMultiSendOnChannelMsg( vChannel, data ) );
    }
  }

  private VpkMsgIn createMultiSendOnChannelMsg( Vector vChannels, byte[] data )
  {
    byte[]       msg;
    VpkMsgIn  msgIn   = null;

    try
    {
      VpkMsgMultiSendOnCnls msgOut = new VpkMsgMultiSendOnCnls( vChannels, data );
      msg = msgOut.toByteArray();
      msgIn = new VpkMsgIn( msg );
    }
    catch ( IOException e )
    {
      Debug.stAssert( false );
    }

    return msgIn;
  }

  private Connection[] createDefaultConnectionList()
  {
    Connection[] connections =
    {
      new SocketConnection( DEFAULT_ST_PORT, DEFAULT_CONNECT_TIME_OUT ),
      new HttpConnection( DEFAULT_HTTP_PORT, DEFAULT_CONNECT_TIME_OUT )
    };

    return connections;
  }

  private  InetAddress[] getAllLocalAddresses() throws UnknownHostException
  {
      InetAddress[] addresses = null;

      try
      {
       String localHost  = InetAddress.getLocalHost().getHostName();
       Debug.println( 4, "Local Machine name = " + localHost );
       addresses = InetAddress.getAllByName( localHost );
       if ( addresses == null || addresses.length == 0 )
       {
         throw new UnknownHostException("Couldn't lookup " + localHost);
       }

       return addresses;
      }
      catch( Exception e )
      {
       if (e instanceof UnknownHostException)
       {
         throw (UnknownHostException)e;
       }
       throw new UnknownHostException("Exception during lookup: " + e);
      }
  }

  private void createEncryptedConnection()
  {
    Debug.println( 4, "ConnectionHandler: encrypting connection" );
    m_connection = new RC2Connection( m_connection, m_key );
  }

  public Connection getConnection()
  {
    return m_connection;
  }
}
