package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.RandomGenerator;
import com.pelrara.sametime.core.util.enc.DiffieHellman;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;

class PollingSender extends Sender
{
    /**
     * The polling interval used until the server sends its own.
     */
    private static final long INITIAL_POLLING_RATE = 1000;
    
    private static final int RETRIES_COUNT = 5;
    private static final int RETRIES_WAIT = 3000;

    private static final String POLLING_URL_FILE = 
        "/CommunityCBR/CC." + Integer.toHexString(0x35) + '.';

    private static final int MASTER_CNL_LENGTH = 4; // in bytes
                
    /**
     * Server changes the polling rate by sending polling interval control
     * messages.
     */
    private static final int CONTROL_MSG_POLLING_INTERVAL = 1;
    
    private static final int RC2_KEY_LENGTH = 16;
    
    // Empty message for keep alive messages
    private static final byte[] EMPTY_KEEPALIVE_MESSAGE = new byte[]{};
    
    /**
     * The server protocol version number from which encryption is used.
     */
    private static final int ENCRYPTED_SERVER_VERSION = 1;

    /**
     * The client protocol version number.
     */
    private static final int CLIENT_VERSION = 1;
    
    private String m_host = null;
    private int m_port = 0;
    private URL m_hostUrl = null;

    /**
     * Needed for receiving the result of send() at the same time it's
     * reading.
     */
     PipedOutputStream m_receivedOutputStream = null;

    PipedInputStream m_receivedInputStream = null;
    
    /**
     * Set to null for the first message. Once it's set to the server 
     * generated conversation ID of that message it will be used in 
     * all the following messages.
     */
    private byte[] m_masterCnlId = null;

    private byte[] m_requestId = null;
    
    private String m_saLoginId = "";
    
    DiffieHellman m_keyGenerator;

    byte[] m_privateKey;

    RC2Cipher m_signCipher;

    RC2Cipher m_encryptCipher;

    RC2Cipher m_decryptCipher;

    /**
     * Determines whether encryption is used.
     */
    int m_serverVersion = 0;

    /***************************************************************************
     * 
     *                        HTTP POLLING SENDER
     */
    
    
    protected PollingSender(final String host, int port, URL hostUrl)
    {
        m_host = host;
        m_port = port;
        m_hostUrl = hostUrl;
        try {
	        m_receivedInputStream = new PipedInputStream() {{
	            buffer = new byte[64*1024];
	        }};
	        m_receivedOutputStream = new PipedOutputStream(m_receivedInputStream);
        }
        catch (java.io.IOException ex) { Debug.stAssert(false); }
        
		m_keyGenerator = new DiffieHellman (DiffieHellman.Default_Modulus,
			                                DiffieHellman.Default_Base);

		Random randomGen = RandomGenerator.getRandomGenerator();

		m_privateKey = m_keyGenerator.generatePrivateKey(randomGen);
        setPollingRate(INITIAL_POLLING_RATE);
    }
    
    /**
     * Keep alive message is predefined, not user specified
     */
    public void setKeepAliveParams(long rateMsecs, byte[] message)
    {
    }
    
    public void setPollingRate(long rateMsecs)
    {
        super.setKeepAliveParams(rateMsecs, EMPTY_KEEPALIVE_MESSAGE);
    }
   
     public long getPollingRate()
    {
        return super.getKeepAliveRate();
    }
    
    protected InputStream getPolledInputStream()
    {
        return m_receivedInputStream;
    }
    
    protected void initialize()
    {
    }
    
    protected void cleanup()
    {
    }
    
