// Stand-in for Umeng push's com.umeng.message.entity.UMessage: a push message parsed from the JSON the push server delivers ({msg_id, body:{title, text, custom, builder_id, largeIcon}}).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String custom;
    public int builder_id;
    public String largeIcon;

    /**
     * Reads only these fields; Umeng's UMessage also parses after_open, url and extra.
     */
    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.getString("msg_id");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        builder_id = body.optInt("builder_id", 0);
        largeIcon = body.optString("largeIcon");
    }
}
