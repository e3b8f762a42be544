/*
 * Holds app update info from the server. version, url, info and update start as "" rather than
 * null, and Gson runs the implicit constructor, so an absent key still reads as "".
 */
package com.td.datasdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReleaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 版本号
     */
    public String version = "";
    /**
     * 下载地址
     */
    public String url = "";
    /**
     * 版本描述
     */
    public String info = "";
    /**
     * 1:有更新;-1:不需要更新;
     */
    public String update = "";
    /**
     * Unlike the fields above, md5 and newVersion stay null when their keys are absent. newVersion
     * reads the JSON key "new", which cannot be a Java field name.
     */
    public String md5;
    /**
     * 是否为新版本的安装包 国内：0；国外：1 “1”:下载新版本  "0":下载国内版本
     */
    @SerializedName(value = "new")
    public String newVersion;
    /**
     * 增量更新开关 1:开启 ；0:关闭
     */
    public int force;

}