    protected boolean sendKeepAlive()
    {
        try
        {
            send(null);
        }
        catch (IOException ex)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * This method retransmits the message if can't be sent.
     */
    protected synchronized void send(byte[] data) throws IOException
    {
        boolean sent = false;
        int     retries = RETRIES_COUNT;

        // If the Master Conversation ID is not set, this is the first message,
        // and it will be sent twice

        if (m_masterCnlId == null)
        {
            Debug.println(5, "send: sending empty message");
            sendWithoutChecking(null);
        }
        Debug.println(5, "send: sending real");
        sendWithoutChecking(data);
    }

    protected synchronized void sendWithoutChecking(byte[] data) throws IOException
    {
        Debug.println(5, "sendWithoutChecking: sending");
        Debug.printByte(5, data);

        boolean sent = false;
        int retries = RETRIES_COUNT;

        // If the server version is >= 1 and there is something to send,
        // then encrypt the message before sending.

        if (m_serverVersion >= ENCRYPTED_SERVER_VERSION 
            && data != null && data.length != 0)
        {
            Debug.stAssert (m_encryptCipher != null);
            data = m_encryptCipher.doFinal (data);
            
            Debug.println(5, "sendWithoutChecking: encrypted messages");
            Debug.printByte(5, data);
        }

        while (!sent && retries > 0)
        {
            try
            {
                sendOnce(data);
                sent = true;
            }
            catch (IOException e)
            {
                Debug.printException(6, "Exception on trying to connect: ", e);
                retries--;
                if (retries > 0)
                {
                    try
                    {
                        Thread.sleep(RETRIES_WAIT);
                    }
                    catch (InterruptedException ee) {}
                }
            }
        }
        
        if (!sent)
        {
            Debug.println(4, 
                "send: exceeded the maximum number of retries...");

            try
            {
                m_receivedOutputStream.flush();
                m_receivedOutputStream.close();
            }
            catch (java.io.IOException ex) {}
            
            throw new IOException("Exceeded the maximum number of retries.");
        }

    }

    /**
     * Sends some bytes to the server using method HTTP POST and waits
     * for the response.
     */
    protected synchronized void sendOnce(byte[] data) throws IOException
    {
        if (Debug.isDebugLevel(6))
        {
            Debug.println(6, "PollingSender: polling at " + new Date());
            if (data != null)
                Debug.printByte(6, data);
        }
        
        URLConnection conn = createURLConnection();
        DataOutputStream httpOut =
            new DataOutputStream(conn.getOutputStream());

        if (m_masterCnlId == null)
            writeInitialMsg(data, httpOut);
        else
            writeRegularMsg(data, httpOut);

        // Make sure the output size isn't a multiple of 4K.
        if (httpOut.size() % 4096 == 0)
            httpOut.writeInt(0);

        httpOut.flush();
        httpOut.close();
        
        DataInputStream httpIn =
            new DataInputStream(safeGetInputStream(conn));

        byte[] buffer;
        try
        {
            int contentLength = conn.getContentLength();
            if (contentLength < 0)
                throw new IOException("Unknown message length");

            buffer = new byte[contentLength];
            httpIn.readFully(buffer);
        }
        finally
        {
            httpIn.close();
        }
        
        Debug.println(7, "Received HTTP message:");
        Debug.printByte(7, buffer);
        
        DataInputStream binIn = 
            new DataInputStream(new ByteArrayInputStream(buffer));

        byte[] receivedMsg;
        if (m_masterCnlId == null)
            receivedMsg = readInitialResponse(binIn);
        else
            receivedMsg = readRegularResponse(binIn);

        // If a message has been received ...

        if (m_serverVersion >= ENCRYPTED_SERVER_VERSION 
            && receivedMsg.length != 0)
        {
            Debug.stAssert (m_decryptCipher != null);
            receivedMsg = m_decryptCipher.doFinal(receivedMsg);
        }

        Debug.println (5, "receivedMsg = ");
        Debug.printByte (5, receivedMsg);

        if (receivedMsg != null)
        {
            try
            { 
                m_receivedOutputStream.write(receivedMsg);
                m_receivedOutputStream.flush();     // wakes the receiver now, not on the pipe's 1 s timer
            }
            catch (java.io.IOException ex) 
            { 
                Debug.stAssert (false);
            }
        }
    }

    protected URLConnection createURLConnection()
        throws IOException
    {
        String reqStr = POLLING_URL_FILE + encodeURL(m_saLoginId) + '/';
        String url;
        if (m_hostUrl == null)
            url = "http://" + m_host + ":" + m_port + reqStr;
        else
            url = m_hostUrl.toString() + reqStr;

        Debug.println(6, "Trying to connect to " + url);

        URL polUrl = new URL(url);
        URLConnection conn = polUrl.openConnection();

        conn.setAllowUserInteraction(true);
            conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);

        conn.setRequestProperty("Pragma", "No-Cache");
        conn.setRequestProperty("Content-Type", "Application/Octet-Stream");
        conn.setRequestProperty("Connection", "Keep-Alive");
        return conn;
    }

