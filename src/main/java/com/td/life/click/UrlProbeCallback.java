/*
 * Receivers must cast the object to UrlProbeTask.ConnectionResult themselves.
 */
package com.td.life.click;

/**
 * Untyped value sink; UrlProbeTask delivers its ConnectionResult through it.
 */
public interface UrlProbeCallback {
    void accept(Object object);
}
