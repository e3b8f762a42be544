/*
 * Holds entry switches from the server. live_access and litevideo_access use 1 to show an entry
 * and 0 to hide it. A key absent from the JSON leaves the int at 0, which reads as hidden.
 */
package com.td.datasdk.model;

/**
 *
 * - 直播入口 live_access
 * - 1 显示，0 不显示
 * - 小视频入口
 */

public class PermissionModel {
    /**
     * 1 显示，0 不显示
     */
    private int litevideo_access;

    private int live_access;

    public int getLitevideo_access() {
        return litevideo_access;
    }

    public void setLitevideo_access(int litevideo_access) {
        this.litevideo_access = litevideo_access;
    }

    public int getLive_access() {
        return live_access;
    }

    public void setLive_access(int live_access) {
        this.live_access = live_access;
    }
}
