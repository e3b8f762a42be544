/*
 * Callback pair for a push being clicked or being dismissed.
 */
package com.td.life.click;

public interface DoubleActionCallback {
    void onPushClick();
    void onPushDismiss();
}