    protected void writeInitialMsg(byte[] data, DataOutputStream httpOut)
        throws IOException
    {
        httpOut.writeInt(0); // empty conv ID

        httpOut.writeInt(CLIENT_VERSION);
        writeBytes(httpOut, m_keyGenerator.generatePublicKey(m_privateKey));

        if (data != null)
            httpOut.write(data);
    }

    protected void writeRegularMsg(byte[] data, DataOutputStream httpOut)
        throws IOException
    {
        Debug.stAssert(m_masterCnlId != null);
        httpOut.write(m_masterCnlId);

        writeBytes(httpOut, m_requestId);

        // Write optional compound message
        if (data != null)
            httpOut.write(data);
    }
    
    private byte[] readInitialResponse(DataInputStream httpIn)
        throws IOException
    {
        byte[]      agreedKey = null;
        byte[]      result = null;
        byte[]      masterCnlId = new byte[MASTER_CNL_LENGTH];
        byte[]      peerPublicKey = null;
        byte[]      reqId = null;
        long        pollingRate = getPollingRate();
    
        readFully(httpIn, masterCnlId);

        String reEncodedSaLoginId = httpIn.readUTF(); // element 1

        m_serverVersion = 0;

        // An empty login id is followed by the server version and the
        // real login id

        if (reEncodedSaLoginId.length() == 0)
        {
            m_serverVersion = httpIn.readInt();
            reEncodedSaLoginId = httpIn.readUTF();
        }

        Debug.println (5, "m_serverVersion = " + m_serverVersion);

        peerPublicKey = readBytes(httpIn); // element 2
        reqId = readBytes(httpIn); // element 3

        // compound message head order byte
        int order = readByte(httpIn); // element 4

        // read sequence of messages, until order byte is set to zero
        while (order-- > 0)
        {
            byte ctrl = (byte) readByte(httpIn);
            if (ctrl == CONTROL_MSG_POLLING_INTERVAL)
                pollingRate = httpIn.readInt();
        }
    
        // Read the remaining of the response
        result = new byte[httpIn.available()];
        readFully(httpIn, result);
        
        // Store the member variables at the end so we won't store bad data
        m_masterCnlId = masterCnlId;
        m_saLoginId = reEncodedSaLoginId;

        setPollingRate(pollingRate);

        // generate an agreed value: need to create an agreed value AND a
        // cipher for all communications to/from here ...

        agreedKey = m_keyGenerator.generateAgreedValue (m_privateKey, peerPublicKey);

        Debug.println (5, "agreed key = ");
        Debug.printByte (5, agreedKey);

        // Create the ciphers used to sign, encrypt and decrypt.

        createCiphers (agreedKey, RC2_KEY_LENGTH);

        // Use the signature cipher to create the request id going to the server

        byte[] signedReqId = m_signCipher.doFinal (reqId);
        m_requestId = signedReqId;

        return result;
    }

    private byte[] readRegularResponse(DataInputStream httpIn)
        throws IOException
    {
        byte[] result = null;
        byte[] reqId = null;
        long pollingRate = getPollingRate();

        reqId = readBytes(httpIn);

        // compound message head order byte
        int order = readByte(httpIn);

        // read sequence of messages, until order byte is set to zero
        while (order-- > 0)
        {
            byte ctrl = (byte) readByte(httpIn);
            if (ctrl == CONTROL_MSG_POLLING_INTERVAL)
                pollingRate = httpIn.readInt();
        }

        // Read the remaining of the response
        result = new byte[httpIn.available()];
        readFully(httpIn, result);

        setPollingRate(pollingRate);

        // Sign the REQ-ID that goes back to the server

        Debug.stAssert (m_signCipher != null);
        byte[] signedReqId = m_signCipher.doFinal (reqId);
        m_requestId = signedReqId;

        return result;
    }
    
