package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.util.Properties;

/**
 * This class is used internally in order to start a thread to initialize the connection.
 * {@link #initialize()} returns once the Connection is ready, or throws an
 * exception if it failed or timed out.
 */
class ConnectionInitializer implements Runnable, ClosedListener
{
    private final static String THREAD_NAME = "Lil' Steve's connection initializer. ";
    private static int c_threadCount = 0;

    
    // some internal timing constants:
    private static final int CONNECTION_POLLS_SLEEP = 250;  // ms
    /**
     * The interval join() sleeps between checks while the timer is paused.
     */
    private static final int PAUSE_CHECK_SLEEP = 250;       // ms
    // the return connection
    private Connection m_connection;


    // the name of the host to connect to
    private String m_host;

    // true if we've failed on the connection
    private boolean m_connectionClosed = false;

    // the top-most exception created during initialization
    private Exception m_initializationException;       

    // the initial message to send to the container
    private byte [] m_initialMsg = null;    

    // so that we stop waiting for connection to complete
    private volatile boolean m_threadStopped = false;

    // True while the timeout should be paused.
    private volatile boolean m_timerPaused = false;

    // the old system proxy host settings
    // only used temporarily
    String m_proxyHost = null;

    // the old system proxy port settings
    // only used temporarily
    String m_proxyPort = null;


    /**
     * Class constructor.
     */    
    ConnectionInitializer(Connection conn, String host, byte[] initialMsg)
    {
        m_host = host;
        m_connection = conn;
        m_initialMsg = initialMsg;
    }


    /**
     * Do the actual initialization.  Will throw an exception if there is
     * some problem in initializing the connection.
     *
     * @exception IOException if there is an I/O error.
     */
    protected void initialize() throws IOException
    {
        // Cleared so that an exception from an earlier call on this object is not reported again.
        m_initializationException = null;

        // first, attach listener
        m_connection.setClosedListener(this);

        // create thread for connection intializing
        Thread tmpThread = 
            new Thread(this, THREAD_NAME+(++c_threadCount));

        // Save, connect and restore all run under one VM-wide lock. While a connection changes the
        // SOCKS system properties, no other initializer can see or save the changed values.
        synchronized(VMLock.getLocker())
        {
            // save the old system proxy settings
            // if we remove the proxy settings, for example, for a direct socket connection
            saveSystemProxySettings();                  
            
            // The thread starts only after the original proxy settings are recorded, so any change
            // it makes can be undone.
            tmpThread.start();

            
            // wait for specified time, then assume that the connection timed out:
            join(tmpThread, m_connection.getTimeout());
            // The thread is still alive after join() only if the timeout ran out.
            if (tmpThread.isAlive()) // if we've timed out
            {
                // stop the thread that is still running
                tmpThread.stop();
            }

            // reset the old system proxy settings
            restoreSystemProxySettings();            
        }

        // "Not ready" covers a failed initialization, a timeout and a cancel through
        // stopInitializerThread().
        if (!m_connection.isReady()) 
        {
            // The connection is not ready. This could occur because
            // of an error or a timeout.
            
            // Turn off the listener.
            m_connection.setClosedListener(null);
            
            // The closed listener was removed first, so this close does not call back into
            // onConnectionClosed().
            m_connection.close();
            if (m_connectionClosed) {
                // the connection could be closed because of a bad hostname,
                // a bad port, or some other similar kind of problem.
                Debug.println(5, "Connection failed");
            }
            else {                
                Debug.println(5, "Connection timed out");
            }

            // An IOException from initialization is rethrown as it is, and other exceptions are
            // wrapped. With no exception, including after a cancel, the message is "Timed out".
            IOException exception = null;
            // There was an exception
            if (m_initializationException != null) {
                if (m_initializationException instanceof IOException) {
                    exception = (IOException) m_initializationException;
                }
                else {
                    Debug.printException(3, this+"Exception during initialization ", m_initializationException);
                    exception = new IOException("Exception during initialization.");
                }
            }
            else {
                exception = new IOException("Timed out");
            }

            throw exception;
        }        
    } // end of initialize()



