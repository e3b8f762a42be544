package com.td.common.log;

import com.td.basic.utils.Logger2;

/**
 * Log lines; go through Logger2, so its switch applies.
 */
public class Logger {

    public static void log(String message) {
        Logger2.log(message);
    }

    public static void debug(String message) {
        Logger2.debug(message);
    }
}
