package com.box.androidsdk.content.c;

import com.box.androidsdk.content.b.v;

/**
 * Holds the result or the exception of a request, together with the request itself.
 *
 */
public class j<E extends v> {
    protected final E a;

    protected final Exception b;

    protected final c c;

    public j(E result, Exception exception, c request) {
        this.a = result;
        this.b = exception;
        this.c = request;
    }

    /**
     * Gives the result of the request.
     *
     * @return result of the request.
     */
    public E a() {
        return a;
    }

    /**
     * Null exactly when d() returns true.
     */
    public Exception b() {
        return b;
    }

    public c c() {
        return c;
    }

    /**
     * True whenever no exception was stored, even if the result is also null.
     */
    public boolean d() {
        return (b == null);
    }
}
