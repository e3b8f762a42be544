/*
 * A public-field record in which every value, from vid and rate to buffertime, playtime and
 * percent, is a String; nothing here fills, checks or converts them, so callers supply the text.
 */
package com.td.life.models.statistics;

public class VideoPlaySpeedModel {

    public String vid;
    public String videotype;
    public String rate;
    public String buffertime;
    public String ishigh;
    public String playtime;
    public String percent;
    public String playid;
    public String lite;
    public String isdownload;
    public String source;
    public String client_module;
    public String cdn_source;
    public String isnew;
    public String action;
    public String new_ac;
    public String old_ac;
    public String online;

}
