package com.td.common.log;

import com.td.basic.utils.Logger2;

/**
 * Common log line; goes through Logger2, so its switch applies.
 */
public class CommonLog {

    public static void log(String message) {
        Logger2.log(message);
    }
}
