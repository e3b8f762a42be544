package com.td.datasdk.api;

/**
 * retrofit2最终要求ip以/结尾
 */
public class ApiUrls {

    public static String snsBaseUrl = "https://api.weixin.qq.com/sns/";

    public static String oauthBaseUrl = "https://api.weixin.qq.com/sns/oauth2/";

    /**
     * 线上地址
     */
    private static String baseUrl = "https://api.example";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getHost() {
        return "api.example";
    }

}
