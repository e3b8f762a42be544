package com.td.datasdk.model;

/**
 * 搜索用户信息实体类
 */
public class UserModel {

    /**
     * city:山东
     * province:山东
     * name:示例用户
     * avatar:https://static.example/picture/avatar/sample.jpg
     * sign:
     * id:100000001
     */
    public int is_follow;
    public String city;
    public String province;
    public String name;
    public String avatar;
    public String sign;
    public String id;
    public String isnew;
    public String achievement;
    /**
     * 1，教学教授
     * 2，教学副教授
     * 3，教学讲师
     * 4，教学助教
     * 5，技术教授
     * 6，技术副教授
     * 7，技术讲师
     * 8，技术助教
     */
    public String level;

    /**
     * A string here but an int in Profileinfo.
     */
    public String level_teach;
    /**
     * 空间封面图
     */
    public String space_pic;
    /**
     * 头像
     */
    public String head;

    public String avatar_big;

    public String signature;

    /**
     * ~：表示符合搜索
     */
    public String keyword;

    /**
     * Counts here are ints, unlike the string counts in Profileinfo, so absent keys parse as 0.
     */
    public int fav_num;

    /**
     * 关注数
     */
    public int follow_num;

    /**
     * 粉丝数
     */
    public int fans_num;

    /**
     * 作品数
     */
    public int video_num;

    /**
     * 分享词
     */
    public String share_title;

    /**
     * 分享图
     */
    public String share_pic;

    /**
     * 分享链接
     */
    public String share_url;

    /**
     * 粉丝作品数
     */
    public String user_hits;

    /**
     * 省份id
     */
    public int pid;
}
