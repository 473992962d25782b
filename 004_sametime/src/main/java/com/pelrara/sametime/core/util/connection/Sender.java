/*
 * Runs a background thread that drains a queue of byte messages through the subclass's send. When
 * the queue stays idle for the configured period, it sends a keep-alive message instead.
 * queueMessage enqueues and wakes the thread; run flushes, waits and repeats until stopSender or a
 * failed send sets m_stopped, then calls cleanup. startSender calls initialize before the thread
 * starts, and subclasses supply initialize, send and cleanup.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.PriorityQueue;

import java.io.IOException;

abstract class Sender
    implements Runnable
{

    protected Sender()
    {
        m_stopped = false;
        m_queue = new PriorityQueue(15);
        m_thread = null;
        m_keepAliveTime = 0L;
        m_keepAliveMessage = null;
    }

    public void run()
    {
        // The thread holds this monitor except while inside wait, so queueMessage and stopSender
        // can only acquire it to notify during a wait.
        synchronized(this)
        {
            if(!flush())
            {
                m_stopped = true;
            }
            while(!m_stopped) 
            {
                try
                {
                    // With a keep-alive configured, the wait times out after m_keepAliveTime
                    // milliseconds; with a zero time or no message, it waits until notified.
                    if(m_keepAliveTime != 0L && m_keepAliveMessage != null)
                    {
                        wait(m_keepAliveTime);
                    } else
                    {
                        wait();
                    }
                }
                catch(InterruptedException e)
                {
                    if(Debug.isDebug())
                    {
                        Debug.println("vpSender run: wait interrupted: ");
                        e.printStackTrace();
                    }
                }
                // An empty queue on waking means a timeout or a wake with nothing queued, so a
                // keep-alive is sent instead of a flush. Any send failure stops the loop.
                if(m_queue.isEmpty() && !m_stopped)
                {
                    if(!sendKeepAlive())
                    {
                        m_stopped = true;
                    }
                    continue;
                }
                if(!flush())
                {
                    m_stopped = true;
                }
            }
        }
        cleanup();
        // Cleared so that startSender may create a new thread.
        m_thread = null;
    }

    void stopSender()
    {
        if(m_stopped)
        {
            return;
        }
        // The flag is set before taking the lock, so run sees it as soon as its wait returns; the
        // early return makes repeated stops do nothing.
        m_stopped = true;
        synchronized(this)
        {
            notifyAll();
        }
    }

    public void startSender()
        throws IOException
    {
        Debug.stAssert(m_thread == null);
        if(m_thread != null)
        {
            return;
        }
        m_thread = new Thread(this, (new StringBuffer()).append("Uncle Egad's VP Sender ").append(++c_threadCount).toString());
        initialize();
        m_thread.start();
    }

    public boolean flush()
    {
        boolean success;
        boolean sent = true;
        // Sends one queued message per pass until the queue is empty or a send throws. The first
        // failure ends the loop and is returned as false, and the remaining messages stay queued.
        for(success = true; !m_queue.isEmpty() && success; success = sent)
        {
            try
            {
                send(buildCompoundMessage());
            }
            catch(Exception e)
            {
                Debug.printException(4, "vpSender flush: IO Exception.", e);
                sent = false;
            }
        }

        return success;
    }

    public void queueMessage(byte message[], byte nImportance)
    {
        m_queue.put(message, nImportance);
        synchronized(this)
        {
            notifyAll();
        }
    }

    protected boolean sendKeepAlive()
    {
        boolean success = true;
        // Without a keep-alive message nothing is sent, and the result is true.
        if(m_keepAliveMessage != null)
        {
            try
            {
                send(m_keepAliveMessage);
            }
            catch(IOException e)
            {
                success = false;
            }
        }
        return success;
    }

    public boolean isStopped()
    {
        return m_stopped;
    }

    public void setKeepAliveParams(long time, byte message[])
    {
        m_keepAliveMessage = message;
        m_keepAliveTime = time;
    }

    public long getKeepAliveRate()
    {
        return m_keepAliveTime;
    }

    public byte[] buildCompoundMessage()
        throws IOException
    {
        // Each compound message is simply the next queued entry, cast to a byte array.
        return (byte[])m_queue.getNext();
    }

    protected abstract void initialize()
        throws IOException;

    protected abstract void cleanup();

    protected abstract void send(byte data[])
        throws IOException;

    private static final String THREAD_NAME = "Uncle Egad's VP Sender ";
    private static int c_threadCount = 0;
    protected boolean m_stopped;
    protected PriorityQueue m_queue;
    protected Thread m_thread;
    private long m_keepAliveTime;
    private byte m_keepAliveMessage[];

}
