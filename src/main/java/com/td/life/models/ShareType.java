package com.td.life.models;

/**
 * Reordering the constants changes their ordinal() values.
 */
public enum ShareType {
    TYPE_WECHAT, //微信好友
    TYPE_WECHAT_FRIEND, //微信朋友圈
    TYPE_QQ,//qq好友
    TYPE_QQ_ZONE//qq空间
}
