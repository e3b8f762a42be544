/*
 * Computes MD5 digests of files or streams and returns them as lowercase hex strings, or null when
 * reading or hashing fails.
 */
package com.td.basic.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    private char hexChars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static Md5Util instance = null;

    /**
     * Creates a new instance on every call and stores it in the static field, so the returned
     * object is not shared between calls.
     */
    public static Md5Util getInstance() {
        try {
            instance = new Md5Util();
        } catch (Exception e) {

            return null;
        }
        return instance;
    }

    public String md5File(String filepath) {
        FileInputStream fin;
        String md5 = null;
        try {
            fin = new FileInputStream(filepath);
            md5 = md5(fin);
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    private Md5Util() {
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 or 0, then closes the buffered wrapper,
     * which also closes the caller's stream.
     */
    public String md5(InputStream is) {
        MessageDigest messageDigest;
        byte buf[] = new byte[1024];
        BufferedInputStream dis = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            dis = new BufferedInputStream(is);

            int len = 0;

            while ((len = dis.read(buf)) > 0) {
                messageDigest.update(buf, 0, len);
            }

            dis.close();

            return toHex(messageDigest.digest());
        } catch (Exception e) {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            e.printStackTrace();
            return null;
        }
    }

    private String toHex(byte[] data) {
        final StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Writes the high nibble first, then the low one: the byte 0xAB appends a then b, so a
            // 16-byte digest yields 32 characters.
            r.append(hexChars[(b & 0xF0) >>> 4]);
            r.append(hexChars[b & 0x0F]);
        }
        return r.toString();
    }
}
