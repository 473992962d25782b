package com.pelrara.sametime.filetransfer;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The file transfer service: creates outgoing file transfers and reports incoming ones.
 * Get it with session.getCompApi("com.pelrara.sametime.filetransfer.FileTransferComp").
 */
public interface FileTransferService extends STCompApi {

    /**
     * Adds a listener that is told of each incoming file transfer.
     */
    public void addFileTransferServiceListener(FileTransferServiceListener fsl);

    public void removeFileTransferServiceListener(FileTransferServiceListener fsl);

    /**
     * Creates a file transfer to the user; start() sends it.
     * @return the new file transfer, or null if it could not be created.
     */
    public FileTransfer createFileTransfer(STUser destination, FileInputStream inStream,
                                           String fileName, String fileDesc);

    /**
     * Creates a file transfer of the given type and id to the user; start() sends it.
     */
    public FileTransfer createFileTransfer(STUser destination, FileInputStream inStream,
                                           String fileName, String fileDesc,
                                           String transferType, Integer transferID)
        throws IOException;
}