    /**
     * Routine to set up the connection.
     */
    public void run()    
    {
        try {
                // The initializer is passed along so the connection can hand it to parts that run
                // during setup.
                m_connection.initializeConnection(m_host, this);
        }        
        catch (Exception e) {
            m_initializationException = e;
            // Marks a failure, so initialize() logs "Connection failed" rather than a timeout.
            m_connectionClosed = true;
            return;
        }

        // Now that we've got basic communication working over the
        // connection, send an initial message (if any) to the server.

        synchronized(this)
        {
            // Polls every 250 ms. stopInitializerThread() calls notifyAll() to end the wait early.
            while(!m_connection.isReadyForInitialSend() && !m_threadStopped) 
            {
                try
                {
                    wait(CONNECTION_POLLS_SLEEP);
                }
                catch(InterruptedException exc)
                {
                    // Ignore
                }
            }
            // Send the initial message (if there is one).
            if (!m_threadStopped && m_initialMsg != null) 
            {
                // Sent at most once, and only if the thread has not been stopped.
                m_connection.sendMessage(m_initialMsg, (byte)0);
            }

            // Wait for the connection to be READY, if it ever will be:
            while(!m_connection.isReady() && !m_threadStopped) 
            {
                try
                {
                    wait(CONNECTION_POLLS_SLEEP);
                }
                catch (InterruptedException exc)
                {
                    // Ignore
                }
            }
            // Marks the thread as done. initialize() then decides success by isReady() alone.
            m_threadStopped = true;            
        }        
    }


    /**
     * Stop the thread that's being used to wait for the connection to be
     * initialized or for the timeout to occur.
     */
    synchronized void stopInitializerThread() 
    {
        m_threadStopped = true;
        // Wakes the wait() calls in run() so they see the stop flag at once.
        notifyAll();
    }


    /**
     * Patiently wait for the thread to complete.
     */
    protected void join(Thread thread, long timeout)
    {
        // joining on timeout value of 0 has a special meaning - wait forever
        boolean waitForever = (timeout == 0);
        
        // waitTime is "how long to wait on a single call to thread.join()"
        int waitTime = CONNECTION_POLLS_SLEEP;
        
        // while(we should keep waiting || it's not time to time out yet)
        // and the thread is still alive:
        while ((waitForever || timeout > 0) && thread.isAlive())
        {
            try
            {
                thread.join(waitTime);
            }
            catch(InterruptedException e)
            {
                // We were interrupted, just go on..
            }            
            // Each pass subtracts the full 250 ms even if the thread ended earlier, so the
            // effective timeout rounds up to a multiple of 250. For example, 1100 allows passes at
            // 1100, 850, 600, 350 and 100, which is 1250 ms. When waiting forever the value goes
            // negative but is never used.
            timeout -= waitTime; // regardless of whether not timeout==0

            // if timer is paused we keep waiting until we are
            // not paused, so the connection does not time out meanwhile.
            while (m_timerPaused && thread.isAlive()) {
                try {
                    // Time spent paused is not subtracted from the timeout.
                    Thread.sleep(PAUSE_CHECK_SLEEP);
                }
                catch(InterruptedException exc) {
                    // The function will loop and wait the desired time anyway.
                    // Nothing to do here.
                } 
            }
        }
    }


    /**
     * Stop the timer from timing out
     */
    void pauseSleep() {
        m_timerPaused = true;
    }

    /**
     * Allows the timer to continue timing out.
     */
    void restartSleep() {
        m_timerPaused = false;
    }

    /**
     * Handle the failure of a connection.
     */
    public synchronized void onConnectionClosed(int reason, Connection connection)
    {
        // stopInitializerThread() is also synchronized. The same thread already holds this lock,
        // so the call re-enters without blocking.
        m_connectionClosed = true;
        stopInitializerThread();
    }


    /**
     * Save the system proxy settings
     */
    protected void saveSystemProxySettings() {

        // save the old system proxy settings
        Properties oldSystemProperties;
        try {
            oldSystemProperties = System.getProperties();
            // Only the SOCKS host and port are saved. These are the properties
            // DirectSocketConnection removes.
            m_proxyHost = (String)oldSystemProperties.get("socksProxyHost");
            m_proxyPort = (String)oldSystemProperties.get("socksProxyPort");            
        }
        catch (Exception e) {            
            // On failure the fields keep their previous values, which are null at first, and the
            // restore then does nothing.
            Debug.println(3, "Failed to get system propeties");
        }        
    }


    /**
     * Reset the original system proxy settings.
     */
    protected void restoreSystemProxySettings() {
        // reset the old proxy server, if there was one
        if (m_proxyHost != null) {
            // Properties are restored only if a SOCKS host existed before. Otherwise whatever the
            // attempt set or removed is left as it is.
            Properties sysProperties = System.getProperties();
            sysProperties.put("socksProxyHost", m_proxyHost);
            
            // if a proxy port has been defined, reset it
            if (m_proxyPort != null)
                sysProperties.put("socksProxyPort", m_proxyPort);                
            
            System.setProperties(sysProperties);
            // Cleared so that a second restore does nothing.
            m_proxyHost = null;
        }
    }
}
