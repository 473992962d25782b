package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;

/**
 * This class is used to connect to the server. 
 * A new thread is run for each connection.
 */
public class ConnectionFactory implements Runnable {

    private static final String THREAD_NAME = "Karl's connection factory thread, LTD. ";    
    private static int c_threadCount = 0;    

    // the array of connections to try, in order, to successfully connect to
    // the server
    private Connection[] m_connectionsToTry = null;    

    // the listener to notify if a connection attempt succeeds or fails
    // it will receive a call stating that the connection succeeded and will
    // contain the connection or that it failed
    private ConnectionListener m_listener = null;    

    // the name of the host to connect to
    private String m_host = null;
    
    // is the connection factory currently trying to connect?
    private boolean m_isConnecting = false;
    
    // the connection initializer currently in use, or null
    private ConnectionInitializer m_initializer = null;

    // has the connection process been canceled?
    private boolean m_canceled = false;
    
    private byte[] m_initialMsg = null;

    /**
     * Attempts to connect to the host via each of the given connections, in order;
     * and notifies the specified connection listener either that a connection 
     * succeeded (returning the connection if successful); or that no connection
     * succeeded. The initial message is taken to be sent on a successful connection.
     *
     * @param connToTry array of {@link com.pelrara.sametime.core.util.connection.Connection} 
     * objects. ConnectionFactory tries to connect via each of the specified 
     * connections, in order, until one succeeds, or until all have been tried.
     * @param host the name of the host to connect to
     * @param initialMsg the initial message to send across the connection when it is finally opened
     * @param listener will be notified when the connection completes or fails.
     *
     */
    public void connect(Connection[] connToTry, String host, byte[] initialMsg, ConnectionListener listener) 
    {
        // The thread started below reads these fields, so a second connect() while run() is still
        // active would overwrite them mid-attempt.
        Debug.stAssert(!m_isConnecting);
        m_host = host;
        m_listener = listener;
        m_connectionsToTry = connToTry;
        m_initialMsg = initialMsg;
        (new Thread(this, THREAD_NAME+(++c_threadCount))).start();
    }

    /**
     * Cancels any current connection attempt
     */
    public synchronized void cancelConnect()
    {
        m_canceled = true;
        Debug.println("ConnectionFactory: canceling connect request");
        try
        {
            // stop any ongoing connection
            // this unblocks the connecting thread and allows
            // it to cancel
            m_initializer.stopInitializerThread();
        }
        catch(NullPointerException e)
        {
            // the initializer has completed, so just ignore this
        }
    }

    /**
     * The method that does the connect.    
     */
    public void run()
    {
        // Set on the worker thread rather than in connect(), so it becomes true only once run()
        // has started.
        m_isConnecting = true;

        // start working on connecting:
        Debug.stAssert(m_connectionsToTry != null);
        Debug.stAssert(m_listener != null);
    
        Connection conn = null;

        synchronized(this)
        {
            // A cancel left over from an earlier attempt is cleared here, so a cancelConnect()
            // made before this point has no effect on this run.
            m_canceled = false;
        }

        // Cancellation is checked only between attempts. A cancel during an attempt stops its
        // initializer, which makes that attempt throw, and the loop then exits here.
        for (int i = 0; ((i < m_connectionsToTry.length) && !m_canceled); i++) 
        {
            Debug.println(4, "ConnectionFactory: Trying connection "
                          +m_connectionsToTry[i]);

            try 
            {
                // Prep the connection to be initialized.
                m_initializer = 
                    new ConnectionInitializer(m_connectionsToTry[i], m_host, m_initialMsg);
                
                // Returns only once the connection is ready. A failure, timeout or cancel throws
                // IOException, and the next connection in the array is tried.
                m_initializer.initialize();

                // if we get to here, we've succeeded:
                conn = m_connectionsToTry[i];
                break;
            } 
            catch (IOException e)
            {
                conn = null;
                // if we've failed, we iterate around again.
            }        
        }

        // Clear the initializer.
        m_initializer = null;
            
        // Inform the listener.  
        if (conn != null) 
        {
            Debug.println(3,
                          "ConnectionFactory: Connection initialized:\n"
                          + conn);
            // The listener is told of the connection before the closed and data listeners are
            // moved over from the initializer to it.
            m_listener.onConnected(conn);
            conn.setClosedListener(m_listener); // listen for closed
            conn.setDataListener(m_listener); // listen for data
        } 
        else 
        {
            // Also reached when the array is empty or the attempt was canceled.
            m_listener.onConnectFailed();
        }
        
        m_isConnecting = false;
    }

    /**
     * Set an array of connections used during the connection and 
     * initialization phases. This method is provided as a utility 
     * for clients that want to do their own connection initialization.
     * <br>
     * More typically, however, the array of connections to try is 
     * specified when {@link #connect}() is called.
     *
     * @see #connect
     *
     */
    public void setConnectionsToTry(Connection[] connTypes)
    {
        m_connectionsToTry = connTypes;
    }


    /** 
     * Get the set of connections that this ConnectionFactory is 
     * configured to try.
     */
    public Connection[] getConnectionsToTry()
    {
        return m_connectionsToTry;
    }
}
