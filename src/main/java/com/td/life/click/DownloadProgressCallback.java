/*
 * Declares two callbacks; nothing here fixes their order or thread.
 */
package com.td.life.click;

/**
 * Completion notice plus the download progress reported as a percentage.
 */
public interface DownloadProgressCallback {
    void onComplete();
    void onProgress(int percent);
}
