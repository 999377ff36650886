/*
 * Wraps another OutputStream. After each write passes through, it adds the bytes written to the
 * running count d and reports that count together with the expected size c to the listener, so
 * callers can track progress.
 */
package com.box.androidsdk.content.d;

import java.io.IOException;
import java.io.OutputStream;

public class c extends OutputStream {

    private final OutputStream a;

    private final com.box.androidsdk.content.a.b b;

    private long d;

    private long c;

    public c(OutputStream out, com.box.androidsdk.content.a.b listener, long totalSize) {
        this.a = out;
        this.b = listener;
        this.c = totalSize;
    }

    @Override
    public void close() throws IOException {
        this.a.close();
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        this.a.write(bytes);
        d += bytes.length;
        b.a(d, c);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        this.a.write(bytes, off, len);
        // Adds len, but never more than the array's length.
        if (len < bytes.length) {
            d += len;
        } else {
            d += bytes.length;
        }
        b.a(d, c);

    }

    @Override
    public void write(int oneByte) throws IOException {
        this.a.write(oneByte);
        d++;
        b.a(d, c);

    }

}
