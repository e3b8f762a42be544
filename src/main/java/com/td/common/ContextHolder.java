package com.td.common;

import android.content.Context;

/**
 * Static holder. getContext returns null until setContext is called, and each call replaces the
 * previous value for all readers.
 */
public class ContextHolder {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
