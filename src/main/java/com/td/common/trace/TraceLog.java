/*
 * Static helpers that prefix lifecycle or key events and log them at debug level through Logger2
 * under the tag "Trace".
 */
package com.td.common.trace;

import com.td.basic.utils.Logger2;

/**
 * Traces lifecycle and key events of a screen through Logger2.
 */
public class TraceLog {
    private static final String TAG = "Trace";

    public static void logLifecycle(String event) {
        Logger2.debug(TAG, "lifecycle: " + event);
    }

    public static void logKeyEvent(String event) {
        Logger2.debug(TAG, "key: " + event);
    }
}
