/*
 * A record of public String fields: ids vid, pid and uid, keyword, source, client_module and the
 * tracking keys VideoUserProfile also holds; nothing here checks them.
 */
package com.td.life.models.statistics;

public class VideoDisplayModel {

    public String vid;

    public String keyword;

    public String pid;

    public String uid;

    public String source;

    public String client_module;
    public String strategyid;
    /**  rank 曝光位置 */
    public String rank;
    public String rmodelid;
    public String rsource;
    public String ruuid;
    /**  frank 视频的类型 */
    public String frank;
    public String vtype;

}
