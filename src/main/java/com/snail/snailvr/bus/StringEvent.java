/*
 * Wraps one message string set in the constructor; the class never changes it.
 */
package com.snail.snailvr.bus;

public class StringEvent {
    String message;

    public StringEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
