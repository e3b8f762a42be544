/*
 * Share data filled by Gson by field name: share_pic, share_title, share_url and a nested
 * play_share with meta_name and page.
 */
package com.td.datasdk.model;

/**
 * 视频分享信息
 */
public class WXShareModel {
    public String share_pic;
    public String share_title;
    public String share_url;
    public PlayShare play_share;

    /**
     * 小程序分享
     */
    public static class PlayShare {
        public String meta_name;
        public String page;
    }
}
