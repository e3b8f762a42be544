package com.td.common.log;

import com.td.basic.utils.Logger2;

/**
 * Log line; goes through Logger2, so its switch applies.
 */
public class LogUtil {

    public static void log(String message) {
        Logger2.log(message);
    }
}
