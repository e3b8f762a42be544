package com.td.basic.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A {@link Handler} which avoids memory leaks
 */
public abstract class WeakHandler<T> extends Handler {

    /**
     * Holds the target weakly, so a queued message does not keep it alive.
     */
    private WeakReference<T> reference;

    public WeakHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    /**
     * Returns null once the target has been collected, so callers must check the result.
     */
    public T getReference() {
        return reference.get();
    }
}
