/*
 * Base for a single server connection, holding a Sender and Receiver pair, a data listener and a
 * closed listener; subclasses set up the link in initializeConnection. Received messages pass
 * through onReceive, which blocks until a data listener is registered. When the receiver stops,
 * onReceiverStopped clears all state and tells the closed listener why.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.net.InetAddress;

/** this class holdes a single connexion to a Sametime server.
 **/
public abstract class Connection
{
    private boolean m_isReady = false;		// connection is ready for send/receive
    private String m_host = null;
    protected DataListener m_dataListener;
    protected ClosedListener m_closedListener;
    protected Receiver m_receiver;
    protected Sender m_sender;
    boolean m_closeRequested = false;
	int m_closeReason = 0;
	long m_timeout;

	protected Connection(long timeout)
	{
		m_timeout = timeout;
	}
	
    protected abstract void initializeConnection(String url, ConnectionInitializer connInit) throws IOException;

    protected boolean isReady()
    {
        return m_isReady;
    }

    public abstract ConnectionInfo getConnectionInfo();


	/**
	 * Ready only when both sender and receiver exist; subclasses that have neither override this.
	 */
	protected boolean isReadyForInitialSend()
	{
		return m_sender != null && m_receiver != null;
	}


    public InetAddress getLocalAddress()
    {
        InetAddress addr = null;
        try
        {
        	addr =  InetAddress.getLocalHost();
        }
        catch(Exception e)
        {
        }
        return addr;
    }
    
    public long getTimeout()
    {
    	return m_timeout;
    }

    public String getHost()
    {
        return m_host;
    }

    protected void setHost(String host)
    {
        m_host = host;
    }

    protected void setDataListener(DataListener dataListener)
    {
    	synchronized(this)
    	{
	        m_dataListener = dataListener;
	        // Wakes any onReceive call that is waiting for a listener.
	        notifyAll();
    	}
    }

    protected void setClosedListener(ClosedListener closedListener)
    {
        m_closedListener = closedListener;
    }

	protected DataListener getDataListener()
	{
		return m_dataListener;
	}
	
	protected ClosedListener getClosedListener()
	{
		return m_closedListener;
	}
	
    public void sendMessage(byte[] msg, byte dataType)
    {
        try
        {
        	// A missing sender throws here and is logged along with other exceptions, so the
        	// message is dropped and the caller is not told.
        	m_sender.queueMessage(msg, dataType);
        }
        catch (Exception e)
        {
        	Debug.printException(0, "Connection: Unable to send message." , e);
        }
    }

    public void close()
    {
    	m_closeRequested = true;
    	if(m_sender != null)
    		m_sender.stopSender();
    	if(m_receiver != null)
    		m_receiver.stopReceiver();
    }

    public void close(int reason)
    {
    	m_closeReason = reason;
    	close();
    }

    public void setKeepAliveParams(long timeoutInMillis, byte[] keepAliveMessage)
    {
		if(m_sender != null)
			m_sender.setKeepAliveParams(timeoutInMillis, keepAliveMessage);
    }

    public void setBytesToReceive(int n)
    {
		if(m_receiver != null)
			m_receiver.setBytesToReceive(n);
    }

    synchronized void onReceive(byte[] msg)
    {
        m_isReady = true;
		// wait releases the monitor so setDataListener can run. Interruptions are ignored and the
		// wait repeats.
		while(m_dataListener == null)
			try
			{
				wait();
			}
			catch(InterruptedException ie)
			{
			}

        m_dataListener.onReceive(msg, this);
    }

    // callback from receiver when connection is down
    void onReceiverStopped()
    {
		if(m_sender != null)
			m_sender.stopSender();
        m_receiver = null;
        m_sender = null;
        m_isReady = false;
        // Clearing the listener makes a later onReceive wait for a new one.
        m_dataListener = null;
        if(m_closedListener != null)
        {
        	// Example: close(5) followed by a receiver stop reports 5, while a stop without close
        	// reports the fixed negative code. Both flags are reset before the callback, so the
        	// next close starts from false and 0.
        	int reason = m_closeRequested ? m_closeReason : -2147483623;
            m_closeReason = 0;
            m_closeRequested = false;
            m_closedListener.onConnectionClosed(reason, this);
        }
    }

    public String toString()
    {
        return getConnectionInfo().toString();
    }
}
