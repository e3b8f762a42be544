/*
 * Holds a video entity used by lists, banners and search, with Gson handling both reading and
 * writing JSON. A single video goes through fromJson and tojsonString. A page comes through
 * VideoinfoRequestData, whose datas list holds VideoModel items and whose endid marks where the
 * page stopped. Indexlist describes a section header with its button and navigation switches. Each
 * helper builds a new Gson, so field names must match JSON keys exactly.
 */
package com.td.datasdk.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频实体
 */
public class VideoModel implements Serializable {
    private static final long serialVersionUID = -1L;

    /**
     * Several strings share one declaration here. Each inline comment belongs to the field written
     * just before it.
     */
    public String
            endid ,    // 标志当前页最后一个video id 或者为最新一个
            avatar ,    //用户头像
            best,
    head_t,
    vtype ;    //首页banner位置
    /**
     * These ints read 0 when their keys are absent. tojsonString writes them out as 0 instead of
     * omitting them, unlike null strings.
     */
    public int status,
            width,//宽度 post参数
    height,
            video_num,
            fav_num, //关注数
            user_hits,//作品数
            currentPlayTime ;//当前播放视频位置
    public String tagbl,
    duration;
    /**
     * 父类名
     */
    public String tab;
    public String genre_txt;
    public String genre;
    public String child_category_txt;
    public String child_category;
    public String val;
    /**
     * pc跳转
     */
    public String stype;
    /**
     * 首页刷新use
     */
    public String oid;
    /**
     * 视频id
     */
    public String id;
    /**
     * Both id and vid are declared, and nothing in this class copies one into the other.
     */
    public String vid;
    /**
     * 视频pic
     */
    public String pic;

    public String recommend_pic;
    public String share_pic;
    public String share_title ;
    public String share_url ;
    /**
     * uper name
     */
    public String name ;
    public String uid ;
    public String type ;
    public String siteid ;
    public String title ;
    public String degree ;
    /**
     * 短标题
     */
    public String short_title ;
    /**
     * h5跳转
     */
    public String url,
    open_time,
    videourl,
    ushare,
    /**
     * 喜欢 status==1
     */
    good_total,
    /**
     * 总播放数
     */
    hits_total;
    /**
     * MP3时用，可重复
     */
    public String mp3url;
    /**
     * 发布视频高亮标示
     */
    public String highlight ;
    /**
     * 发布时间
     */
    public String time ;    //*添加时间  注意sql表中没有addtime字段 而是用time替代
    public String uptime ;

    /**
     * 原图path
     */
    public String   videopath;

    /**
     * 用户ID,和uid一样
     */
    public String   pc_uid;

    public static class Indexlist {

        /**
         * buttom_name : 点此加入舞队解锁更多下载权限
         * icon : 1
         * index : 1
         * title : vip
         * buttom : 1
         * buttom_open : 1
         * more : 1
         * view : 0
         * endid:标识
         */

        public String buttom_name;
        public String icon;
        public String index;
        public String title;
        public String endid;

        /**
         * Defaults are buttom 0, buttom_open 1, more 1 and view 0. Gson runs the no-arg
         * constructor, so these defaults survive when the keys are missing.
         */
        public int buttom = 0;

        public int buttom_open = 1;

        public int more = 1;//0时跳转到teampage，1时跳转到short_video_page

        public int view = 0;//view=0时，引导条显示红色底时，调二维码页面,view=1时跳转到视频列表页

        /**
         * Sets endid to "", so a header parsed without an endid key reads "" rather than null.
         */
        public Indexlist() {
            endid = "";
        }

        public static Indexlist fromjson(String data) {
            Gson gson = new Gson();
            return gson.fromJson(data, Indexlist.class);
        }
    }


    public static class VideoinfoRequestData {
        public String msg;
        public int pagesize;
        public String endid;//搜索视频右边自用
        public   ArrayList<VideoModel> datas;

        /**
         * Each element of "datas" is mapped into a full VideoModel by field name. A missing
         * "datas" key leaves the list null, not empty.
         */
        public static VideoinfoRequestData fromjson(String data) {
            Gson gson = new Gson();
            return gson.fromJson(data, VideoinfoRequestData.class);
        }

        public static String tojson(VideoinfoRequestData data) {
            Gson gson = new Gson();
            return gson.toJson(data);
        }
    }

    /**
     * Returns null for null input, as Gson does, and builds one Gson per call.
     */
    public static VideoModel fromJson(String string){
        Gson gson=new Gson();
        return gson.fromJson(string, VideoModel.class);
    }

    /**
     * Null string fields are left out of the output, while every int field is written.
     */
    public static String tojsonString(VideoModel model){
        Gson gson=new Gson();
        return gson.toJson(model);
    }
}
