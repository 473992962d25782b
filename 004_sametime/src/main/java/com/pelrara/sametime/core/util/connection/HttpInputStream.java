package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * InputStream used by HTTP Connections.
 *<br>
 * This class wraps a provide inputstream in a pipedinputstream so that
 * it can be used for the HttpReceiver.
 *
 */
class HttpInputStream extends PipedInputStream implements Runnable
{
    private static final String THREAD_NAME = "Sis. Thelma Http Poller thread ";
    private static int c_threadCount = 0;

    // PipedOutputStream that the private thread writes to.  Then the piped
    // inputstream can be read.
    private PipedOutputStream m_pipeOutput;

    // Underlying inputStream used to read from
    private InputStream m_inStream = null;

    // Thread used to read from the underlying inputstream and write it
    // into the PipedOutputStream.
    private Thread m_thread = null;


    protected HttpInputStream(InputStream src) throws IOException {
        super();
        // The pipe is connected to this stream before the copying thread starts, so the thread's
        // first write has a reader.
        m_pipeOutput = new PipedOutputStream(this);

        m_inStream = src;
        m_thread = new Thread(this, THREAD_NAME+(++c_threadCount));
        m_thread.start();
    }


    /**
     * Run the thread.  This reads all bytes from the provided inputsource until
     * its empty while writing the the piped outputstream so that it can be read
     * from a pipedinputstream.
     */
    public void run() {        
        int data;

        try {
            // Copies one byte at a time until end of stream. A read error ends the copying just as
            // end of stream does.
            while((data = m_inStream.read()) != -1) {
                m_pipeOutput.write(data);
                if (m_inStream.available() == 0)
                    m_pipeOutput.flush();   // wakes the reader now, not on the pipe's 1 s timer
            }
        }
        catch (IOException exception) {
            // In this case we just close everything and return.
        }

        try {
            // Closing the pipe lets readers of this stream see end of stream instead of waiting
            // for data.
            m_pipeOutput.close();
        }
        catch (IOException exc) {
            Debug.println("Couldn't close pipe: "+exc);
        }
    }


    /**
     * Cause the closing of the receiver.
     * This class must interrupt the reading from the inputStream
     * because it can take too long otherwise.
     */
    protected void interruptReading() {
        m_thread.interrupt();
        try {
            // Closing the source ends a blocked read in the copying thread.
            m_inStream.close();
        }
        catch (IOException exc) {
            Debug.println("Couldn't close input: "+exc);
        }

        try {
            // Closing the pipe here lets readers see end of stream, whatever state the copying
            // thread was left in.
            m_pipeOutput.close();
        }
        catch (IOException exc) {
            Debug.println("Couldn't close pipe: "+exc);
        }
    }
}
