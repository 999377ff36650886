// Stand-in for the Box SDK's request exception (the SDK isn't served): carries the status of a failed request.
package com.box.androidsdk.content;

public class BoxException extends Exception {

    private final int code;

    public BoxException(String message, int code) {
        super(message);
        this.code = code;
    }

    /**
     * The status of the failed request, HTTP style (404 not found, 409 name in use...).
     */
    public int a() {
        return code;
    }
}
