package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelListener;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.InvalidOperation;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * A FileTransfer object represents a single File transfer between two users.
 * A file transfer uses a channel to send data between the users. The data is
 * compressed (if compression is selected) using ZLIB compression and
 * decompressed on the receiving side, where it is written to the output
 * stream given on accept.
 */
public class FileTransfer {
     static final String ST_TRANSFER_TYPE_UNKNOWN = "binary/unknown";
     static final Integer ST_TRANSFER_ID_UNKNOWN = new Integer(0);

    private String m_transferType = ST_TRANSFER_TYPE_UNKNOWN;
    private Integer m_transferID = ST_TRANSFER_ID_UNKNOWN;

    /**
     * FT Listeners
     */
    private Vector m_listeners = new Vector();

    /**
     * File name.
     */
    private String m_fileName;

    /**
     * File description.
     */
    private String m_fileDesc;

    /**
     * File Size.
     */
    private int m_fileSize;

    /**
     * Channel used to send and receive data.
     */
    private Channel m_channel;

    /**
     * The listener for the channel events.
     */
    private ChannelListener m_channelListener;

    /**
     * True if the local client is receiving the file.
     */
    private boolean m_isReceiving;

    /**
     * Did we already start the FT (in case we are originating).
     */
    private boolean m_isStarted = false;

    /**
     * The output stream to write into.
     */
    private OutputStream m_outStream;

    /**
     * The input stream to read data from.
     */
    private InputStream m_inStream;

    /**
     * The number of bytes we transfered so far.
     */
    private long m_bytesTransfered = 0;

    /**
     * Network Chunk Size
     */
    private int m_networkChunkSize = 2000;

    /**
     * The chunk size to send at each loop. Chunk size is adjusted every round
     * according to the current compression rate. Initial (default) value is
     * m_networkChunkSize.
     */
    private int m_fileChunkSize = m_networkChunkSize;

    /**
     * The number of chunks sent without waiting for acks once the channel
     * is opened.
     */
    private int m_initalChunksBlock = 8;

    /**
     * The compression method to use.
     */
    private short m_compressionMethod = COMPRESSION_ZLIB;

    /**
     * Used to compress the data (used only if ZLIB compression is selected).
     */
    private Deflater m_deflater;

    /**
     * Used to decompress the data (used only if ZLIB compression is selected).
     */
    private Inflater m_inflater;

    /**
     * Used to hold the data from the deflater or inflater.
     */
    private byte[] m_tempBuffer;

    /**
     * The interval at which Bytes Transferred events are fired.
     */
    private float m_updateInterval = 0.05f;

    /**
     * The number of bytes transferred that will trigger the next byte
     * transferred event.
     */
    private float m_nextBytesTransferredEvent;

    /**
     * The remote user.
     */
    private STUser m_partner;

    private static final short  TRANSFER_FILE_CHUNK = 1;
    private static final short  FILE_CHUNK_ACK = 2;

    private static final short COMPRESSION_NONE = 0;
    private static final short COMPRESSION_ZLIB = 2;

