/*
 * Holds the share payload: title, picture, and a nested PlayShare with the statistics values
 * meta_name and page.
 */
package com.td.datasdk.model;

/**
 * 视频分享实体类
 */
public class ShareModel {
    /**
     * 分享内容
     */
    public String share_title;

    /**
     * 分享图片
     */
    public String share_pic;

    //统计相关参数
    public PlayShare play_share;
    static class PlayShare {
        public String meta_name;
        public String page;
    }




}
