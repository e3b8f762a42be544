/*
 * Keeps one process-wide player view and a fullscreen flag, created lazily by getInstance with
 * double-checked locking. The static release only tears down the current player, while reset also
 * clears fullscreen; both call release on the view before dropping the reference.
 */
package com.td.life.player.media;

import com.td.life.player.views.MediaWrapperView;

public class PlayerManager {

    private static PlayerManager instance;

    private boolean fullscreen = false;

    private PlayerManager() {
    }

    public static void release() {
        if (null != getInstance().getPlayer()) {
            getInstance().getPlayer().release();
            getInstance().setPlayer(null);
        }
    }


    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    private MediaWrapperView player;

    public MediaWrapperView getPlayer() {
        return player;
    }

    public void setPlayer(MediaWrapperView player) {
        this.player = player;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void reset() {
        if (null != getInstance().getPlayer()) {
            getInstance().getPlayer().release();
            getInstance().setPlayer(null);
        }
        // Fullscreen is cleared even when no player was set.
        if (getInstance().isFullscreen())
            getInstance().setFullscreen(false);
    }
}
