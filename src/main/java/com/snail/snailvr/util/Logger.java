package com.snail.snailvr.util;

/**
 * Logging calls are no-ops.
 */
public class Logger {

    /**
     * The message is discarded, so only building the argument costs anything.
     */
    public static void logDebug(String msg) {
    }

    public static void logError(String msg) {
    }

}