    /**
     * This constructor is to be used to originate a file transfer. <br>
     * @param clientSession The session to use.
     * @param partner The remote user to send the file to.
     * @param inStream The input stream to read the data from.
     * @param fileName The file name.
     * @param fileDesc The file description.
     * @param transferType The transfer type.
     * @param transferID The transfer id.
     * @throws IOException Throws an exception if either 'inStream.available()' or writing
     * the channel create data fails. In this case the user can assume that the
     * file transfer did actually not start and fix the problem causing the IOException.
     */
    protected FileTransfer(STSession clientSession, STUser partner,
                       FileInputStream inStream, String fileName, String fileDesc,
                       String transferType, Integer transferID)
    throws IOException
    {
        m_isReceiving = false;

        m_inStream = inStream;

        m_fileName = fileName;

        m_fileDesc = fileDesc;

        m_partner = partner;

        m_transferType = transferType;
        m_transferID = transferID;

        // could throw an exception
        m_fileSize = m_inStream.available();
        // The first update threshold is a fraction of the size: 100000 bytes × 0.05 gives 5000.
        m_nextBytesTransferredEvent = m_fileSize * m_updateInterval;

        // This would contain the file name, description and the compression method
        NdrOutputStream out = new NdrOutputStream();
        // The marked block holds the fields the receiver reads before skipMarks. Its order (name,
        // description, size, compression) must match the reads in the receiving constructor.
        out.startMark();
        out.writeUTF(m_fileName);
        out.writeUTF(m_fileDesc);
        out.writeInt(m_fileSize);
        out.writeShort(m_compressionMethod);

        out.dumpMarks();

        out.writeUTF(m_transferType);
        out.writeInt(m_transferID);

        ChannelService service = (ChannelService)
            clientSession.getCompApi("com.pelrara.sametime.community.STBase");

        // Service type 56 must match the type FileTransferComp.channelReceived filters on;
        // otherwise the receiver ignores the channel.
        m_channel = service.createChannel(
                56,
                0,
                0,
                EncLevel.ENC_LEVEL_ALL,
                out.toByteArray(),
                partner.getId(),
                (byte) 15);

        createChannelListener();

        // The listener is attached here, before start() opens the channel, so channelOpened cannot
        // be missed.
        m_channel.addChannelListener(m_channelListener);
    }


    /**
     * This constructor is to be used to originate a file transfer. <br>
     * @param clientSession The session to use.
     * @param partner The remote user to send the file to.
     * @param inStream The input stream to read the data from.
     * @param fileName The file name.
     * @param fileDesc The file description.
     * @throws IOException Throws an exception if either 'inStream.available()' or writing
     * the channel create data fails. In this case the user can assume that the
     * file transfer did actually not start and fix the problem causing the IOException.
     */
    protected FileTransfer(STSession clientSession, STUser partner,
                       FileInputStream inStream, String fileName, String fileDesc)
    throws IOException {

        this(clientSession, partner, inStream, fileName, fileDesc,
            ST_TRANSFER_TYPE_UNKNOWN, ST_TRANSFER_ID_UNKNOWN);
    }

    /**
     * This constructor is to be used by the receiver. It will receive a
     * pending channel as a parameter indicating an attempt to initiate a file
     * transfer.
     * @param channel A pending channel.
     * @throws IOException Throws an exception if the channel create data cannot be read.
     */
    protected FileTransfer(Channel channel) throws IOException {
        m_channel = channel;
        m_isReceiving = true;
        m_partner = channel.getRemoteInfo();
        // The listener is added before the create data is parsed. If parsing throws,
        // FileTransferComp closes the pended channel.
        createChannelListener();
        m_channel.addChannelListener(m_channelListener);
        NdrInputStream ndrIn = new NdrInputStream(channel.getCreateData());
        ndrIn.loadMark();

        m_fileName = ndrIn.readUTF();
        m_fileDesc = ndrIn.readUTF();
        m_fileSize = ndrIn.readInt();

        // Pick the compression method of the sender. Other compression method
        // should be added here.
        m_compressionMethod &= ndrIn.readShort();
        // The &= above keeps only the bits shared with the local default COMPRESSION_ZLIB (2), so
        // the result is always 0 or 2: a sender value of 2 gives ZLIB, 0 gives NONE, 3 gives ZLIB
        // and 1 gives NONE. skipMarks then moves past any further fields in the marked block, so
        // the trailing type and ID are read next.
        ndrIn.skipMarks();

        // Type and ID sit after the marked block, so they are optional. If the create data ends
        // there, the read throws and binary/unknown and 0 remain. If only the ID is missing, the
        // type is kept and the ID stays 0.
        try
        {
        	m_transferType = ndrIn.readUTF();
        	m_transferID = new Integer(ndrIn.readInt());
        }
        catch(IOException e)
        {
        	// In case the transfer type is not received - keep binary/unknown
        }

        m_nextBytesTransferredEvent = m_fileSize * m_updateInterval;
    }



