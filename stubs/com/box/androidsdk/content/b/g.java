// Stand-in for the Box SDK's download result (the SDK isn't served): the file written and its length.
package com.box.androidsdk.content.b;

import java.io.File;

public class g extends v {

    public g(File file, long length) {
        properties.put("file", file);
        properties.put("content_length", length);
    }

    public File getFile() {
        return (File) get("file");
    }

    public long getContentLength() {
        return (Long) get("content_length");
    }
}
