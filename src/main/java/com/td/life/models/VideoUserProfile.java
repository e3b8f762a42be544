/*
 * Extends the data SDK's VideoModel with the fields one video list entry holds in the app: the
 * tracking keys vtype, frank, rank, rmodelid, rsource, ruuid and strategyid that VideoDisplayModel
 * also carries, the uploader's name and avatar, size, follow and like flags, the play url and
 * local load state. Nearly every private field has a plain getter/setter pair that stores and
 * returns the value as is, null included. val and child_category are public and also have
 * accessors, while position, page and errorLoadTime are public with none. The three static
 * convertFromNet overloads are chosen at compile time by argument type.
 */
package com.td.life.models;

import com.td.datasdk.model.VideoModel;
import com.td.datasdk.model.VideoMp3TinyVideoBaseModel;

public class VideoUserProfile extends VideoModel {

    private String vtype;
    /**  frank 视频的类型 */
    private String frank;
    /**
     * Public and also reachable through getVal/setVal, so a direct write and a setter call change
     * the same value.
     */
    public String val;
    /**  position 视频位置标签 */
    public String position;
    /**  page 分页页面 */
    public String page;
    private String choice;
    /** rank 曝光位置 */
    private String rank;
    private String rmodelid;
    /**
     * A new instance returns "-1" from getRsource until something replaces it, unlike the other
     * String fields, which start as null.
     */
    private String rsource = "-1";
    private String ruuid;
    /**
     * close, pull_num and is_default are ints that start at 0, while flags such as isfollow and
     * is_good are Strings that start at null, so callers must compare the two kinds in different
     * ways.
     */
    private int close;

    private int pull_num;
    /**  is_default 是否默认 */
    private int is_default;
    private String strategyid;
    /**
     * height and width are ints that stay 0 until set.
     */
    private int height;
    /**  distance 距离*/
    private String distance;
    private String recommend_pic;
    private String status;
    private String teach;
    private String good_total;
    private String uid;
    private String oid;
    private String type;
    private String createtime;
    private int width;
    /**  child_category 分类*/
    public String child_category;
    /**  name 名字*/
    private String name;
    /**  avatar 头像*/
    private String avatar;
    private String stick;
    private String examlpe;
    /**  isfollow 是否关注了这个人*/
    private String isfollow;
    /**  is_good 视频是不是点赞了*/
    private String is_good;
    /**
     * Held as an int that is 0 on a new instance; Comment keeps a field of the same name for its
     * list view type.
     */
    private int item_type;

    /**  url 视频链接*/
    private String url;

    /**
     * Starts false; within this class only isHasload and setHasload touch it.
     */
    private boolean hasload;

    /**
     * A public int with no accessor that starts at 0; nothing in this class changes it.
     */
    public int errorLoadTime;

    /**
     * Each accessor from here on only reads or assigns one field; none validates, copies or
     * converts.
     */
    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public int getPull_num() {
        return pull_num;
    }

    public void setPull_num(int pull_num) {
        this.pull_num = pull_num;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isHasload() {
        return hasload;
    }

    public void setHasload(boolean hasload) {
        this.hasload = hasload;
    }

    public String getFrank() {
        return frank;
    }

    public void setFrank(String frank) {
        this.frank = frank;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getStrategyid() {
        return strategyid;
    }

    public void setStrategyid(String strategyid) {
        this.strategyid = strategyid;
    }

    public String getRuuid() {
        return ruuid;
    }

    public void setRuuid(String ruuid) {
        this.ruuid = ruuid;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRmodelid() {
        return rmodelid;
    }

    public void setRmodelid(String rmodelid) {
        this.rmodelid = rmodelid;
    }

    public String getRsource() {
        return rsource;
    }

    public void setRsource(String rsource) {
        this.rsource = rsource;
    }

    public String getGood_total() {
        return good_total;
    }

    public void setGood_total(String good_total) {
        this.good_total = good_total;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeach() {
        return teach;
    }

    public void setTeach(String teach) {
        this.teach = teach;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChild_category() {
        return child_category;
    }

    public void setChild_category(String child_category) {
        this.child_category = child_category;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public String getStick() {
        return stick;
    }

    public void setStick(String stick) {
        this.stick = stick;
    }

    public String getExamlpe() {
        return examlpe;
    }

    public void setExamlpe(String examlpe) {
        this.examlpe = examlpe;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getIs_good() {
        return is_good;
    }

    public void setIs_good(String is_good) {
        this.is_good = is_good;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getRecommend_pic() {
        return recommend_pic;
    }

    public void setRecommend_pic(String recommend_pic) {
        this.recommend_pic = recommend_pic;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Picked when the argument's static type is VideoUserProfile; returns a newly built
     * VideoUserProfile whose fields hold their defaults, with rsource "-1" included.
     */
    public static VideoUserProfile convertFromNet(VideoUserProfile factory) {
        VideoUserProfile model = new VideoUserProfile();

        return model;
    }

    /**
     * The parameter is the data SDK's VideoAttentionModel, written fully qualified because the
     * same simple name here means the local subclass that this overload returns.
     */
    public static VideoAttentionModel convertFromNet(com.td.datasdk.model.VideoAttentionModel model) {
        return new VideoAttentionModel();
    }

    /**
     * Picked for a VideoMp3TinyVideoBaseModel argument; returns a new local
     * VideoMp3TinyVideoModel.
     */
    public static VideoMp3TinyVideoModel convertFromNet(VideoMp3TinyVideoBaseModel model) {
        return new VideoMp3TinyVideoModel();
    }
}
