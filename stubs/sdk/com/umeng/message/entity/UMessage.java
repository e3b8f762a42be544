// Stand-in for Umeng push's com.umeng.message.entity.UMessage: a push message parsed from the JSON the push server delivers ({msg_id, display_type, body:{title, text, ticker, custom, builder_id, largeIcon, after_open, url}}).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public int builder_id;
    public String largeIcon;
    public String after_open;
    public String url;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.getString("msg_id");
        display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker", title);
        custom = body.optString("custom");
        builder_id = body.optInt("builder_id", 0);
        largeIcon = body.optString("largeIcon");
        after_open = body.optString("after_open", "go_app");
        url = body.optString("url");
    }
}
