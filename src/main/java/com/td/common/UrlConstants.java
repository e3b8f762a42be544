package com.td.common;

/**
 * These fields are static but not final, so an assignment anywhere changes them for every later
 * reader.
 */
public class UrlConstants {

    public static String httpPrefix = "http://";
    public static String httpsPrefix = "https://";

    // 图片服务器地址
    public static String imageHost = "https://aimg.example";
    // 音频服务器
    public static String audioHost = "https://amp3.example";
}
