package com.pelrara.sametime.community.kernel.connhandler;

import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class CnlListenerTable
{
  private Hashtable m_listenerTable = new Hashtable();
  private Hashtable m_cnlTable      = new Hashtable();

  /**
   *  Sets which listener should be called every time a message in received on a specified channel
   *  @param channelId Channel
   *  @param l Listener
   */
  public void setListenerForCnl( int channelId, CnlMsgListener l )
  {
    Integer channel = new Integer( channelId );
    Debug.stAssert( !m_listenerTable.containsKey( channel ) );
    synchronized( this )
    {
      m_listenerTable.put( channel, l );
      Hashtable table = (Hashtable)m_cnlTable.get( l );
      if ( table == null )
      {
        table = new Hashtable();
        m_cnlTable.put( l, table );
      }

      table.put( channel, channel );
    }
  }

  /**
   *  Stops calling the associated listener when messages are received on the specified channel
   *
   *  @param channelId Channel Id
   */
  public void removeListenerForCnl( int channelId )
  {
    Integer channel = new Integer( channelId );
    synchronized( this )
    {
      CnlMsgListener l = (CnlMsgListener)m_listenerTable.remove( channel );
      if (l == null) return;
      Hashtable table = (Hashtable)m_cnlTable.get( l );
      if (table != null)
      {
        table.remove( channel );
        if (table.isEmpty())
          m_cnlTable.remove( l );
      }
    }
  }

  /**
   * Stops calling a listener for the channels it used to be associated with.
   *
   * @param l The listener to be removed.
   */
  public synchronized void removeListener( CnlMsgListener l )
  {
    if (null == l) return;
    Hashtable table = (Hashtable)m_cnlTable.get(l);
    if (table != null)
    {
      m_cnlTable.remove(l);
      Enumeration en = table.keys();
      Integer key;
      while (en.hasMoreElements())
      {
        key = (Integer)en.nextElement();
        Debug.stAssert(m_listenerTable.containsKey(key));
        m_listenerTable.remove(key);
      }
    }
  }

  /**
   * Gets the listener associated with this channel.
   * Returns null if no listener is associated with the channel
   *
   * @param channelId Channel id
   * @return listener associated with this channel
   */
  public CnlMsgListener getListenerForChannel( int channelId )
  {
    Integer channel = new Integer( channelId );
    return (CnlMsgListener)m_listenerTable.get( channel );
  }

  /**
   * Spilts the list of chanels into listener-channels group
   *
   * @param channels List of channels
   * @return hashtable where the ( key = listener ) and ( value = Vector of channels associated with this listener )
   */
  public Hashtable splitChListByListener( int[] channels )
  {
    Hashtable hashtable = new Hashtable();
    CnlMsgListener l;

    for (int i = 0; i < channels.length; i++)
    {
      Integer chanel = new Integer(channels[i]);
      l = (CnlMsgListener)m_listenerTable.get(chanel);
      if (l == null)
      {
        Debug.println( "splitChListByListener: unassociated channel " + chanel );
        continue;
      }

      Vector vChannel = (Vector)hashtable.get( l );
      if ( vChannel == null )
      {
        vChannel = new Vector();
        hashtable.put( l, vChannel );
      }

      vChannel.addElement(chanel);
    }

    return hashtable;
  }
}
