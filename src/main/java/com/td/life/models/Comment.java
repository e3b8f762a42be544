/*
 * Carries one list entry, which may be an ad (isad, adname, adContainer), with mostly String
 * fields that fromJson fills from JSON, plus local fields such as item_type and display flags that
 * the JSON need not contain.
 */
package com.td.life.models;

import android.view.View;

import com.td.basic.utils.GsonUtils;

import java.io.Serializable;

public class Comment implements Serializable {
    /**
     * A fixed value, so Java serialization uses it rather than computing one from the class's
     * current fields.
     */
    private static final long serialVersionUID = -1L;
    /**
     * item_type selects the list's view type; local_item_type sits beside it as a separate int,
     * and both stay 0 unless set.
     */
    public int item_type;	// 列表view type
    public int local_item_type;
    public View adContainer;    // ad container view
    public String id;
    public String content;
    public String ruuid;
    public String createtime;
    public String teach;
    public String uid;
    public String avatar;
    public String title;
    public String type;
    public String strategyid;
    public String name;
    public String duration;
    public String rsource;
    public String vtype;
    public String head_effect;
    public String good_total;
    public String comment_total;
    public String degree;
    public String hits_total;
    public String user_hits;
    public String oid;
    public String level;
    public String logo;
    public String videourl;
    public String mp3url;
    public String rmodelid;
    public String pic;
    public String recommend_pic;
    public String rank;
    public String cid;
    public String rename;
    public String head_t;
    public String recontent;
    public String reuid;
    public int hot;
    public String time;
    public String vid;
    public String pc_uid;
    public String adname;
    public boolean isad;
    public boolean isExposured;
    public String siteid;
    public boolean isShowHeader;
    public String head_effect_url;

    public boolean hasShowAds;
    
    public int width;
    public int praise;
	public int height;
	public int goods_medal;
	public int lite_medal;
	
	/**
	 * Parses through the shared GsonUtils.INSTANCE rather than building a new Gson on each call.
	 */
	public static Comment fromJson(String json) {
		return GsonUtils.INSTANCE.fromJson(json, Comment.class);
	}
}
