package com.pelrara.sametime.filetransfer;

/**
 * Listener of one file transfer; the event's source is the FileTransfer.
 */
public interface FileTransferListener {

    /** The channel opened: the transfer has begun. */
    public void fileTransferStarted(FileTransferEvent event);

    /** All bytes were transferred. */
    public void fileTransferCompleted(FileTransferEvent event);

    /** The partner declined, or the transfer could not be opened; getReason() tells why. */
    public void fileTransferDeclined(FileTransferEvent event);

    /** The transfer ended before all bytes were transferred; getReason() tells why. */
    public void fileTransferStopped(FileTransferEvent event);

    /** Progress: getNumOfByteTransferred() on the transfer has grown by the update interval. */
    public void bytesTransferredUpdate(FileTransferEvent event);
}
