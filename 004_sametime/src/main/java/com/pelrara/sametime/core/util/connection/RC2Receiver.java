/*
 * Decrypts framed messages arriving on an underlying connection and exposes the plaintext as a
 * stream to the base receiver thread. The real connection pushes chunks to onReceive in the sizes
 * this class requests: one byte, then the other three bytes of a four-byte length, then the
 * message body. Each body is decrypted with an RC2 cipher and written into a pipe, and receive()
 * blocks reading from that pipe. Closing the pipe on disconnect or interruption ends those reads.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class RC2Receiver extends Receiver implements ClosedListener, DataListener
{
    /**
     * The KeepAlive message is a single byte which has the higher bit
     * set to one.
     */
    private static final byte KEEP_ALIVE_MASK = (byte) 0x80;
    private static final byte[] KEEP_ALIVE_MESSAGE = { KEEP_ALIVE_MASK };
    
    private static final int LENGTH_BYTES = 4;
    
    private static final int STATE_RECEIVE_FIRST_BYTE = 0;
    private static final int STATE_RECEIVE_LENGTH = 1;
    private static final int STATE_RECEIVE_MESSAGE = 2;
    
    private Connection m_realConn = null;
    
    private RC2Connection m_parentConn;
    
    private byte[] m_key;
    
    private RC2Cipher m_decCipher;
    
    private PipedOutputStream m_pipeOut;
    private DataInputStream m_pipeIn;
    
    private byte m_firstByte;    
    /**
     * Advances FIRST_BYTE to LENGTH to MESSAGE and back to FIRST_BYTE in onReceive; initialize()
     * puts it back at the start.
     */
    private int m_receiveState = STATE_RECEIVE_FIRST_BYTE;
    
    protected RC2Receiver(Connection realConn, byte[] key, RC2Connection parentConn)
        throws IOException
    {
        super(parentConn);
        
        m_realConn = realConn;
        m_parentConn = parentConn;
        
        m_decCipher = new RC2Cipher();
        m_decCipher.init(RC2Cipher.DECRYPT, key);
        
        try
        {
            m_pipeOut = new PipedOutputStream();
            PipedInputStream pipeIn = new PipedInputStream(m_pipeOut);
            m_pipeIn = new DataInputStream(pipeIn);
        }
        catch (java.io.IOException ex) { Debug.stAssert(false); }
    }
    
    /**
     * Asks for a one-byte chunk first and registers this object as listener, so the real
     * connection drives onReceive from then on.
     */
    protected void initialize() throws IOException
    {
        m_receiveState = STATE_RECEIVE_FIRST_BYTE;
        m_realConn.setBytesToReceive(1);
        m_realConn.setClosedListener(this);
        m_realConn.setDataListener(this);
    }
    
    protected void cleanup()
    {
        m_realConn.setClosedListener(null);
        m_realConn.setDataListener(null);
    }
    
    protected void receive(byte[] buffer) throws IOException
    {
        // Blocks until the pipe yields buffer.length bytes; once the pipe is closed and drained it
        // throws, which ends the base class run loop.
        m_pipeIn.readFully(buffer);
    }
    
    protected void interruptReading()
    {
        try
        {
            // Closing the writer end of the pipe unblocks a receive() that is waiting on it.
            m_pipeOut.close();
        }
        catch (java.io.IOException ex) { Debug.stAssert(false); }
    }
    
    /**
     * Implementation of the DataListener interface
     */
    public void onReceive(byte[] data, Connection conn)
    {
        switch (m_receiveState)
        {
            case STATE_RECEIVE_FIRST_BYTE:
                Debug.stAssert(data.length == 1);
                // Any first byte with the high bit set (0x80 to 0xFF) is dropped and the state
                // stays the same, so the next byte is read as a new first byte.
                if (0 == (KEEP_ALIVE_MASK & data[0]))
                {
                    // If the higher order bit is not set, this is not
                    // the keep alive message, and this might be a
                    // message length, although not necessarily of an
                    // actual message this program can understand
                    m_firstByte = data[0];
                    m_receiveState = STATE_RECEIVE_LENGTH;
                    m_realConn.setBytesToReceive(LENGTH_BYTES - 1);
                }
                break;
                
            case STATE_RECEIVE_LENGTH:
            {
                Debug.stAssert(data.length == LENGTH_BYTES - 1);
                // Big-endian: a first byte 0x00 followed by 0x00 0x01 0x10 gives
                // ((0<<8|0)<<8|1)<<8|0x10 = 272. Because the first byte's high bit is clear, the
                // length can never come out negative.
                int length = m_firstByte & 0xff;    // Convert to unsigned
                for (int i = 0; i < data.length; ++i)
                    length = (length << 8) | (data[i] & 0xff);

                if (Debug.isDebugLevel(5))
                    Debug.println(5, "Expected message length = " + length);

                m_receiveState = STATE_RECEIVE_MESSAGE;
                m_realConn.setBytesToReceive(length);
                break;
            }
                
            case STATE_RECEIVE_MESSAGE:
                // The state is reset before decrypting, so the next chunk is treated as a first
                // byte whatever happens to this body.
                m_receiveState = STATE_RECEIVE_FIRST_BYTE;
                m_realConn.setBytesToReceive(1);

                Debug.println (6, "RC2Receiver: encrypted message = ");
                Debug.printByte (6, data);

                byte[] plainTxt = m_decCipher.doFinal(data);

                // Flushing wakes the thread blocked in receive() right away.
                try { m_pipeOut.write(plainTxt); m_pipeOut.flush(); }
                catch (java.io.IOException ex) { Debug.stAssert(false); }
                break;
                
            default:
                Debug.stAssert(false); // this should never be reached
        }
    }   
    
    /**
     * Implementation of the ClosedListener interface
     */
    public void onConnectionClosed(int reason, Connection conn)
    {
        try
        {
            // Closing the pipe makes the blocked receive() fail once it is drained, so the base
            // thread leaves its loop and runs closeReceiver.
            m_pipeOut.close();
        }
        catch (java.io.IOException ex) { Debug.stAssert(false); }
    }
}
