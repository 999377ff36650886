/*
 * Wraps one long set in the constructor; the class itself never changes it.
 */
package com.snail.snailvr.bus;

public class LongEvent {

    long value;

    public LongEvent(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
