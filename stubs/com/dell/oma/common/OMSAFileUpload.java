// Stand-in for the console framework's uploaded file (com.dell.oma.common.OMSAFileUpload), which is
// not served by any registry: one file part of a multipart request.
package com.dell.oma.common;

public class OMSAFileUpload {

    private final String remoteFilePath;
    private final byte[] buffer;

    public OMSAFileUpload(String remoteFilePath, byte[] buffer) {
        this.remoteFilePath = remoteFilePath;
        this.buffer = buffer;
    }

    /** The file's path as the client named it. */
    public String getOMARemoteFilePath() {
        return remoteFilePath;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