    /**
     * Add a FT listener.
     * @param fl The <code>FileTransferListener</code> to be notified of FT
     * events.
     */
    public synchronized void addFileTransferListener(FileTransferListener fl) {
        // Copy-on-write: dispatchEvent iterates m_listeners without locking. Replacing the vector
        // rather than mutating it lets a dispatch in progress finish on its own snapshot.
        Vector listeners = (Vector) m_listeners.clone();

        listeners.addElement(fl);

        m_listeners = listeners;
    }

    /**
     * Remove a FT listener.
     * @param fl The file transfer listener to be removed.
     */
    public synchronized void removeFileTransferListener(FileTransferListener fl) {
        Vector listeners = (Vector) m_listeners.clone();

        listeners.removeElement(fl);

        m_listeners = listeners;
    }

    /**
     * Start Transfer
     * @throws InvalidOperation if this FileTransfer object was a receiving
     * object, or if "start" was already called.
     */
    public synchronized void start() {
        // start() may run only once, and only on the sending object.
        if (m_isReceiving || m_isStarted) {
            throw new InvalidOperation("Invalid operation: start");
        }
        m_isStarted = true;

        m_channel.open();
    }

    /**
     * Accept the file transfer.
     * @param outStream The stream to write the file to.
     * @throws InvalidOperation if the user tries to call "accept"
     * on a file transfer object that was created by her.
     *
     * @see com.pelrara.sametime.filetransfer.FileTransfer#setUpdateInterval
     */
    public void accept(OutputStream outStream) {
        if (!m_isReceiving) {
            throw new InvalidOperation("Invalid operation: accept");
        }

        try
        {
        	m_outStream = outStream;

            NdrOutputStream ndrOut = new NdrOutputStream();

        	ndrOut.startMark();
        	// The accept data carries the negotiated compression method back to the sender, which
        	// reads it in channelOpened.
        	ndrOut.writeShort(m_compressionMethod);
        	ndrOut.dumpMarks();

            if (m_compressionMethod == COMPRESSION_ZLIB) {
                // nowrap=true (raw deflate, no zlib header) must match the Deflater(..., true) on
                // the sending side.
                m_inflater = new Inflater(true);
                // The receiver never changes m_fileChunkSize, because sendChunk returns early on a
                // receiver. This buffer is therefore 2000 × 8 = 16000 bytes.
                m_tempBuffer = new byte[m_fileChunkSize * 8];
            }


            m_channel.accept(EncLevel.ENC_LEVEL_ALL, ndrOut.toByteArray());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            m_channel.close(Integer.MIN_VALUE, null);
    	}
    }

    /**
     * Decline the file transfer.
     * @throws InvalidOperation if the user tries to call "decline"
     * on a file transfer object that was created by her.
     */
    public void decline() {
        decline(134219270);
    }

    /**
     * Decline the file transfer.
     * @param reason Used to indicate to the originator why the FT was
     * declined.
     * @throws InvalidOperation if the user tries to call "decline"
     * on a file transfer object that was created by her.
     */
    public void decline(int reason) {
        if (!m_isReceiving) {
            throw new InvalidOperation("Invalid operation: decline");
        }

        if (null != m_channel) {
            m_channel.close(reason, null);
        }
    }

    /**
     * Stop file transfer.
     */
    public void stop() {
        if (null != m_channel) {
            m_channel.close(-2147483644, null);
        }
    }


    /**
     * Query the file size.
     * @return Returns the file size.
     */
    public int getFileSize() {
        return m_fileSize;
    }

    /**
     * Query the file name.
     * @return Returns the file name.
     */
    public String getFileName() {
        return m_fileName;
    }

    /**
     * Query the file description.
     * @return Returns the file description (String).
     */
    public String getFileDesc() {
        return m_fileDesc;
    }

    /**
     * Query partner.
     * @return Returns the partner.
     */
    public STUser getPartner() {
        return m_partner;
    }

    /**
     * Return the current number of bytes transferred.
     * @return Returns the number of bytes transferred so far (long).
     */
    public long getNumOfByteTransferred() {
        return m_bytesTransfered;
    }

