// Stand-in for the framework class com.dradatro.base.web.request.upload.UploadRow, which no registry serves.
package com.dradatro.base.web.request.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one upload that have been saved, in the order they were sent.
 */
public class UploadRow {

    private final List<UploadFile> files = new ArrayList<UploadFile>();

    void addFile(UploadFile file) {
        files.add(file);
    }

    public UploadFile[] getFiles() {
        return files.toArray(new UploadFile[0]);
    }
}
