/*
 * Audio entity read from JSON that sorts newest creatTime first. compareTo parses both creation
 * times with this item's formatter, and any parse failure makes the pair compare equal. fromJson
 * returns null for empty input before Gson is used.
 */
package com.td.datasdk.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 音频实体
 */
public class Mp3Rank implements Serializable, Comparable<Mp3Rank> {

    public String id;

    public String name;

    public String ument_action;

    public String duration;

    public String userid;

    public String title;
    public String genre;

    public String path;

    public String mp3url;
    public String mimetype;

    public long datetime;

    /**
     * 1：搜索视频列表的音频  2：练舞室音频
     */
    public int type = 1;
    /**
     * 是否下载
     */
    public boolean isDownload = false;
    /**
     * 是否在下载中心
     */
    public boolean inDownloadCenter = false;
    /**
     * 舞队里音频
     */
    public String fans;

    public String team;
    /**
     * 该音频创建时间
     */
    public String creatTime;
    /**
     * 简单模式音频
     */
    public String lite_mp3_people;
    /**
     * 游复标签
     */
    public String tag;
    /**
     * tag为2的时用
     */
    public String subtitle;

    public long lduration;
    /**
     * 栏目类型： 0没有选中 1舞队成员选中 2维密选中  3 收藏选中 5 音乐图片
     */
    public int selecttype = 0;
    /**
     * 小视频ID
     */
    public String tinyVideoID = "-1";
    /**
     * 小视频里获取的音频url
     */
    public String tinyVideoMp3Url = "";
    /**
     * Each instance holds its own formatter. compareTo uses only this item's formatter, for both
     * its own creatTime and the other item's.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");

    @Override
    public int compareTo(Mp3Rank another) {
        // A null creatTime or one that does not match the pattern throws. The catch returns 0, so
        // such an item compares equal to every other item.
        try {

            // Worked case: if this item was created later, d1.after(d2) is true and the method
            // returns -1. An ascending sort therefore places this item first.
            Date d1 = format.parse(this.creatTime);
            Date d2 = format.parse(another.creatTime);
            // 创建时间晚的排在前面（降序）
            if (d1.before(d2))
                return 1;
            else if (d1.after(d2)) {
                return -1;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static Mp3Rank fromJson(String string) {
        // Null or empty input returns null without building a Gson, so callers must check for
        // null.
        if (TextUtils.isEmpty(string)) return null;
        Gson gson = new Gson();
        return gson.fromJson(string, Mp3Rank.class);
    }

    /**
     * 课程封面
     */
    public String thumb_path;

    public long size;

    public int vHeight;

    public int vWidth;
}
