// Stand-in for the console framework's multipart parser (com.dell.oma.common.OMSAMultiPartParser),
// which is not served by any registry: hands the parsing on to commons-fileupload.
package com.dell.oma.common;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class OMSAMultiPartParser {

    /**
     * Maps each field name to a Vector of its values: a String for a form field, an OMSAFileUpload
     * for a file part. A null temporary folder is the system's, a null encoding the request's or UTF-8.
     */
    public static Hashtable<String, Vector<Object>> parseMultipartFormdata(HttpServletRequest request, String tempDir,
            int maxSize, String encoding) throws FileUploadException, UnsupportedEncodingException {
        DiskFileItemFactory factory = new DiskFileItemFactory();
        if (tempDir != null) {
            factory.setRepository(new File(tempDir));
        }
        ServletFileUpload upload = new ServletFileUpload(factory);
        upload.setSizeMax(maxSize);
        String charset = encoding != null ? encoding
                : request.getCharacterEncoding() != null ? request.getCharacterEncoding() : "UTF-8";
        upload.setHeaderEncoding(charset);

        Hashtable<String, Vector<Object>> fields = new Hashtable<String, Vector<Object>>();
        for (FileItem item : upload.parseRequest(request)) {
            Object value = item.isFormField() ? item.getString(charset)
                    : new OMSAFileUpload(item.getName(), item.get());
            fields.computeIfAbsent(item.getFieldName(), name -> new Vector<Object>()).add(value);
        }
        return fields;
    }
}
