/*
 * Hashes a string by streaming its bytes through Md5Util.
 */
package com.td.common.utils;

import com.td.basic.utils.Md5Util;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

public class HashUtils {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters; null stays null.
     */
    public static String hash(String value) {
        if (value == null) {
            return null;
        }
        // The charset is fixed to UTF-8, so the same text gives the same hash whatever the
        // platform default charset.
        return Md5Util.getInstance().md5(new ByteArrayInputStream(value.getBytes(Charset.forName("UTF-8"))));
    }
}
