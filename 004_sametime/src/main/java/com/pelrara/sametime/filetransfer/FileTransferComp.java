package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.ChannelService;
import com.pelrara.sametime.community.ChannelServiceListener;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * FileTransferComp is the file transfer component. <br>
 * It implements FileTransferService.
 */
public class FileTransferComp extends com.pelrara.sametime.core.comparch.STComp implements FileTransferService {

    /**
     * FT Listeners
     */
    private volatile Vector m_listeners = new Vector();

    private ChannelService m_channelService;

    private ChannelServiceListener m_chServiceListener;

    /**
     * FileTransferComp constructor. <br>
     * @param session The session that is creating the component.
     * @exception DuplicateObjectException Throws DuplicateObjectException if already loaded.
     */
    public FileTransferComp(STSession session) throws DuplicateObjectException {
        super("com.pelrara.sametime.filetransfer.FileTransferComp", session);

        session.registerComponent(getName(), this);

        m_chServiceListener = new ChannelServiceListener() {
            public void channelReceived(ChannelEvent ce) {
                FileTransferComp.this.channelReceived(ce);
            }
        };


        // STBase may not be loaded yet. In that case componentLoaded attaches the listener later,
        // and its null check prevents attaching it twice.
        m_channelService = (ChannelService) session.getCompApi("com.pelrara.sametime.community.STBase");
        if (null != m_channelService) {
            m_channelService.addChannelServiceListener(m_chServiceListener);
        }
    }

    /**
     * @see com.pelrara.sametime.core.comparch.STComp#start()
     */
    protected void start() {
        Debug.println(this + " Started");
    }

    /**
     * @see com.pelrara.sametime.core.comparch.STComp#stop()
     */
    protected void stop() {
        Debug.println(this + " Stopped");

    }

    /**
     * @see com.pelrara.sametime.core.comparch.STComp#componentLoaded(STCompApi)
     */
    protected void componentLoaded(STCompApi compApi) {
        if (null == m_channelService && (compApi instanceof ChannelService)) {
            m_channelService = (ChannelService) compApi;
            m_channelService.addChannelServiceListener(m_chServiceListener);
        }
    }

    /**
     * Add a <code>FileTransferServiceListener</code>.
     * @param fsl The FileTransferServiceListener to be notified of channel
     * events.
     * @see com.pelrara.sametime.filetransfer.FileTransferServiceListener
     */
    public synchronized void addFileTransferServiceListener(FileTransferServiceListener fsl) {
        // Copy-on-write, so dispatchFTInitiatedEvent can iterate a snapshot without locking.
        Vector listeners = (Vector) m_listeners.clone();

        listeners.addElement(fsl);

        m_listeners = listeners;
    }

    /**
     * Remove a <code>FileTransferServiceListener</code>.
     * @param fsl The <code>FileTransferServiceListener</code> to be removed.
     */
    public synchronized void removeFileTransferServiceListener(FileTransferServiceListener fsl) {
        Vector listeners = (Vector) m_listeners.clone();

        listeners.removeElement(fsl);

        m_listeners = listeners;
    }

    /**
     * Create an outbound file transfer.
     * Returns null if the file transfer could not be created. <br>
     * @param destination The destination UserId
     * @param inStream Inputstream to be written to the network
     * @param fileName Name of the file to be transfered.
     * @param fileDesc Description of the file that's beeing sent, to be shown
     * on the receiving side
     * @return returns the new file transfer object.
     */
    public FileTransfer createFileTransfer(
        STUser destination,
        FileInputStream inStream,
        String fileName,
        String fileDesc)
    {
    	FileTransfer retVal = null;

    	try
    	{
    		// An IOException here is printed and swallowed, so this overload returns null instead
    		// of throwing.
    		retVal = createFileTransfer(
	    			destination,
	    			inStream,
	    			fileName,
	    			fileDesc,
	    			FileTransfer.ST_TRANSFER_TYPE_UNKNOWN,
	    			FileTransfer.ST_TRANSFER_ID_UNKNOWN);
    	}
    	catch(IOException e)
    	{
    		e.printStackTrace();
    	}

        return retVal;
    }

    /**
     * Create an outbound file transfer.
     * With the capability to specify the file type.
     * @param destination The destination UserId
     * @param inStream Inputstream to be written to the network
     * @param fileName Name of the file to be transfered.
     * @param fileDesc Description of the file that's being sent, to be shown
     * on the receiving side
     * @param transferType - The type of file transfer.
     * @param transferID - The id of the transferred file.
     * @return returns the new FileTransfer object.
     * @exception IOException Throws IOException if new FileTransfer fails.
     */
    public FileTransfer createFileTransfer(
        STUser destination,
        FileInputStream inStream,
        String fileName,
        String fileDesc,
        String transferType,
        Integer transferID) throws IOException
    {

    	return new FileTransfer(
    			getSession(),
    			destination,
    			inStream,
		    	fileName,
		    	fileDesc,
		    	transferType,
		    	transferID);
    }

    private void channelReceived(ChannelEvent channelEvent) {
        Channel channel = channelEvent.getChannel();

        // Channels of other service types are left untouched for other components. With no service
        // listeners, nobody could accept, so the channel is not pended either.
        if (channel.getServiceType() != 56 || m_listeners.size() == 0) {
            return;
        }

        // Pending keeps the channel waiting until a listener calls accept or decline on the
        // FileTransfer.
        channel.pend();

        try {
            FileTransfer fileTransfer = new FileTransfer(channel);

            // dispatch pending channel event.
            dispatchFTInitiatedEvent(fileTransfer);

        } catch (Exception ex) {
            // Any failure building the FileTransfer, such as unreadable create data, closes the
            // pended channel so the sender is not left waiting.
            channel.close(Integer.MIN_VALUE, null);

            ex.printStackTrace();
        }
    }


    private void dispatchFTInitiatedEvent(FileTransfer newFileTransfer) {
        // The component is the event source; the new transfer travels inside the event.
        FileTransferEvent ftEvent = new FileTransferEvent(this,
                                    1,
                                    newFileTransfer);

        Vector listeners = m_listeners;
        if (listeners.size() == 0) {
            throw new IllegalStateException("No FileTransferServiceListener to accept the channel");
        }

        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            FileTransferServiceListener fl = (FileTransferServiceListener) e.nextElement();
            fl.FileTransferInitiated(ftEvent);
        }
    }
}
