package com.td.datasdk.model;

import java.io.Serializable;

/**
 * 视频搜索历史实体
 */
public class SearchKey implements Serializable,Comparable<SearchKey> {
    private static final long serialVersionUID = -1L;

    /**
     * 在user版本sql中,kuaishouvideo等同于keyword
     */
    public String keyword;
    /**
     * 上一次的search时间
     */
    public long lastSearchTime;
    /**
     * 特征值 null 为普通search keyword
     * 1  为 音频搜索
     * 2  为 空间搜索
     */
    public String type;
    /**
     * 自定义字段
     * null  为 普通搜索结果
     * 非null 为provide-id
     * 可拿pic充当标题字段
     */
    public String pic;
    /**
     * 自定义字段
     * null  为 普通搜索结果
     * 非null 为teacher_id
     */
    public String uid;
    /**
     * keyword 只有 一个字段  UI显示为name
     * 然而为了和已有的历史record结合起来 在PROVIDE表中 将pic定义为其上层category的名称
     * 此时 抽取keyword 被定义为内部数据的身份id 其格式为teacher_id+"-"+province_id
     * 将这个用做key值 适当的查询获得要用的UTF-8编码
     */
    public static final String TYPE_MUSIC = "1";
    public static final String TYPE_SPACE = "2";
    /**
     * 服务器分类
     */
    public String pid = "0";

    /**
     * transient: left out of serialization and ignored by equals and hashCode.
     */
    public transient boolean isEnd = false;

    public transient boolean isShowMore = false;

    @Override
    public boolean equals(Object o) {//我们根据内容判断是否相等
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchKey that = (SearchKey) o;

        // Equal keys need matching pid, keyword and type. After that, uid alone decides when it is
        // set, otherwise pic decides.
        if (pid != null ? !pid.equals(that.pid) : that.pid != null) return false;
        if (keyword != null ? !keyword.equals(that.keyword) : that.keyword != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        // uid 不为空时只比较 uid，否则比较 pic
        if (uid != null) return uid.equals(that.uid);
        // Only one side having a uid makes the keys unequal.
        if (that.uid != null) return false;
        return !(pic != null ? !pic.equals(that.pic) : that.pic != null);

    }

    @Override
    public int hashCode() {
        int result = pid != null ? pid.hashCode() : 0;
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        // pic counts only without a uid, as in equals
        result = 31 * result + (uid == null && pic != null ? pic.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(SearchKey another) {//根据上一次搜索时间决定优先级
        // Newer searches sort first: lastSearchTime 200 comes before 100, and equal times compare
        // as 0.
        if (this.lastSearchTime > another.lastSearchTime)
            return -1; //降序顺序排列
        else if (this.lastSearchTime < another.lastSearchTime)
            return 1;
        else
            return 0;
    }
}
