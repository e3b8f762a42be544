/*
 * A serializable carrier of everything needed to build one notification and route its tap: text,
 * icon, target ids and the Activity class to open. UMPushIntentService fills the text, routing and
 * cls fields.
 */
package com.td.life.xmpush;

import android.graphics.Bitmap;

import java.io.Serializable;

public class UMessageModel implements Serializable{
    public String type;
    public String url;
    public String mp3id;
    public String pic_type;
    public String vid;
    public String uid;
    public String id;
    public String text;
    public String title;
    public String largeIcon;
    public Bitmap bitmap;
    public boolean isnotify;
    public Class<?> cls;
    public String pid;
    public String effect;
    public String name;
    public String job_id;

}
