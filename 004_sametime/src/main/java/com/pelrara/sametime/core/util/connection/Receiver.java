/*
 * Runs a named background thread that repeatedly fills a buffer through the subclass's receive()
 * and hands each filled buffer to the owning connection. Subclasses decide how the bytes arrive
 * and can change the chunk size with setBytesToReceive, which replaces the buffer. Stopping sets a
 * flag and calls interruptReading so that a blocked receive() returns. Any exception ends the
 * loop, after which closeReceiver notifies the connection and runs cleanup.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;

abstract class Receiver implements Runnable
{
    private static final String THREAD_NAME = "Aunt Zelma's VP Listener ";
    private static final int DEFAULT_BYTES_TO_READ = 1;
    
    private static int c_threadCount = 0;
    
    private Connection m_connection = null;
    
    private boolean m_stopped = false;
    
    private Thread m_thread = null;
    
    /** number of bytes to read from the socket */
    private int m_bytesToRead;
    
    /** buffer to use in reading */
    private byte[] m_buffer;
    
    /** position to copy into the array */
    private int m_bufferPosition;
    
    protected Receiver (Connection connection) throws IOException
    {
        m_connection = connection;
        m_bytesToRead = DEFAULT_BYTES_TO_READ;
        m_bufferPosition = 0;
        m_buffer = new byte[m_bytesToRead];
    }
    
    public void run()
    {
        Debug.println("Receiver: run started");
        try
        {
            while (!m_stopped)
            {
                // The same array goes to onReceive and is then overwritten by the next read,
                // unless setBytesToReceive has replaced it in the meantime.
                receive(m_buffer);
                
                if (Debug.isDebugLevel(8))
                {
                    String str = new String(m_buffer);
                    Debug.printlnT(2, "Data Received: " + str);
                }
                
                m_connection.onReceive(m_buffer);
            }
        }
        catch (Throwable t)
        {
            Debug.printException(4, "Exception on Receiver: ", t);
        }
        
        // We are now in the exiting state
        closeReceiver();
        
        m_thread = null;
        Debug.println("Receiver: run exiting.");
    }
    
    void stopReceiver()
    {
        if (m_stopped) return;
        
        m_stopped = true;
        // The flag is set first, so the loop sees it as soon as the interrupted receive() returns.
        interruptReading();
        m_bytesToRead = DEFAULT_BYTES_TO_READ;
        m_bufferPosition = 0;
        m_buffer = new byte[m_bytesToRead];
    }
    
    public void startReceiver() throws IOException
    {
        Debug.stAssert(m_thread == null);
        
        if (m_thread != null)
            return;
        
        m_thread = new Thread(this, THREAD_NAME + (++c_threadCount));
        // initialize runs before the thread starts, so subclass setup such as listener
        // registration comes before the first receive().
        initialize();
        m_thread.start();
    }
    
    protected abstract void initialize() throws IOException;
    
    
    
    protected abstract void cleanup();
    
    protected abstract void receive(byte[] buffer) 
                           throws IOException;
    
    protected abstract void interruptReading();
    
    protected void setBytesToReceive(int bytesToRecv)
    {
        m_buffer = new byte[bytesToRecv];
        m_bytesToRead = bytesToRecv;
        m_bufferPosition = 0;
    }
    
    protected void closeReceiver()
    {
        // The null check makes any later call do nothing, so the connection is notified and
        // cleanup runs at most once per receiver.
        if ( null == m_connection  ) return;
        m_connection.onReceiverStopped();
        cleanup();
        m_connection = null;
    }

}
