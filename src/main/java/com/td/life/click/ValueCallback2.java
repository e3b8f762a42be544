package com.td.life.click;

/**
 * Untyped value sink; VersionCheckTask delivers its ConnectionResult through it.
 */
public interface ValueCallback2 {
    void accept(Object object);
}
