/*
 * Callback that runs a single action with no arguments.
 */
package com.td.life.callback;

public interface ActionCallback {
    /**
     * 回调执行
     */
    public void execute();
}
