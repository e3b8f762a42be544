/*
 * Holds the personal-center user profile, read from JSON by Gson. Most counts and flags stay
 * strings exactly as sent. The int fields (level_teach, medal_goods_diff, pid, id and the gift and
 * flower counts) read 0 when missing. The fields cover display data, medal and bubble effects,
 * head effects, H5 invitation links and team membership.
 */
package com.td.datasdk.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 个人中心，用户信息实体
 */
public class Profileinfo implements Serializable {
    private static final long serialVersionUID = -1L;

    public String signature;
    public String avatar;
    public String avatar_big;
    public String province;
    public String city;
    public String name;
    public String space_pic;
    public String fav_num;
    public String fans_num;
    public String follow_num;
    /**
     * 作品个数
     */
    public String video_num;
    /**
     * VIP级别
     */
    public String level;
    /**
     * 教龄
     */
    public int level_teach;

    /**
     * type=0而且level>0,2:网络名师，其他都显示vip
     */
    public String type;

    public String lite_effect;
    /**
     * 1 开启新特效 0 未开启特效
     * 特效默认,仅仅上传，搜索操作时展示，只有请求成功才会启用新特效，不转化为三级 sql 也没关系
     */
    public String lite_mp3;


    /**
     * VIP气泡特效
     */
    public String medal_event_bubble;

    /**
     * 点赞排行榜气泡
     */
    public String medal_goods_bubble;

    /**
     * 距离下一个点赞排行榜还需点赞数
     */
    public int medal_goods_diff;


    /**
     * 1以上获得涨粉小助手
     */
    public String medal_event_taskid;

    /**
     * 获赞1，5，20，100以上获得点赞排行榜
     */
    public String medal_goods_taskid;

    /**
     * 是否开启气泡 0 1
     */
    public String lite_event_bubble_switch;
    /**
     * Bubble content, its link and its id are plain strings. Nothing here ties them to
     * lite_event_bubble_switch, so readers must check the switch themselves.
     */
    public String lite_event_bubble;
    public String lite_event_bubble_url;
    public String lite_event_bubble_id;
    public String head_show_effect;

    public String first_lite;
    public String head_effect;
    public String head_effect_url;


    public String invitecode_h5;
    public String invite_h5;
    public String kol_h5;

    public String is_follow;
    public String keyword;
    public int pid;
    public String teamid;
    public String sign;
    public String team_name;
    public int id;

    public int goods_receive;
    public int flower_num;
    public int flower_video_num;

    /**
     * Builds a new Gson per call. Unknown keys are ignored and missing keys leave the string
     * fields null.
     */
    public static Profileinfo fromJson(String string){
        Gson gson=new Gson();
        return gson.fromJson(string, Profileinfo.class);
    }
    public String is_admin;//直播、发私信能力
}
