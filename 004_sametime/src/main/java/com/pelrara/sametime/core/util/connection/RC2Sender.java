/*
 * Encrypts outgoing data with RC2 and hands it to an underlying connection as separately encrypted
 * blocks of at most MAX_BLOCK_SIZE plaintext bytes. Each block is wrapped by an NdrOutputStream
 * before sendMessage. sendKeepAlive does nothing and reports success, and cleanup closes the real
 * connection.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.IOException;

class RC2Sender extends Sender
{
    static final int MAX_BLOCK_SIZE = 16 * 256;
    
    private Connection m_realConn = null;
    
    private byte[] m_key;
    
    private RC2Cipher m_encCipher;
    
    private NdrOutputStream m_buffer;
    
    public RC2Sender(Connection realConn, byte[] key)
    {
        m_realConn = realConn;
        m_buffer = new NdrOutputStream();
        
        m_encCipher = new RC2Cipher();
        m_encCipher.init(RC2Cipher.ENCRYPT, key);
    }

    void stopSender()
    {
        // The base class's m_stopped flag makes a second stop request do nothing.
        if (m_stopped) return; else super.stopSender();
    }
    
    protected void initialize() { }
    
    protected void cleanup()
    {
        Debug.println("RC2Sender: closing real connection");
        m_realConn.close();
    }

    private void encryptAndSendBlock(byte[] data, int offset, int length)
        throws IOException
    {
        //--- Prepare block to encrypt
        if (offset > 0 || length < data.length)
        {
            byte[] block = new byte[length];
            System.arraycopy(data, offset, block, 0, length);
            data = block;
        }
        
        //--- Encrypt
        byte[] encData = m_encCipher.doFinal(data);
        Debug.println(6, "RC2Sender: encrypted message = ");
        Debug.printByte(6, encData);
        // The reused buffer is cleared so each sendMessage carries exactly one encrypted block.
        m_buffer.reset();
        
        //--- Write encrypted data (closed vector)
        m_buffer.writeBytes(encData);
        
        m_realConn.sendMessage(m_buffer.toByteArray(), (byte) 0);
    }

    protected void send(byte[] data) throws IOException
    {
        int pos = 0;
        // Example: 10000 bytes go out as blocks of 4096, 4096 and 1808 bytes; an empty array sends
        // nothing.
        while ( pos < data.length )
        {
            int length = data.length - pos;
            if ( length >= MAX_BLOCK_SIZE ) length = MAX_BLOCK_SIZE;
            encryptAndSendBlock(data, pos, length);
            pos += MAX_BLOCK_SIZE;
        }
    }

    protected boolean sendKeepAlive() { return true; }
 }