    /**
     * Set the interval of the Bytes Transferred events.
     * @param interval The interval. must be between 2 and 99.
     */
    public void setUpdateInterval(int interval) {
        // 2..99 maps to 0.02..0.99. The next threshold is only ever raised, never pulled back
        // below one already scheduled. For example, 10 on a 50000-byte file makes it at least
        // 5000.
        if (interval > 1 && interval < 100) {
            m_updateInterval = interval / 100.f;
            if (m_nextBytesTransferredEvent < (m_updateInterval * m_fileSize))
                m_nextBytesTransferredEvent = m_updateInterval * m_fileSize;
        } else {
            Debug.println("Ignoring invalid interval value: " + interval);
        }
    }

    private void channelOpened(ChannelEvent channelEvent) {
        // The file name, description and compression method are sent
        // in the channel create data.

        dispatchEvent(new FileTransferEvent(this, 2));

        // An empty file completes at once on both sides without sending chunks or reading the
        // accept data: the close with reason 0 reports it through channelClosed.
        if (m_fileSize == 0) {
            m_channel.close(0, null);
        } else {
            // Start sending the file
            if (!m_isReceiving) {
                try {
                    NdrInputStream ndrIn = new NdrInputStream(channelEvent.getData());
                    ndrIn.loadMark();
                    m_compressionMethod = ndrIn.readShort();
                } catch (IOException e) {
                    // -1 is neither supported method, so the check below closes the channel.
                    m_compressionMethod = -1;
                    e.printStackTrace();
                }

                if (m_compressionMethod != COMPRESSION_NONE &&
                    m_compressionMethod != COMPRESSION_ZLIB)
                {
					m_channel.close(Integer.MIN_VALUE, null);
                } else {
                    if (m_compressionMethod == COMPRESSION_ZLIB) {
                        m_deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
                        // One deflate call must hold the whole compressed chunk. Input chunks are
                        // capped at 3 × 2000 = 6000 bytes, well under 2000 × 8 = 16000.
                        m_tempBuffer = new byte[m_fileChunkSize * 8];
                    }

                    // Send the initial block of chunks without waiting for acks.
                    int i = 0;
                    // After this initial block, further chunks are sent only from
                    // handleFileChunkAck. If the file runs out earlier, the remaining calls send
                    // nothing because available() is 0.
                    while (i < m_initalChunksBlock) {
                        sendChunk();
                        ++i;
                    }
                }
            }
        }

        // Note: We are getting the remote user from the channel so that the
        // receiver side will have a proper user.
		m_partner = m_channel.getRemoteInfo();
    }

    private void channelOpenFailed(ChannelEvent channelEvent) {
        // remove ourself as a listener
        m_channel.removeChannelListener(m_channelListener);
        // Nulling the channel turns later stop() and decline() calls into no-ops.
        m_channel = null;

        closeStreams();

        dispatchEvent(new FileTransferEvent(this, 5, channelEvent.getReason()));
    }

    private void channelClosed(ChannelEvent channelEvent) {
        // remove ourself as a listener
        m_channel.removeChannelListener(m_channelListener);
        m_channel = null;
        closeStreams();

        int fileTransferEventId;
        switch (channelEvent.getReason()) {
            case 0:
            {
                // Only a normal close (reason 0) with every byte counted is reported as completed.
                // Any other reason, or a short count, is reported as stopped.
                if (m_bytesTransfered == m_fileSize) {
                    // File transfer completed
                    fileTransferEventId = 3;
                } else {
                    fileTransferEventId = 4;
                }
                break;
            }
            default:
                // File transfer stopped
                fileTransferEventId = 4;
                break;
        }

        dispatchEvent(new FileTransferEvent(this, fileTransferEventId, channelEvent.getReason()));
    }

    private void onMsgReceived(ChannelEvent ce) {
        switch (ce.getMessageType()) {
            case TRANSFER_FILE_CHUNK: {
                handleFileChunkReceived(ce);
                break;
            }

            case FILE_CHUNK_ACK: {
                handleFileChunkAck();
                break;
            }

            default:
            {
                Debug.println(3, this + " Unknown message type ("
                    + ce.getMessageType() + ") received on channel: ");
                break;
            }
        }
    }


