package com.td.datasdk.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息通知实体
 */
public class MessageNormal implements Serializable {
    private static final long serialVersionUID = -1L;

    /**
     * 消息类型,1：装饰球（后台配置下发）
     * 2：足球（后台配置下发）
     * 3:蛋糕图片（后台配置下发）
     * 4:点赞和评论（编导点赞和评论）
     * 5:涨粉小助手
     * 6:粉丝进步榜（上周会员上升部分）
     * 7:作品没通过审核（作品审核）
     * 8:作品发布成功（作品发布）
     * 9:作品通过审核（作品审核）
     */
    public String type;
    /**
     * 消息发送时间时间戳（0点时间戳 精确到日 秒级时间戳）
     */
    public String time;

    /**
     * 作品标题
     */
    public String title;

    /**
     * 0未加入
     * 1加入尚未开通会员
     * 2开通会员
     */
    public String status;

    /**
     * 消息内容
     */
    public String content;

    /**
     * 点赞和评论专属
     */
    public String cid;

    /**
     * An int, unlike its neighbours, so a missing value parses as 0 rather than null.
     */
    public int replyed;

    /**
     * 点赞和评论专属二
     * 点赞(es/ru)、评论(问)时为当前回复评论内容(es/ru)
     * 回复(答)时为被回复评论内容(es/ru)
     */
    public String recontent;

    /**
     * 作品id
     */
    public String vid;

    /**
     * 用户id ，注：同"reuid"，保留"uid"字样为兼容低版本客户端用
     */
    public String uid;

    /**
     * 回复用户id(type=7,8,9时为作品上传老师id) （新增同"uid"，以"reuid"代替原"uid"字样）
     */
    public String reuid;

    /**
     * 用户名 ，注：同"rename"，保留"name"字样为兼容低版本客户端用
     */
    public String name;

    /**
     * 回复用户名 （新增同"name"，以"rename"代替原"name"字样 ）
     */
    public String rename;

    /**
     * 作品截图
     */
    public String video_pic;

    /**
     * 用户头像
     */
    public String avatar;

    /**
     * type is parsed as a string, so it is compared as text, "1" to "9", not as a number.
     */
    public static MessageNormal fromJson(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, MessageNormal.class);
    }

    /**
     * Page wrapper with no parse helper of its own. Gson fills datas and pagesize when given this
     * class.
     */
    public static class MessageNormalRequestData {
        public ArrayList<MessageNormal> datas;
        public int pagesize;
    }
}
