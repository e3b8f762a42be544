/*
 * Holds the start-of-session A/B result: the user grouping tag and a flag string that says whether
 * the user joins as an old user, a new user or no experiment.
 */
package com.td.datasdk.model;

public class ABStartModel {
    /**
     * 客户端区分用户分组
     */
    private String abtag;
    /**
     * 用户分组标示操作
     * - 1 加入老用户
     * - 2 加入新用户
     * - 3 不加入任何实验
     */
    private String flag;

    public String getAbtag() {
        return abtag;
    }

    public void setAbtag(String abtag) {
        this.abtag = abtag;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