    private void handleFileChunkReceived(ChannelEvent ce) {
        if (!m_isReceiving) {
            Debug.println(3, this + " Invalid message send file chunk");
            m_channel.close(Integer.MIN_VALUE, null);
            return;
        }

        try
        {
            byte[] buffer = decompress(ce.getData());
            m_outStream.write(buffer);

            m_outStream.flush();
            m_bytesTransfered += buffer.length;

            // send an ack to the other side.
            m_channel.sendMsg(FILE_CHUNK_ACK, null, false);
            sendBytesTransferredUpdate();

            // More bytes than declared aborts the transfer. An exact match closes with reason 0,
            // which channelClosed reports as completed.
            if (m_bytesTransfered > m_fileSize) {
                m_channel.close(Integer.MIN_VALUE, null);
            } else if (m_bytesTransfered == m_fileSize) {
                m_channel.close(0, null);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            m_channel.close(Integer.MIN_VALUE, null);
    	}
    }

    private void sendChunk() {
        if (m_isReceiving) {
            Debug.println(3, this + " Invalid operation send chunk");
            m_channel.close(Integer.MIN_VALUE, null);
            return;
        }

        try
        {
            // available() serves as the count of bytes left in the file. Once it reaches 0, acks
            // stop producing sends.
            int bytesLeftToRead = m_inStream.available();

            if (bytesLeftToRead > 0) {
                int numOfBytesToRead = bytesLeftToRead >= m_fileChunkSize ? m_fileChunkSize : bytesLeftToRead;
                byte[] bufToSend = new byte[numOfBytesToRead];
                m_inStream.read(bufToSend);

                // The compressed length steers the next chunk size. For example, 2000 bytes
                // compressing to 500 gives a rate of 4 and 8000, capped at 6000. An incompressible
                // 2000 bytes growing to 2010 gives about 1990.
                byte[] byteArray = compress(bufToSend);

                // Adjust the file chunk size to the compression rate of the current chunk.
                float compressionRate = (float) m_networkChunkSize / byteArray.length;
                // This will not exceed the network chunk size * 3.
                m_fileChunkSize = Math.min(m_networkChunkSize * 3, (int) (compressionRate * m_fileChunkSize));

                m_channel.sendMsg(TRANSFER_FILE_CHUNK, byteArray, true);

                // Uncompressed bytes are counted, the same unit the receiver counts after
                // decompressing, so both sides compare against m_fileSize.
                m_bytesTransfered += bufToSend.length;

                sendBytesTransferredUpdate();
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            m_channel.close(Integer.MIN_VALUE, null);
        }
    }

    private void sendBytesTransferredUpdate() {
        // At most one update event fires per call, even if several thresholds were passed. The
        // loop then steps the threshold past the current count, stopping at the file size. With
        // 100000 bytes at 0.05, reaching 12000 fires once and moves the threshold from 5000 to
        // 15000.
        if (m_bytesTransfered > m_nextBytesTransferredEvent) {
            dispatchEvent(new FileTransferEvent(this, 6));
            while(m_nextBytesTransferredEvent < m_bytesTransfered && m_nextBytesTransferredEvent < m_fileSize) {
                m_nextBytesTransferredEvent += (m_updateInterval * m_fileSize);
            }
        }
    }

    private byte[] compress(byte[] byteArray) {
        byte[] buffer = null;

        switch (m_compressionMethod) {
            case COMPRESSION_NONE: {
                buffer = byteArray;
                break;
            }

            case COMPRESSION_ZLIB: {
                // finish() and reset() around a single deflate call make every chunk a complete,
                // independent raw-deflate stream. The receiver resets its inflater after each
                // chunk, so no dictionary carries over between chunks.
                m_deflater.setInput(byteArray, 0, byteArray.length);
                m_deflater.finish();

                int numOfBytes = m_deflater.deflate(m_tempBuffer);
                buffer = new byte[numOfBytes];
                System.arraycopy(m_tempBuffer, 0, buffer, 0, buffer.length);
                m_deflater.reset();
                break;
            }
            default: {
                Debug.println(3, "Unknown compression method " + this);
                break;
            }
        }

        return buffer;
    }


    private byte[] decompress(byte[] byteArray) throws Exception {
        byte[] buffer = null;

        switch (m_compressionMethod) {
            case COMPRESSION_NONE: {
                buffer = byteArray;
                break;
            }

            case COMPRESSION_ZLIB: {

                // Note: If we know the size of the uncompressed data we could
                // declare the tempBuffer at that size.
                NdrOutputStream tempBuffer = new NdrOutputStream();

                // Inflated output is bounded by the bytes still expected. The loop ends when the
                // stream finishes or inflate yields 0 bytes, meaning the input is used up.
                long bytesRemaining = m_fileSize - m_bytesTransfered;
                long totalInflated = 0;
                int numOfBytesReceived = -1;
                m_inflater.setInput(byteArray);
                while (!m_inflater.finished() && numOfBytesReceived != 0) {
                    numOfBytesReceived = m_inflater.inflate(m_tempBuffer);
                    totalInflated += numOfBytesReceived;
                    if (totalInflated > bytesRemaining) {
                        // Reset before throwing so the inflater is not left holding a partial
                        // stream.
                        m_inflater.reset();
                        throw new IOException("Decompressed data exceeds the file size");
                    }
                    tempBuffer.write(m_tempBuffer, 0, numOfBytesReceived);
                }

                buffer = tempBuffer.toByteArray();
                m_inflater.reset();
                break;
            }
            default: {
                Debug.println(3, "Unknown compression method " + this);
                break;
            }
        }

        return buffer;
    }

    private void handleFileChunkAck() {
        sendChunk();
    }

    /**
     * Each stream is closed in its own try, so a failure closing the output still lets the input
     * be closed.
     */
    private void closeStreams() {
        try {
            if (null != m_outStream) {
                m_outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (null != m_inStream) {
                m_inStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != m_deflater) {
            m_deflater.end();
        }
        if (null != m_inflater) {
            m_inflater.end();
        }
    }

    private void dispatchEvent(FileTransferEvent event) {
        Enumeration e = m_listeners.elements();
        while (e.hasMoreElements()) {
            FileTransferListener fl = (FileTransferListener) e.nextElement();

            // Ids map to callbacks here; any other id is ignored. A failed open (5) is reported
            // through fileTransferDeclined.
            switch (event.getId()) {
                case 2: {
                    fl.fileTransferStarted(event);
                    break;
                }

                case 3: {
                    fl.fileTransferCompleted(event);
                    break;
                }

                case 5: {
                    fl.fileTransferDeclined(event);
                    break;
                }

                case 4: {
                    fl.fileTransferStopped(event);
                    break;
                }

                case 6: {
                    fl.bytesTransferredUpdate(event);
                    break;
                }
            }
        }
    }

    private void createChannelListener() {

        // The anonymous listener forwards to private methods, keeping the channel callbacks out of
        // this class's public API.
        m_channelListener = new ChannelListener() {
            public void channelOpened(ChannelEvent ce) {
                FileTransfer.this.channelOpened(ce);
            }

            public void channelOpenFailed(ChannelEvent ce) {
                FileTransfer.this.channelOpenFailed(ce);
            }

            public void channelClosed(ChannelEvent ce) {
                FileTransfer.this.channelClosed(ce);
            }

            public void channelMsgReceived(ChannelEvent ce) {
                FileTransfer.this.onMsgReceived(ce);
            }
        };
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("FileTransfer: ");
        sb.append(this.hashCode());
        sb.append(" File Name: ");
        sb.append(m_fileName);
        sb.append(" File Size: ");
        sb.append(m_fileSize);
        sb.append(" Compression method: ");
        sb.append(m_compressionMethod == COMPRESSION_ZLIB ? "ZLIB" : "NONE");

        return sb.toString();
    }

    /**
     * Returns the type of data that is being transferred.
     * @return Returns the file type.
     */
    public String getTransferType() {
    	return m_transferType;
    }


    /**
     * Returns the id for the file that is being transferred.
     * @return Returns the file's id.
     */
    public Integer getTransferID() {
    	return m_transferID;
    }

}
