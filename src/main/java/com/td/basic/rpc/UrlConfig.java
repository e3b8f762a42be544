/*
 * Public static, non-final strings that any code may reassign: URL scheme prefixes, image and
 * audio host bases, and two type tags.
 */
package com.td.basic.rpc;

public class UrlConfig {
    public static String httpPrefix = "http://";
    public static String httpsPrefix = "https://";
    public static String imageHost = "https://img.service.example";
    public static String audioHost = "https://audio.service.example";
    public static String wxChatType = "wx_chat"; //微信聊天
    public static String shareUtmType = "0";
}
