/*
 * Keeps two states: mCurrentState is what the player is doing, and mTargetState is what the caller
 * asked for. This lets start, pause and seekTo made before preparation be remembered and applied
 * in onPrepared. setVideoPath and resume go through openVideo, which releases any old player, adds
 * a surface child when needed, builds an IjkMediaPlayer, registers it with MediaPlayerService and
 * prepares it asynchronously. Player callbacks update the states and the surface's measurement,
 * then pass on to the caller's listeners. The surface and the player meet through mSurfaceHolder,
 * whichever of them comes first.
 */
package com.td.ijk.widget;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.td.ijk.widget.services.MediaPlayerService;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view over the ijk player: opens a path, follows the player's states and hands its
 * callbacks on. The surface is sized by MeasureHelper.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final String TAG = "IjkVideoView";

    /**
     * Only ERROR, IDLE and PREPARING keep calls from reaching the player (see isInPlaybackState).
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri mUri;
    /**
     * Also IDLE whenever release has dropped the player.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * release(false) keeps this value, so a reopened video still starts if play was asked for.
     */
    private int mTargetState = STATE_IDLE;
    private IMediaPlayer mMediaPlayer;
    /**
     * Set by RenderView while its surface exists. It is null before creation and after
     * destruction.
     */
    private SurfaceHolder mSurfaceHolder;
    private RenderView mRenderView;
    private int mCurrentBufferPercentage;
    /**
     * Position in ms asked for before the player was ready. It is applied through seekTo in
     * onPrepared.
     */
    private long mSeekWhenPrepared;
    /**
     * Kept so that a RenderView created later starts with the same ratio.
     */
    private int mAspectRatio;

    /**
     * The caller's listeners. Each may be null and is checked before use.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new path drops any pending seek but keeps mTargetState, so an earlier start() still plays
     * it once prepared.
     */
    public void setVideoPath(String path) {
        mUri = Uri.parse(path);
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // Nothing opens before a path is set or after resetPlayer.
        if (mUri == null) {
            return;
        }
        // false keeps mTargetState across the reopen.
        release(false);
        // The surface view is added on the first open and again after removeAllViews.
        if (mRenderView == null || mRenderView.getParent() != this) {
            mRenderView = new RenderView(getContext());
            addView(mRenderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no listener, so losing focus triggers nothing in this view.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            mMediaPlayer = new IjkMediaPlayer();
            // The service holds the one player of the process, so a new one stops the last.
            MediaPlayerService.start(getContext());
            MediaPlayerService.setMediaPlayer(mMediaPlayer);
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mCurrentBufferPercentage = 0;
            mMediaPlayer.setDataSource(mUri.toString());
            // With no surface yet, surfaceCreated attaches the display later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; onPrepared or onError reports the outcome.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception ex) {
            Log.w(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Routed through the same handler as player errors so the caller's error listener
            // hears it. The player passed may be only partly set up.
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            if (mRenderView != null) {
                // Frame size and sample ratio go to the helper, and requestLayout re-runs
                // RenderView.onMeasure with them.
                mRenderView.measureHelper.setVideoSize(width, height);
                mRenderView.measureHelper.setVideoSampleAspectRatio(sarNum, sarDen);
                mRenderView.requestLayout();
            }
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        }
    };

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            // Set before the caller's listener runs, so getDuration or seekTo called from it
            // already reaches the player.
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }
            // Example: seekTo(30000) while PREPARING stored 30000. Here seekTo passes it to the
            // player and resets the pending value to 0. The long is narrowed to int.
            long seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo((int) seekToPosition);
            }
            // A start() made during preparation only set the target; this is where it takes
            // effect.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            // COMPLETED still counts as a playback state, so start and seekTo go straight to the
            // player.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }
            // Reports the event as handled whatever the caller's listener returns.
            return true;
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            // The player is kept but no longer in a playback state, so control calls are ignored
            // until the next open.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, what, extra);
            }
            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Read by getBufferPercentage, which reports it only while a player exists.
            mCurrentBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    public void setAspectRatio(int aspectRatio) {
        // Stored even without a RenderView, which reads it when created.
        mAspectRatio = aspectRatio;
        if (mRenderView != null) {
            mRenderView.measureHelper.setAspectRatio(aspectRatio);
            mRenderView.requestLayout();
        }
    }

    public IMediaPlayer getIMediaPlayer() {
        return mMediaPlayer;
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // The target is cleared as well, so nothing restarts on a later prepare.
            mMediaPlayer.stop();
            release(true);
        }
    }

    /**
     * Resets and releases the player. With cleartargetstate the wish to play is dropped too.
     */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            // reset always runs first, whoever owns the player.
            mMediaPlayer.reset();
            // A player still registered with the service is only unlinked from it here, not
            // released; any other player is released.
            if (MediaPlayerService.getMediaPlayer() == mMediaPlayer) {
                MediaPlayerService.setMediaPlayer(null);
            } else {
                mMediaPlayer.release();
            }
            // From here isInPlaybackState is false and getBufferPercentage returns 0.
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Matches the listener-less focus request in openVideo.
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Forgets the path, so nothing is reopened until a new one is set.
     */
    public void resetPlayer() {
        release(true);
        // With mUri null, openVideo and resume return at once.
        mUri = null;
        mSeekWhenPrepared = 0;
    }

    public void destroy() {
        resetPlayer();
        // With mRenderView null afterwards, the next open adds a fresh surface child.
        removeAllViews();
        mRenderView = null;
    }

    /**
     * Reopens the last path, as after the surface was lost.
     */
    public void resume() {
        // Reuses mUri, mTargetState and any pending seek as they stand. It does nothing after
        // resetPlayer.
        openVideo();
    }

    @Override
    public void start() {
        // Before preparation only the wish is recorded; onPrepared calls start again.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // A player that is not playing is left alone. The target still becomes PAUSED, so
            // onPrepared will not auto-start.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // Returns -1 while no prepared player exists; the player's long is cast to int.
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // Otherwise the position waits for onPrepared, and a later call replaces it.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a live player.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    @Override
    public boolean canPause() {
        // Fixed answers for MediaController. getAudioSessionId reports 0.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * The surface the picture is drawn on; it takes the size MeasureHelper gives.
     */
    private class RenderView extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Holds the video size, sample ratio and aspect mode that onMeasure sizes the surface
         * from.
         */
        final MeasureHelper measureHelper = new MeasureHelper(this);

        RenderView(Context context) {
            super(context);
            // Starts from the outer view's last aspect ratio.
            measureHelper.setAspectRatio(mAspectRatio);
            getHolder().addCallback(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
            // The measured size is whatever the helper computed from the specs and the video data.
            setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Stored so a player created later in openVideo can use it; a live player is attached
            // now.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is only detached from the display, not paused or released. A new surface
            // reattaches it in surfaceCreated.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    }
}
