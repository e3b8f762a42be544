/*
 * Supplies base URLs, each read once at class load from a system property or else from its
 * built-in default.
 */
package com.td.datasdk.api;

/**
 * retrofit2最终要求ip以/结尾
 */
public class ApiUrls {

    public static String snsBaseUrl = System.getProperty("life.wx.snsBaseUrl", "https://api.weixin.qq.com/sns/");

    public static String oauthBaseUrl = System.getProperty("life.wx.oauthBaseUrl", "https://api.weixin.qq.com/sns/oauth2/");

    /**
     * 线上地址
     */
    private static String baseUrl = System.getProperty("life.api.baseUrl", "https://api.example/");

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns a fixed literal, so overriding the base URL property does not change it.
     */
    public static String getHost() {
        return "api.example";
    }

}
