// Stand-in for the framework class com.dradatro.base.web.request.upload.RequestParser, which no registry serves.
package com.dradatro.base.web.request.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

/**
 * Reads a multipart/form-data request through the servlet API: its plain form fields, and its
 * file parts for an UploadFileSaver.
 */
public class RequestParser {

    private final Map<String, String> fields = new HashMap<String, String>();
    private final UploadFileSaver fileSaver = new UploadFileSaver();

    public RequestParser() {
    }

    /**
     * Parses the request. Form fields are read in the request's character encoding, GBK when it
     * has none; a file input sent without a file is left out.
     */
    public void transData(HttpServletRequest req) throws IOException, ServletException {
        String encoding = req.getCharacterEncoding() == null ? "GBK" : req.getCharacterEncoding();
        for (Part part : req.getParts()) {
            String fileName = part.getSubmittedFileName();
            if (fileName == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = part.getInputStream()) {
                    in.transferTo(out);
                }
                fields.put(part.getName(), out.toString(encoding));
            } else if (!fileName.equals("")) {
                fileSaver.addPart(part);
            }
        }
    }

    /**
     * The value of a plain form field, or null.
     */
    public String getParameter(String name) {
        return fields.get(name);
    }

    public UploadFileSaver getFileSaver() {
        return fileSaver;
    }
}
