/*
 * Read-only holder that Gson fills from the user info response; with no @SerializedName, the field
 * names must match the JSON keys.
 */
package com.td.datasdk.model;

/**
 * 微信 sns/userinfo 返回
 */
public class WxUserInfo {

    private String nickname;

    private String headimgurl;

    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
