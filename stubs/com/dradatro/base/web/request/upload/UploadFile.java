// Stand-in for the framework class com.dradatro.base.web.request.upload.UploadFile, which no registry serves.
package com.dradatro.base.web.request.upload;

/**
 * An uploaded file once saved on the server's disk.
 */
public class UploadFile {

    private final String absolutePath;

    public UploadFile(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }
}
