/*
 * Reads the default display's width in pixels through the given WindowManager.
 */
package com.td.life.sdk;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Width of the default display in pixels.
     */
    public static int getScreenWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Follows the current orientation, so it changes on rotation.
        return metrics.widthPixels;
    }
}
