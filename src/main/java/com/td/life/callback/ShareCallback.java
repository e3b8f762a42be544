/*
 * Callback that receives share parameters and may throw.
 */
package com.td.life.callback;

import com.td.life.models.ShareParam;

public interface ShareCallback {
    /**
     * 事件处理
     */
    public void onShare(ShareParam shareParam)throws Exception;
}
