/*
 * Adapts a NanoHTTPD request to Apache Commons FileUpload's UploadContext, so that the inherited
 * parseParameterMap can split a multipart body into items grouped by field name. The items are
 * stored by the factory passed to the constructor.
 */
package com.snail.snailvr.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;

import fi.iki.elonen.NanoHTTPD;

public class UploadParser extends FileUpload {

    public UploadParser(FileItemFactory fileItemFactory) {
        super(fileItemFactory);
    }

    public Map<String, List<FileItem>> parseForm(final NanoHTTPD.IHTTPSession req) throws FileUploadException {
        return parseParameterMap(new RequestUploadContext(req));
    }

    public static class RequestUploadContext implements UploadContext {

        private NanoHTTPD.IHTTPSession session;

        public RequestUploadContext(NanoHTTPD.IHTTPSession session) {
            this.session = session;
        }

        /**
         * Reads the content-length header; a missing or non-numeric value makes parseLong throw
         * NumberFormatException, which yields -1 for an unknown length.
         */
        public long contentLength() {
            long size;
            try {
                size = Long.parseLong(session.getHeaders().get("content-length"));
            } catch (NumberFormatException e) {
                size = -1;
            }
            return size;
        }

        /**
         * Fixed to UTF-8 whatever charset the request declares.
         */
        public String getCharacterEncoding() {
            return "UTF-8";
        }

        public String getContentType() {
            return session.getHeaders().get("content-type");
        }

        /**
         * This is the int form of contentLength; sizes above Integer.MAX_VALUE do not fit the
         * cast, while contentLength keeps the full long.
         */
        public int getContentLength() {
            return (int) contentLength();
        }

        public InputStream getInputStream() throws IOException {
            return session.getInputStream();
        }
    }
}
