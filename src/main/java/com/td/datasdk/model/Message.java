/*
 * Holds unread-message counters for the personal center, read by Gson into int fields.
 */
package com.td.datasdk.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 个人中心消息实体
 */
public class Message implements Serializable {
    private static final long serialVersionUID = -1L;

    public int total;             //总未读消息

    public int fans;              //未读消息-粉丝

    public int praise;            //未读消息-点赞

    public int comment;           //未读消息-评论

    public int team;              //未读消息-团队

    public int txdfeed;           //未读消息-舞队消息

    public int follow;            //未读消息-关注

    public int goods;           //未读消息-礼物

    /**
     * A counter missing from the JSON stays 0. total is taken as sent and is never summed from the
     * other counters here.
     */
    public static Message fromJson(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, Message.class);
    }
}
