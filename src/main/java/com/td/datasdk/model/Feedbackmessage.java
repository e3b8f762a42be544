/*
 * Holds one replay feedback message and a page of such messages. Both are read from JSON with
 * Gson, and the page type can also be written back to JSON.
 */
package com.td.datasdk.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 回看反馈消息实体
 */
public class Feedbackmessage implements Serializable {
    private static final long serialVersionUID = -1L;
    /**
     * 时间戳，字符串
     */
    public String time;
    /**
     * 发送消息用户id，字符串
     */
    public String uid;
    /**
     * 头像
     */
    public String avatar;
    /**
     * 用户名
     */
    public String username;
    /**
     * 消息内容
     */
    public String content;
    /**
     * 气泡框：0表示不显示文字框，1表示显示文字框
     */
    public String bubble;

    /**
     * Builds a new Gson on each call. Gson returns null for a null string and throws on malformed
     * JSON.
     */
    public static Feedbackmessage fromJson(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, Feedbackmessage.class);
    }

    public static class FeedbackMessageRequestData {
        public ArrayList<Feedbackmessage> datas;
        public int pagesize;

        /**
         * Maps the "datas" array and "pagesize" by field name. If those keys are absent, datas
         * stays null and pagesize stays 0.
         */
        public static FeedbackMessageRequestData fromjson(String data) {
            Gson gson = new Gson();
            return gson.fromJson(data, FeedbackMessageRequestData.class);
        }

        /**
         * Does the reverse of fromjson. Gson skips null fields by default, so a null datas list
         * writes no "datas" key.
         */
        public static String tojson(FeedbackMessageRequestData data) {
            Gson gson = new Gson();
            return gson.toJson(data);
        }
    }
}
