// Stand-in for the Box SDK's progress listener (the SDK isn't served).
package com.box.androidsdk.content.a;

public interface b {
    void a(long numBytes, long totalBytes);
}
