// Stand-in for the framework class com.dradatro.base.web.request.upload.UploadFileSaver, which no registry serves.
package com.dradatro.base.web.request.upload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Part;

/**
 * The file parts of a multipart request, and where they were saved.
 */
public class UploadFileSaver {

    private final List<Part> parts = new ArrayList<Part>();
    private final UploadRow row = new UploadRow();

    void addPart(Part part) {
        parts.add(part);
    }

    public int getFileCount() {
        return parts.size();
    }

    /**
     * Saves each file under dir inside java.io.tmpdir (created when absent), with a name of its
     * own that keeps the extension of the name it was sent with.
     */
    public void saveFiles(String dir) throws IOException {
        File folder = new File(System.getProperty("java.io.tmpdir"), dir);
        folder.mkdirs();
        for (Part part : parts) {
            String name = part.getSubmittedFileName();
            int dot = name.lastIndexOf('.');
            File file = File.createTempFile("upload", dot < 0 ? "" : name.substring(dot), folder);
            try (InputStream in = part.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            row.addFile(new UploadFile(file.getAbsolutePath()));
        }
    }

    public UploadRow getRow() {
        return row;
    }
}
