/*
 * Copies push-message extras from an Intent into strings, mostly from keys prefixed "opush" and id
 * from the plain "id" key; a null intent leaves every field null. None of the getters returns
 * null: most turn null or empty into "", while getMp3Id and getEffect turn it into "-1". isOpush
 * is true only when the opush extra is exactly "1".
 */
package com.td.life.push;

import android.content.Intent;
import android.text.TextUtils;

public class PushParams {
    private String opush;
    private String jobId;
    // 推送类型
    private String type;
    // 视频id
    private String vid;
    private String pid;
    // 用户id
    private String uid;
    // Web链接
    private String url;
    private String name;
    private String mp3Id;
    private String effect;
    private String tid;
    private String id;

    public PushParams(Intent intent) {
        if (intent != null) {
            opush = intent.getStringExtra("opush");
            jobId = intent.getStringExtra("opush_job_id");
            type = intent.getStringExtra("opush_type");
            vid = intent.getStringExtra("opush_vid");
            pid = intent.getStringExtra("opush_pid");
            uid = intent.getStringExtra("opush_uid");
            url = intent.getStringExtra("opush_url");
            name = intent.getStringExtra("opush_name");
            mp3Id  =intent.getStringExtra("opush_mp3id");
            effect = intent.getStringExtra("opush_effect");
            tid = intent.getStringExtra("opush_tid");
            id = intent.getStringExtra("id");
        }
    }

    private PushParams() {
    }

    public boolean isOpush() {
        // The isEmpty check covers null, so equals never runs on a null string.
        return (!TextUtils.isEmpty(opush)) && opush.equals("1");
    }

    public String getOpush() {
        return emptyIfNull(opush);
    }

    public String getJobId() {
        return emptyIfNull(jobId);
    }

    public String getType() {
        return emptyIfNull(type);
    }

    public String getVid() {
        return emptyIfNull(vid);
    }

    public String getPid() {
        return emptyIfNull(pid);
    }

    public String getUid() {
        return emptyIfNull(uid);
    }

    public String getUrl() {
        return emptyIfNull(url);
    }

    public String getName() {
        return emptyIfNull(name);
    }

    public String getMp3Id() {
        return minusOneIfNull(mp3Id);
    }

    public String getEffect() {
        return minusOneIfNull(effect);
    }

    public String getId() {
        return emptyIfNull(id);
    }

    private String emptyIfNull(String origin) {
        // TextUtils.isEmpty treats null and "" alike, so both come back as "".
        if (TextUtils.isEmpty(origin))
            return "";
        return origin;
    }

    /**
     * Null and "" both map to "-1"; any other value, "0" included, is returned unchanged.
     */
    private String minusOneIfNull(String origin) {
        if (TextUtils.isEmpty(origin))
            return "-1";
        return origin;
    }
}
