package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.core.comparch.STEvent;

/**
 * Event of a file transfer. Ids: 1 initiated (source the component), 2 started, 3 completed,
 * 4 stopped, 5 declined, 6 bytes transferred (source the FileTransfer).
 */
public class FileTransferEvent extends STEvent {

    private FileTransfer m_fileTransfer;

    private int m_reason;

    public FileTransferEvent(Object source, int id) {
        super(source, id);
        if (source instanceof FileTransfer) {
            m_fileTransfer = (FileTransfer) source;
        }
    }

    /**
     * A new incoming transfer.
     */
    public FileTransferEvent(Object source, int id, FileTransfer fileTransfer) {
        super(source, id);
        m_fileTransfer = fileTransfer;
    }

    /**
     * Declined, stopped or completed: the reason of the channel's close.
     */
    public FileTransferEvent(Object source, int id, int reason) {
        this(source, id);
        m_reason = reason;
    }

    public FileTransfer getFileTransfer() {
        return m_fileTransfer;
    }

    public int getReason() {
        return m_reason;
    }
}
