/*
 * Account data model that Gson turns into JSON and back; AccountManager stores and restores the
 * account through these two methods. Gson builds the object with the no-arg constructor, so name,
 * type and level keep their defaults ("", "", "0") when the JSON lacks them.
 */
package com.td.common.utils;

import com.google.gson.Gson;

import java.io.Serializable;

public class Account implements Serializable {

    public static final long serialVersionUID = -8600507861991795487L;
    public String expireTime;
    public String name = "";
    public String type = "";
    public String email;
    public String mobile;
    public String level = "0";
    public String avatar;
    public String openid;
    public String unionid;
    public String id;
    public String token;
    public String toast;
    public String sign;
    public String signature;
    public String category_id;
    public String follow_num;
    public String groupid;

    public String dance_level;
    public String dance_role;
    public String age_range;
    public String next_sign;
    public String iskill;

    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static Account fromJson(String jsonString){
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Account.class);
    }

    /**
     * With Gson's default settings, null fields are left out of the output.
     */
    public static String toJsonString(Account account){
        Gson gson = new Gson();
        return gson.toJson(account);
    }
}
