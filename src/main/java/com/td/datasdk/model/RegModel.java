/*
 * Holds the server's isreg string, "0" for an unregistered user and "1" for a registered one.
 */
package com.td.datasdk.model;

public class RegModel {
    /**
     * 用户是否已注册，0表示未注册用户，1表示注册用户
     */
    private String isreg;

    public String getIsreg() {
        return isreg;
    }

    public void setIsreg(String isreg) {
        this.isreg = isreg;
    }
}
