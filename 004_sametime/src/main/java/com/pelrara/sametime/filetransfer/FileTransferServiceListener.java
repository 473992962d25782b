package com.pelrara.sametime.filetransfer;

/**
 * Listener of the file transfer service.
 */
public interface FileTransferServiceListener {

    /**
     * A user wants to send a file; event.getFileTransfer() is the pending transfer, to be
     * accepted or declined.
     */
    public void FileTransferInitiated(FileTransferEvent event);
}
