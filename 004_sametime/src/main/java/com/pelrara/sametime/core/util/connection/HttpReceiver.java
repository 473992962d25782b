package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Receiver that reads messages from an HTTP connection.
 */
class HttpReceiver extends Receiver
{
    protected String m_host = null;
    protected int m_port = 0;
    protected InputStream m_inStream = null;
    protected byte[] m_masterId = null;
    
    // The web container URL that may be defined by the user.
    protected URL m_hostUrl = null;
    
    // The current connection initializer.  If this is non-null, initialize
    // is in progress.
    protected ConnectionInitializer m_initializer = null;


    /**
     * Construct a receiver to read messages from an HTTP
     * connection
     */
    protected HttpReceiver(String host, int port, URL hostURL, Connection ourparent) throws IOException
    {
        super(ourparent);
        m_host = host;
        m_port = port;

        // only applicable if non-null
        m_hostUrl = hostURL;                
    }



    /**
     * Initialize the receiver.  We ask the container for a master
     * id.
     */
    protected void initialize() throws IOException
    {
        URL inURL = null;
        URLConnection conn;
        DataInputStream dataIn;
        
        //
        // Set up Http connection
        //
        if (m_hostUrl == null) 
            {inURL = new URL("http", m_host, m_port, HttpConnection.COMMUNITY_RESOURCE_NAME);}
        else
            {inURL = new URL(m_hostUrl.toString() + HttpConnection.COMMUNITY_RESOURCE_NAME);}            
        
        conn = inURL.openConnection();        
        conn.setAllowUserInteraction(true); // user interaction allowed on connect

        conn.setDoOutput(true);
        conn.setDoInput(true);

        conn.setUseCaches(false);
        conn.setRequestProperty("Pragma", "No-Cache");
        conn.setRequestProperty("Content-Type", "Application/Octet-Stream");
        
        m_inStream = safeGetInputStream(conn);
        // The reply has a 1-byte type, a 2-byte length, that many id bytes, a 4-byte version and a
        // 2-byte port. Only the id is kept. For a 16-byte id the header is 1+2+16+4+2 = 25 bytes.
        dataIn = new DataInputStream(m_inStream);

        // read in:
        dataIn.readByte(); // message type
        // The length is read as a signed short. A value above 32767 reads as negative, and the
        // array allocation below then throws NegativeArraySizeException.
        short masterIdLength = dataIn.readShort();
        byte[] masterId = new byte[masterIdLength];
        dataIn.readFully(masterId);

        // Read and discarded, so the stream is left positioned just past the header.
        dataIn.readInt(); // server version
        dataIn.readShort(); // server port
        
        // Remember for connection stuff later...
        m_masterId = masterId;
    }

    
    protected void cleanup()
    {
        interruptReading();
    }


    /**
     * Cause the closing of the receiver.
     */
    protected void interruptReading()
    {
        if(m_inStream != null) {
            try
            {
                m_inStream.close();
            }
            catch (IOException exc)
            {
                // If we can't close the inputStream, thats ok.
            }
            // After this, receive() hits a null stream, which it reports as IOException("stream
            // closed").
            m_inStream = null;
        }
    }

    /**
     * Receive by filling a buffer
     */
    protected void receive(byte[] buffer) throws IOException
    {
        // Read the entire data quantity:
        try {
            // An empty buffer skips the loop and returns at once.
            int bufLength = buffer.length, dataRead = 0,i = 0;
            while (dataRead < bufLength)
            {
                i = m_inStream.read(buffer,dataRead,bufLength-dataRead);
                // A result of -1 (end of stream) ends the read with EOFException. The read length
                // asked for is always at least 1 here.
                if(i <= 0)
                    throw new EOFException();
                dataRead += i;
            }
        }
        // If the stream closes, we have to translate it to an IOException
        // because some internal code relies on that being the type of exception
        // thrown when the connection fails.            
        catch (NullPointerException exception) {                
            throw new IOException("stream closed");
        }
    }


    /**
     * Get the master id received from the server.
     *
     */
    public byte[] getMasterId()
    {
        return m_masterId;
    }


    /**
     * Set/Reset the current initializer for this HttpReceiver.
     */
    public void setInitializer(ConnectionInitializer initializer) {

        m_initializer = initializer;
    }


    /**
     * Gets the input stream of the URL connection, trying once more
     * if a SecurityException is thrown.
     *
     */
    protected InputStream safeGetInputStream(URLConnection dstSocket) throws IOException
    {
        InputStream is = null;

        try
        {
            is = dstSocket.getInputStream();

        } catch (SecurityException exc)
        {
            Debug.println(4, "Requesting privilage to create an HTTP connection.");

            is = dstSocket.getInputStream();
        }
    return is;
    }
}
