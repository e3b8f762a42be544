/*
 * Read-only holder that Gson fills from the token response; with no @SerializedName, the field
 * names must match the JSON keys.
 */
package com.td.datasdk.model;

/**
 * 微信 oauth2/access_token 返回
 */
public class WxToken {

    private String access_token;

    private long expires_in;

    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }
}
