/*
 * Holds one replay play URL, its definition level as a string ("0", "1", "2") and the code of the
 * CDN that serves it.
 */
package com.td.datasdk.model;

import java.io.Serializable;

/**
 * 回看视频列表实体
 */
public class PlayUrl implements Serializable {
    private static final long serialVersionUID = -1L;

    /**
     * 视频播放地址
     */
    public String url;

    /**
     * 描述：0标清，1高清，2超清
     */
    public String define;

    /**
     * 播放地址CDN服务商（adp：表示腾讯，alc：表示阿里）
     */
    public String cdn_source;

}
