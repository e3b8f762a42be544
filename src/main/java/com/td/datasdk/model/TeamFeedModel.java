/*
 * Holds a team feed post: the poster's id, name and avatar, a list of picture URLs and the publish
 * time, all as strings.
 */
package com.td.datasdk.model;

import java.util.ArrayList;

/**
 * 舞队动态
 */
public class TeamFeedModel {
    public String id;                    //动态ID
    public String uid;                  //用户ID
    public String name;                  //用户昵称
    public String avatar;                //用户头像
    public ArrayList<String> pics;           //动态图片
    public String addtime;               //发布时间
}