    /**
     * Reads bytes from the specified <CODE>InputStream</CODE> until the
     * byte array is full. Throws <CODE>EOFException</CODE> if the stream
     * ends first.
     */
    protected void readFully(InputStream inStream, byte data[])
        throws IOException
    {
        try
        {
            int toRead = data.length;
            int read = 0;
            int len = 0;
            
            while (read < toRead)
            {
                len = inStream.read(data, read, toRead - read);
                if (len <= 0)
                    throw new EOFException();
                
                read += len;
            }
        }
        // A closed stream may surface as a NullPointerException
        catch (NullPointerException e)
        {        
            throw new IOException("stream closed");
        }
    }
    
    /**
     * Reads one byte and handles EOF like <CODE>readFully</CODE>.
     */
    int readByte (InputStream inStream)
        throws IOException
    {
        int ch = inStream.read();
        if (ch < 0)
            throw new EOFException();
        
        return ch;
    }

    
    /**
     * This method returns an input stream for a URLConnection.
     * If a security exception is caught, the input stream is requested
     * once more.
     */
     protected InputStream safeGetInputStream(URLConnection conn)
         throws IOException
    {
        try
        {
            return conn.getInputStream();
        }
        catch (SecurityException e)
        {
            Debug.println(4, "Requesting privilage fo HTTP connection.");

            // Exception was thrown - must try once more:
            // If unable - leave the exception go to be handled 
            // by higher level
            return conn.getInputStream();
        }
    }


    /**
     * Reads a length-prefixed byte array from the specified DataInputStream.
     */
    public byte[] readBytes(DataInputStream in)
        throws IOException
    {
        byte[] bytes = new byte[in.readInt()];
        readFully(in, bytes);
        return bytes;
    }
    
    /**
     * Write a vector of bytes into the specified DataOutputStream.
     */
    public void writeBytes (DataOutputStream out, byte[] bytes) 
        throws IOException
    {
        if (bytes != null)
        {
            out.writeInt(bytes.length);
            out.write(bytes);
        }
        else
            out.writeInt(0);
    }
    
    /**
     * Encodes like java.net.URLEncoder, but writes " " as "%20"
     * instead of "+".
     */
    private String encodeURL(String str)
    {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(URLEncoder.encode(str), "+");
        while (st.hasMoreTokens())
        {
            sb.append(st.nextToken());
            if (st.hasMoreTokens())
                sb.append("%20");
        }
        return sb.toString();
    }
    
    public void createCiphers (byte[] key, int destKeyLen)
    {
        Debug.println (5, "createCiphers called");

        byte[] newKey = new byte [destKeyLen];

        // Put key into a field of destKeyLen bytes. Place key at right and pad
        // with zeros to the left. If key has more than destKeyLen bytes,
        // then only keep the rightmost destKeyLen.

        for (int i = 0; i < newKey.length; ++i) newKey[i] = (byte) 0;

        // Find out how much of the key is copied: if less than key has is
        // wanted, then copy from rightmost bytes. Otherwise, copy
        // everything.

        int sLen = key.length;
        if (destKeyLen >= sLen)
        {
            sLen = key.length;
        }
        else sLen = destKeyLen;

        // Find offset where to start coping from: this offset differs from zero
        // only when caller wants less than key gives

        int sOff = destKeyLen >= key.length ? 0 : key.length - destKeyLen;

        // Make copy starting at sOff bytes into key and placing count bytes into
        // newKey, starting from offset at (distance-from-beginning-of-newKey)

        System.arraycopy 
            (key, sOff, newKey, destKeyLen-sLen, sLen);


        m_signCipher = new RC2Cipher ();
        m_signCipher.init (RC2Cipher.ENCRYPT, newKey);

        m_encryptCipher = new RC2Cipher ();
        m_encryptCipher.init (RC2Cipher.ENCRYPT, newKey);

        m_decryptCipher = new RC2Cipher ();
        m_decryptCipher.init (RC2Cipher.DECRYPT, newKey);

        Debug.println (5, "out of createCiphers");
    }

    /**
     * Collect all messages in the queue into an NdrOutputStream and
     * return its bytes.
     */
    public byte[] buildCompoundMessage() throws IOException
    {
        NdrOutputStream out = new NdrOutputStream();
        
        while (!m_queue.isEmpty())
            out.write((byte[])m_queue.getNext());

        return out.toByteArray();
    }
}
