/*
 * A base activity for video playback on an IjkVideoView. It inflates the control bar and finish
 * screen from stubs, routes every button through one click listener, and leaves play, replay,
 * share and no-network actions as empty hooks for subclasses. initVideoViews must run before any
 * playback, click or touch method, because nearly all of them read the views and the AudioManager
 * it stores. Touches are sorted into taps, double taps, vertical volume or brightness swipes and
 * horizontal seek swipes, with touchMode holding the first gesture chosen in each press. A
 * weak-reference Handler times the info overlay fade and the control bar auto-hide, and
 * mCurrentScape (1 normal, 2 full screen) gates the gestures and the full-screen toggle.
 */
package com.td.life.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.td.basic.utils.Logger2;
import com.td.common.utils.ScreenUtils;
import com.td.basic.utils.TimeUtils;
import com.td.basic.utils.WeakHandler;
import com.td.common.utils.DateUtils;
import com.td.common.utils.ToastUtil;
import com.td.ijk.widget.IjkVideoView;
import com.td.life.R;
import com.td.life.app.BaseActivity;
import com.td.life.sdk.DisplayUtils;

import net.soulwolf.widget.ratiolayout.RatioDatumMode;
import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 *  视频播放基类
 */

public class MediaPlayerActivity extends BaseActivity implements
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, Animation.AnimationListener {
    /**
     * ijkPlayer
     */
    public IjkVideoView mVideoView;

    /**
     * 声明一个消息控制器
     */
    public static final int FADE_OUT_INFO = 4;
    /**
     * Hides the control bar. animateControls posts it 5000 ms after showing the bar and removes
     * any pending copy on every call, so each new show restarts the countdown.
     */
    public static final int HIDE_VIEW = 5;

    /**
     * 播放控制
     */
    public ImageView playOp;

    /**
     * 全屏按鈕
     */
    public ImageView screenSizeBtn;

    /**
     * 拖动控制条
     */
    public SeekBar skbProgress;

    /**
     * 视频总播放时间
     */
    public TextView videoDuration;

    /**
     * 当然播放位置
     */
    public TextView playDuration;

    /**
     * 当前视频音量
     */
    public int currentVolume;

    /**
     * 最大音量
     */
    public int maxVolume;

    public LinearLayout layoutsend;

    /**
     * AudioManager
     */
    public AudioManager audioManager;

    /**
     * 加载进度控件
     */
    public ProgressBar bufferProgressBar;

    /**
     * 全屏按鈕状况 0 全屏  1 正常
     */
    public int currentScreenSizeFlag = 1;

    /**
     * 加载动画资源文件
     */
    public Animation animBottomIn;
    /**
     * Neither animation changes visibility by itself; onAnimationEnd sets the final state of
     * mPlayerProgress once a fade finishes.
     */
    public Animation animBottomOut;

    public ViewStub mStubPlayerFinish;

    /**
     * Root of the inflated finish screen (repeat and share buttons); hideLayer sets it to GONE
     * when playback restarts.
     */
    public View mPlayerFinish;

    /**
     * 控制控件
     */
    public ImageView ivdefaultPic;
    public ImageView ivPrePlay;
    public ImageView mBtnNoWifiPlay;

    /**
     * Thin progress bar shown while the control bar is hidden. animateControls always gives it the
     * opposite visibility to mPlayerProgress, and it gets the same buffering and gesture progress
     * as the seek bar.
     */
    public ProgressBar mPlayProgressBar;
    public RelativeLayout mContorlBar;

    public ViewStub mStubPlayerProgress;
    /**
     * Inflated once in initVideoViews; animateControls inflates the stub again only if this is
     * still null.
     */
    public View mPlayerProgress;

    /**
     * 当前是否缓冲状态
     */
    public boolean isBuffering;

    public boolean isSeekBarCompletion;

    /**
     * 播放器的准备状态
     */
    public boolean isPrepared;

    /**
     * When true, full screen keeps the current orientation and stretches the video view to the
     * whole screen instead of scaling it with getScreenSizeParams.
     */
    public boolean isPortraitVideo = false;

    public View mPlayerShare;
    public View mPlayerShareWechat;
    public View mPlayerShareFriends;

    public View mPlayerRepeat;
    public View mPlayerBack;
    public View mFinishShareFriends;
    public View mFinishShareWechat;


    /**
     * 是否为最大化播放
     */
    public boolean isMaxView;

    public RatioRelativeLayout mHeaderWrapper;

    /**
     * 1 means normal layout and 2 means full screen. The volume, brightness and seek gestures
     * return at once while it is 1, and the full-screen and back buttons branch on it.
     */
    public int mCurrentScape = 1;

    /**
     * 画面尺寸选项
     */
    private final String[] screenSizeLabels = new String[]{"满屏", "100%", "75%", "50%"};

    public boolean isAllow4GPlay;   /** 当前是否播放地3G或4G网络地视频 */
    public boolean isPause = true;  /** 当前状态是否为暂停状态 */

    public TextView mInfo;

    /**
     * Stream volume read at ACTION_DOWN. adjustVolume adds each move's delta to this start value
     * rather than to the live volume, so the result follows the total finger travel since the
     * press.
     */
    private float startVolume;
    /**
     * Stays true until initBrightness copies the system brightness into the window attributes.
     * From then on, swipes change only the window value.
     */
    private boolean isBrightnessSaved = true;
    /**
     * Stored by onStatusBarReady and reused by both full-screen toggles to hide the status bar
     * again after the layout changes.
     */
    private ImmersionBar immersionBar;


    @Override
    protected boolean isHeadBarVisible() {
        return false;
    }

    /**
     * Keeps the bar instance for the full-screen toggles and hides the status bar as soon as it is
     * available.
     */
    @Override
    protected void onStatusBarReady(ImmersionBar immersionBar) {
        this.immersionBar = immersionBar;
        immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).b(true).a();
    }

    /**
     * Only the animations are loaded here. Views are looked up in initVideoViews, which has to be
     * called separately once a layout with the two stubs is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnim();
    }

    /**
     * Both fades report to this activity, and onAnimationEnd tells them apart by identity.
     */
    public void initAnim() {
        animBottomIn = AnimationUtils.loadAnimation(this, R.anim.slow_fade_in);
        animBottomIn.setAnimationListener(this);
        animBottomOut = AnimationUtils.loadAnimation(this, R.anim.slow_fade_out);
        animBottomOut.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Makes the fade's end state stick: GONE after the fade-out takes the bar out of layout, and
     * VISIBLE after the fade-in.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        if (animation == animBottomOut) {
            mPlayerProgress.setVisibility(View.GONE);
        } else if (animation == animBottomIn) {
            mPlayerProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Binds every control and inflates both stubs. A ViewStub leaves the hierarchy once inflated,
     * so this is meant to run only once per layout.
     */
    public void initVideoViews() {
        mStubPlayerFinish = findViewById(R.id.stub_player_finish);
        mPlayerFinish = mStubPlayerFinish.inflate();
        mPlayerRepeat = findViewById(R.id.tv_player_repeat);
        mFinishShareFriends = findViewById(R.id.tv_finish_share_friends);
        mFinishShareWechat = findViewById(R.id.tv_finish_share_wechat);
        mPlayerRepeat.setOnClickListener(clickListener);
        mFinishShareWechat.setOnClickListener(clickListener);
        mFinishShareFriends.setOnClickListener(clickListener);


        mPlayerShare = findViewById(R.id.ll_play_share);
        mPlayerShareFriends = findViewById(R.id.tv_play_share_friends);
        mPlayerShareWechat = findViewById(R.id.tv_play_share_wechat);
        mPlayerShareFriends.setOnClickListener(clickListener);
        mPlayerShareWechat.setOnClickListener(clickListener);

        mPlayerBack = findViewById(R.id.iv_player_back);
        mPlayerBack.setOnClickListener(clickListener);

        mVideoView = findViewById(R.id.video_view);
        mVideoView.setAspectRatio(0);

        layoutsend = findViewById(R.id.layoutsend);
        bufferProgressBar = findViewById(R.id.bufferProgressBar);

        // Caches the media stream's maximum and current volume; adjustVolume scales swipes by
        // maxVolume and startVolume.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        mBtnNoWifiPlay = findViewById(R.id.play_btn_nowifi);

        mStubPlayerProgress = findViewById(R.id.stub_player_progress);
        mPlayerProgress = mStubPlayerProgress.inflate();

        // 全屏按钮
        screenSizeBtn = mPlayerProgress.findViewById(R.id.playScreenSizeBtn);

        // 播放/暂停 按钮
        playOp = mPlayerProgress.findViewById(R.id.btnPlay);

        // 拖动滚动条做出事件监听 进度监听
        skbProgress = mPlayerProgress.findViewById(R.id.skbProgress);
        // Stays disabled until onPrepared, so the bar can't be dragged before the player has a
        // duration to map progress onto.
        skbProgress.setEnabled(false);

        // 视频总时长
        videoDuration = mPlayerProgress.findViewById(R.id.videoDuration);

        // 当前播放时长
        playDuration = mPlayerProgress.findViewById(R.id.playDuration);



        mPlayProgressBar = findViewById(R.id.play_progress);
        playDuration.setText(TimeUtils.formatDuration(0));
        videoDuration.setText(TimeUtils.formatDuration(0));
        // A zero media volume at setup posts a hint toast after 1000 ms on a new main-thread
        // Handler.
        if (currentVolume == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.getInstance().showShortToast(getApplicationContext(), "调大音量才能听到声音哦~");
                }
            }, 1000);

        }
        // 监听进度条
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        playOp.setOnClickListener(clickListener);
        screenSizeBtn.setOnClickListener(clickListener);
        View bottomLayoutRe = mPlayerProgress.findViewById(R.id.playerBottomLayout);
        // A clickable bar consumes taps on its area, so they don't reach the activity's
        // onTouchEvent and toggle the controls.
        bottomLayoutRe.setClickable(true);
        ivdefaultPic = findViewById(R.id.ivdefult);
        ivPrePlay = findViewById(R.id.pre_play_btn);
        /** 宽高比控件 */
        mHeaderWrapper = findViewById(R.id.header_wrapper);
        mBtnNoWifiPlay.setOnClickListener(clickListener);;
        ivPrePlay.setOnClickListener(clickListener);

        mInfo = findViewById(R.id.player_overlay_info);
    }

    /**
     * Fits the video view's current laid-out size inside width×height, keeping its aspect ratio,
     * then applies the chosen size label. Example: a view of 640×480 in 1280×720 takes the else
     * branch with wr 2 and hr 1.5, uses the smaller ratio 1.5 and gives 960×720; at the "50%"
     * label that becomes 480×360. The label without '%' ignores the computed size and uses the
     * header wrapper's size. position must index screenSizeLabels, 0 to 3, and is stored as the
     * new currentScreenSizeFlag.
     */
    public RelativeLayout.LayoutParams getScreenSizeParams(int position,
                                                           int width, int height) {

        Log.i(TAG, "position :" + position + " width :" + width + " height :"
                + height);
//        先存储下标值
        currentScreenSizeFlag = position;

        int viewWidth = 0;
        int viewHeight = 0;
        int videoWidth = mVideoView.getWidth();
        int videoHeight = mVideoView.getHeight();

//        视频自身宽高大于height或者weight
        if (videoWidth > width || videoHeight > height) {
//               按比例缩放视频至height和weight之内
            float wr = (float) videoWidth / (float) (width);
            float hr = (float) videoHeight / (float) (height);
            // If the view is larger, the larger ratio shrinks it: 1920×1080 into 1280×720 gives
            // ratio 1.5 and 1280×720.
            float ratio = Math.max(wr, hr);

            viewWidth = (int) Math.ceil((float) videoWidth / ratio);
            viewHeight = (int) Math.ceil((float) videoHeight / ratio);
        } else {
//              按比例缩放视频致height和weight内
            float wr = (float) width / (float) videoWidth;
            float hr = (float) height / (float) videoHeight;
            float ratio = Math.min(wr, hr);

            viewWidth = (int) Math.ceil((float) videoWidth * ratio);
            viewHeight = (int) Math.ceil((float) videoHeight * ratio);
        }

//        获取播放器实际宽高
        String currentScale = screenSizeLabels[position];
        int viewReallyWidth = 0;
        int viewReallyHeight = 0;

        // Only labels with digits before '%' take this branch. The text before '%' is parsed (75
        // for "75%") and applied with integer math, so 1280×720 at 75 gives 960×540.
        if (currentScale.indexOf("%") > 0) {
            int scales = TimeUtils.parseIntOrDefault(currentScale.substring(0, currentScale.indexOf("%")));
            viewReallyHeight = viewHeight * scales / 100;
            viewReallyWidth = viewWidth * scales / 100;

        } else {
            viewReallyWidth = mHeaderWrapper.getWidth();
            viewReallyHeight = mHeaderWrapper.getHeight();
        }
        // The sized video view is centred in its parent, so any space left by a smaller scale
        // appears evenly around it.
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(viewReallyWidth, viewReallyHeight);
        newParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return newParams;
    }

    /**
     * @param autoHideEnabled
     * @description 设置控制条的显示/隐藏
     */
    public void setLayoutVisibility(int visibility, boolean autoHideEnabled) {
        if (mVideoView == null) {
            return;
        }

//      直播
        if (mVideoView != null && mVideoView.isPlaying()
                && mVideoView.getDuration() <= 0) {
            return;
        }

        autoHide = autoHideEnabled;
        animateControls(visibility);
    }

    /**
     * Switches to full screen. It flags isMaxView, swaps the icon, requests landscape for
     * non-portrait video, hides the status bar and sizes the wrapper to the screen. The video is
     * then stretched (portrait) or scaled by the current size label (landscape), and mCurrentScape
     * is set to 2. Exceptions are printed and not rethrown.
     */
    @SuppressLint("InlinedApi")
    private void enterFullScreen() {
        try {
            isMaxView = true;
            screenSizeBtn.setImageResource(R.drawable.icon_minimize);
            /** 去掉顶部标题栏 */
            ScreenUtils.enterFullScreen(this);

            if (!isPortraitVideo) {
                // Sensor landscape allows both landscape directions. Older platforms lack that
                // constant and get fixed landscape.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).b(true).a();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            if (isPortraitVideo) {
                mHeaderWrapper.setRatio(RatioDatumMode.DATUM_HEIGHT, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                mHeaderWrapper.setLayoutParams(params);
                mVideoView.setLayoutParams(params);
            } else {
                mHeaderWrapper.setRatio(RatioDatumMode.DATUM_WIDTH, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                mHeaderWrapper.setLayoutParams(params);
                mVideoView.setLayoutParams(getScreenSizeParams(currentScreenSizeFlag, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)));
            }
            mCurrentScape = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, reporting the error as not handled here.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        skbProgress.setSecondaryProgress(percent);
        mPlayProgressBar.setSecondaryProgress(percent);
    }

    /**
     * Marks the player ready. This enables dragging and lets seekByGesture act.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        isPrepared = true;
        skbProgress.setEnabled(true);
    }

    /**
     * 拖动进度条
     */
    public int playProgress = 0;
    /**
     * True only after the controls were last shown with auto-hide requested; any hide resets it to
     * false.
     */
    private boolean autoHide = false;

    /**
     * Dragging only previews: onProgressChanged turns bar progress into a target time in
     * milliseconds, and onStopTrackingTouch seeks to the last target when the finger lifts.
     */
    public SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Last computed seek position in milliseconds, shared by the three callbacks of this
        // listener.
        int seekTarget = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoView == null) {
                return;
            }
            /**
             * 滑动文件
             */
            isSliding = false;
            // The seek happens once, on release, not on every progress change.
            mVideoView.seekTo(seekTarget);
            Logger2.debug(TAG, "滑动 onStopTrackingTouch");

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            // 设置当前停止
            Logger2.debug(TAG, "滑动 onStartTrackingTouch");
            // Marks a drag in progress and the player as paused for the length of the drag;
            // isSliding is cleared again on release.
            isSlide = true;
            isSliding = true;
            isPause = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mVideoView == null) {
                return;
            }
            /**
             * 将进度条的总长度平分成100段,最后默认返回0-100,1表示1%
             */
            seekTarget = (int) ((long) progress * mVideoView.getDuration() / seekBar.getMax());
            playProgress = progress;
            // playProgress reads 100 when the bar reports 99.
            if (progress == 99) {
                playProgress = 100;
            }

            // Only user drags rewrite the time label, so progress set from code doesn't override
            // the position text.
            if (fromUser) {
                // 更新播放时间
                playDuration.setText(TimeUtils.formatDuration(seekTarget));
            }

        }
    };

    /**
     * 退出全屏
     */
    protected void exitFullScreen() {
        try {
            isMaxView = false;
            screenSizeBtn.setImageResource(R.drawable.icon_maximize);
            ScreenUtils.exitFullScreen(this);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).b(true).a();
//      宽高比控件置为DATUM_WIDTH
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(this.getWindowManager()), RelativeLayout.LayoutParams.WRAP_CONTENT);
            mHeaderWrapper.setRatio(RatioDatumMode.DATUM_WIDTH, 16F, 9F);
            mHeaderWrapper.setLayoutParams(params);

            if (!isPortraitVideo) {
                mVideoView.setLayoutParams(getScreenSizeParams(currentScreenSizeFlag, ScreenUtils.getScreenWidth(this), (ScreenUtils.getScreenWidth(this)) * 9 / 16));
            } else {
                RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(mHeaderWrapper.getWidth(),
                        mHeaderWrapper.getHeight());
                mVideoView.setLayoutParams(newParams);
            }

            mCurrentScape = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示或隐藏,开始或停止动画
     *
     * @param visibility
     */
    private void animateControls(int visibility) {
        mHandler.removeMessages(HIDE_VIEW);
        if (mPlayerProgress == null) {
            mPlayerProgress = mStubPlayerProgress.inflate();
        }

        if (visibility == View.VISIBLE) {
            mPlayProgressBar.setVisibility(View.GONE);
            mPlayerProgress.startAnimation(animBottomIn);
            mHandler.sendEmptyMessageDelayed(HIDE_VIEW, 5000);
        } else {
            mPlayProgressBar.setVisibility(View.VISIBLE);
            mPlayerProgress.startAnimation(animBottomOut);
        }
    }


    public void progressPlayBtnOnClick() {
    }

    /**
     * Runs when the FADE_OUT_INFO delay expires. It hides the overlay text and also hides the
     * controls if they were shown with auto-hide.
     */
    private void fadeOutInfo() {
        mInfo.setVisibility(View.INVISIBLE);
        /** 自动隐藏开启的时候 */
        if (autoHide) {
            setLayoutVisibility(View.GONE, false);
        }
    }

    /**
     * 弱引用Handler，处理提示和控制栏的隐藏
     */
    private static class PlayerHandler extends WeakHandler<MediaPlayerActivity> {

        public PlayerHandler(MediaPlayerActivity owner) {
            super(owner);
        }

        /**
         * Returns if the activity is gone, else dispatches the two message kinds; any other what
         * value is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            MediaPlayerActivity owner = getReference();
            if (owner == null) {
                return;
            }

            switch (msg.what) {
                case FADE_OUT_INFO:
                    owner.fadeOutInfo();
                    break;
                case HIDE_VIEW:
                    owner.setLayoutVisibility(View.GONE, false);
                    break;

            }
        }
    }

    /**
     * Handler
     */
    public final Handler mHandler = new PlayerHandler(this);

    /**
     * 控件点击监听器
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        // One listener handles every control, chosen by view id. In full screen the back icon
        // leaves full screen instead of calling onBackPressed, matching the full-screen button.
        // The share buttons on the finish screen and in the player both go to the same two hooks.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 播放开始/暂停按钮
                case R.id.btnPlay:
                    progressPlayBtnOnClick();
                    break;
                case R.id.playScreenSizeBtn:  // 全屏切换
                    if (mCurrentScape == 2) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.play_btn_nowifi:
                    noWiFiPlayBtnOnClick();
                    break;
                case R.id.pre_play_btn:
                    centerPlayBtnOnClick();
                    break;
                case R.id.iv_player_back:
                    if (mCurrentScape == 2) {
                        exitFullScreen();
                    } else {
                        onBackPressed();
                    }
                    break;
                case R.id.tv_player_repeat:
                    rePlayOnClick();
                    break;
                case R.id.tv_finish_share_friends:
                case R.id.tv_play_share_friends:
                    sharetoFriendsOnClick();
                    break;
                case R.id.tv_finish_share_wechat:
                case R.id.tv_play_share_wechat:
                    sharetoWechatOnClick();
                    break;
            }
        }
    };

    /**
     * Empty hook for the finish screen's repeat button; the base class does nothing.
     */
    public void rePlayOnClick() {
    }

    public void centerPlayBtnOnClick() {
    }


    /**
     * 是否触发进度条事件 slide-seekbar
     */
    public boolean isSlide = false;
    /**
     * True while a seek-bar drag or a gesture seek preview is in progress. It is cleared on drag
     * release, on gesture completion and on ACTION_CANCEL.
     */
    public boolean isSliding = false;

    /**
     * 单击后切换控制栏的显示/隐藏
     */
    Runnable toggleControlsTask = new Runnable() {
        // Runs 300 ms after a first tap. If no second tap has cleared isDoubleTapPending by then,
        // the tap counts as single and toggles the controls: hidden if autoHide says they are up,
        // shown with auto-hide otherwise.
        @Override
        public void run() {
            if (isDoubleTapPending) {
                isDoubleTapPending = false;

                if (autoHide) {
                    setLayoutVisibility(View.GONE, false);
                } else {
                    setLayoutVisibility(View.VISIBLE, true);
                }
            }
        }
    };


    /**
     * 是否开启屏幕左侧边距的手势
     */
    private boolean isLeftGestureEnabled = true;
    private boolean isGestureActive = false;
    private boolean isTouchLocked = false;
    /**
     * 当前手势类型：0 未确定，1 音量，2 亮度，3 进度
     */
    private int touchMode;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. Every later event in the press measures its
     * offsets from them.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Computed lazily on the first handled event as the smaller display side, so a swipe of the
     * same length changes volume or brightness by the same amount in either orientation.
     */
    private int screenMinSize; // 用于计算滑动百分比的参数

    /**
     * View-local coordinates of the down and the latest move or up. A tap is allowed at most 100
     * px of movement on each axis between them.
     */
    int touchDownX = 0;
    int touchDownY = 0;
    int touchUpX = 0;
    int touchUpY = 0;
    /**
     * Set on each down and cleared after 250 ms or once the finger moves too far. While set,
     * onTouchEvent keeps handling events even outside full screen.
     */
    boolean isTapPending = false;
    /**
     * Set by a first tap and cleared either by a second tap within 300 ms or by
     * toggleControlsTask.
     */
    boolean isDoubleTapPending = false;

    /**
     * 重置touch的标识，用于调到单击和双击鉴定
     */
    Runnable resetTapTask = new Runnable() {
        // Posted 250 ms after each down. It ends the tap window, so non-full-screen moves and ups
        // after that go to the superclass.
        @Override
        public void run() {
            if (isTapPending) {
                /**
                 * 清除单击鉴定标示
                 */
                isTapPending = false;
            }
        }
    };

    /**
     * Handles an event only in full screen, while a tap is pending, or when it is a down;
     * everything else goes to the superclass. Returns true only once a swipe gesture has set
     * touchMode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /**
         * 点击空白区域隐藏键盘
         */
        ScreenUtils.hideKeyboard(this);
        boolean grabbedTouch = isMaxView || isTapPending || event.getAction() == MotionEvent.ACTION_DOWN;

        if (!grabbedTouch) {
            return super.onTouchEvent(event);
        }

        // 声明一个DisplayMetrics获取具体屏幕分辨率
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        // 取出最小的WightPixels和HightPixels
        if (screenMinSize == 0) {
            screenMinSize = Math.min(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        }

        // Offsets since the down. slopeAngle 3 (mY 300, mX 100) counts as vertical. distanceCm
        // converts horizontal pixels with the display's x density: 400 px at 400 dpi is 2.54 cm.
        // With mX 0 the float division gives Infinity or NaN rather than throwing.
        final float mY = event.getRawY() - touchStartY;     // 偏移像素
        final float mX = event.getRawX() - touchStartX;
        final float slopeAngle = Math.abs(mY / mX);
        final float distanceCm = mX / mDisplayMetrics.xdpi * 2.54f;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                /**
                 * 单击触屏移除标识
                 */
                isTapPending = true;
                /**
                 * 在250毫秒后移除单击事件标示
                 */
                mHandler.postDelayed(resetTapTask, 250);

                touchStartY = event.getRawY();
                // Volume and touchMode are reset on each press, so every press starts from the
                // live volume and can pick a new gesture.
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                touchMode = 0;
                touchStartX = event.getRawX();

                break;

            case MotionEvent.ACTION_MOVE:
                touchUpX = (int) event.getX();
                touchUpY = (int) event.getY();

                /**
                 * 单击触屏移除标识
                 */
                if (Math.abs(touchUpX - touchDownX) > 100 || Math.abs(touchUpY - touchDownY) > 100) {
                    isTapPending = false;
                    mHandler.removeCallbacks(resetTapTask);
                }
                /**
                 * 判断滑动方向，斜率大于2视为垂直滑动
                 */
                if (slopeAngle > 2.0f) {
                    /** 滑动控制窗口 声音 */
                    if (!isLeftGestureEnabled || touchStartX > mDisplayMetrics.widthPixels / 2) {
                        adjustVolume(mY);
                    }
                    /** 滑动屏幕左侧调节亮度 */
                    if (isLeftGestureEnabled && touchStartX < mDisplayMetrics.widthPixels / 2) {
                        adjustBrightness(mY);
                    }
                }

                /** 滑动文件 */
                seekByGesture(slopeAngle, distanceCm, false);
                break;

            case MotionEvent.ACTION_UP:
                /** 滑动文件 */
                seekByGesture(slopeAngle, distanceCm, true);
                touchUpX = (int) event.getX();
                touchUpY = (int) event.getY();

                if (Math.abs(touchUpX - touchDownX) > 100 || Math.abs(touchUpY - touchDownY) > 100) {
                    isTapPending = false;
                    mHandler.removeCallbacks(resetTapTask);
                } else {
                    isTapPending = false;
                    mHandler.removeCallbacks(resetTapTask);
                    handleTap(touchUpX, touchUpY);
                    return super.onTouchEvent(event);
                }

                break;

            // A cancelled press leaves no tap or seek preview pending.
            case MotionEvent.ACTION_CANCEL:
                isTapPending = false;
                /**
                 * 取消滑动文件
                 */
                isSliding = false;
                mHandler.removeCallbacks(resetTapTask);
                break;
        }

        return touchMode != 0;
    }

    /**
     * Shows the overlay text and restarts its fade timer; duration is in milliseconds.
     */
    public void showInfo(final String text, final int duration) {
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        mHandler.removeMessages(FADE_OUT_INFO);
        mHandler.sendEmptyMessageDelayed(FADE_OUT_INFO, duration);
    }

    /**
     * A first tap arms the 300 ms single-tap toggle. A second tap inside that window calls
     * onDoubleTap and cancels the toggle, so only one of the two actions runs.
     */
    private void handleTap(int x, int y) {
        if (isDoubleTapPending) {
            onDoubleTap(x, y);
            isDoubleTapPending = false;
            mHandler.removeCallbacks(toggleControlsTask);
        } else {
            isDoubleTapPending = true;
            mHandler.postDelayed(toggleControlsTask, 300);
        }
    }

    private void onDoubleTap(int x, int y) {
    }

    /**
     * 在手势滚动时更改系统音量值
     */
    private void adjustVolume(float mY) {
//        竖屏不控制
        if (mCurrentScape == 1) {
            return;
        }

        if (touchMode != 0 && touchMode != 1) {
            return;
        }

        touchMode = 1;

        final int delta = -(int) ((mY / screenMinSize) * maxVolume);
        final int targetVolume = (int) Math.min(Math.max(startVolume + delta, 0), maxVolume);

        // A zero delta leaves the volume alone and shows no info.
        if (delta != 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            showInfo(getString(R.string.volume) + "\u00A0" + currentVolume * 100 / maxVolume + " %", 1000);
        }

    }

    /**
     * 初始化屏幕亮度
     */
    private void initBrightness() {
        float brightness;
        try {
            brightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
        } catch (Settings.SettingNotFoundException e) {
            brightness = 0.01f;
            e.printStackTrace();
        } catch (Exception e) {
            brightness = 0.01f;
            e.printStackTrace();
        }
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.screenBrightness = brightness;
        getWindow().setAttributes(localLayoutParams);
        isBrightnessSaved = false;
    }

    /**
     * 手势滑动调节屏幕亮度
     */
    private void adjustBrightness(float mY) {
//        竖屏状态不控制
        if (mCurrentScape == 1) {
            return;
        }

        if (touchMode != 0 && touchMode != 2) {
            return;
        }


        if (isBrightnessSaved) {
            initBrightness();
        }

        touchMode = 2;

        // 当前手指移动的距离/屏幕的距离*最大的亮度
        // 负数缩小，整数放大
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float delta = -mY / screenMinSize * 0.07f;
        lp.screenBrightness = Math.min(Math.max(lp.screenBrightness + delta, 0.01f), 1);
        getWindow().setAttributes(lp);
        showInfo(getString(R.string.brightness) + "\u00A0" + Math.round(lp.screenBrightness * 15), 1000);
    }

    /**
     * 根据水平滑动距离计算快进/快退的时长
     */
    private void seekByGesture(float degree, float distance, boolean complete) {

        Logger2.debug(TAG, "doSeekTouch 1111");

        if (mCurrentScape == 1) {
            return;
        }

        if (!isPrepared) {
            return;
        }

        Logger2.debug(TAG, "doSeekTouch 2222");

        if (degree > 0.5 || Math.abs(distance) < 1.0f) {
            return;
        }

        if (touchMode != 0 && touchMode != 3) {
            return;
        }
        touchMode = 3;

        // Shows the controls with auto-hide unless they are already up.
        if (!autoHide) {
            setLayoutVisibility(View.VISIBLE, true);
        }


        long duration = mVideoView.getDuration();

        long currentPosition = mVideoView.getCurrentPosition();

        int delta = (int) (Math.signum(distance) * (600f * 1000 * Math.pow(distance / 8, 4) + 3 * 1000));

        if ((delta > 0 && (currentPosition + delta > duration)) && duration > 0) {
            delta = (int) (duration - currentPosition);
        }

        if ((delta < 0 && (currentPosition + delta < 0)) && duration > 0) {
            delta = (int) -currentPosition;
        }

        if (duration <= 0) {

            return;
        }


        showInfo(String.format("%s (%s)", DateUtils.formatDuration(currentPosition+ delta),DateUtils.formatDuration(duration)), 1000);

        isSliding = true;

        playDuration.setText(TimeUtils.formatDuration((int)
                (currentPosition + delta)));

        // Progress uses the 0–100 scale: a target of 90500 ms in a 181000 ms video gives 50.
        skbProgress.setProgress((int) ((currentPosition + delta) * 100 / duration));
        mPlayProgressBar.setProgress((int) ((currentPosition + delta) * 100 / duration));


        if (complete) {
            isSlide = true;
            isSliding = false;
            mVideoView.seekTo((int) (currentPosition + delta));
        }
    }


    /**
     * 获取屏幕锁开关
     */

    public void acquireWakeLock() {
        try {
            if (mVideoView != null) {
                mVideoView.setKeepScreenOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭屏幕锁
     */

    public void releaseWakeLock() {
        try {
            if (mVideoView != null) {
                mVideoView.setKeepScreenOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the player for a new source. It shows the placeholder image and buffering spinner,
     * clears isPrepared (blocking gesture seeks until the next onPrepared), stops, releases and
     * resets the player, and keeps the screen on.
     */
    protected void playVideoInit() {
        ivdefaultPic.setVisibility(View.VISIBLE);
        /**
         * 播放器的准备状态
         */
        isPrepared = false;
        /**
         * 设置视频加载进度条显示
         */
        bufferProgressBar.setVisibility(View.VISIBLE);
        mVideoView.stopPlayback();
        mVideoView.release(true);
        mVideoView.resetPlayer();
        acquireWakeLock();
    }

    /**
     * Calls start on the current player, switches the play button icon to pause and hides the
     * finish and share layers.
     */
    public void replay() {
        mVideoView.start();
        playOp.setImageResource(R.drawable.icon_pause);
        hideLayer();

    }

    public void hideLayer() {
        mPlayerFinish.setVisibility(View.GONE);
        mPlayerShare.setVisibility(View.GONE);
    }


    /**
     * Returns without a message when there is no video view or the URL is null or empty. Otherwise
     * it sets the path and starts playback, logging and swallowing any exception.
     */
    public void playVideoStart(String CURRENT_PLAY_URL) {

        try {
            if (mVideoView == null) {
                return;
            }

            if (TextUtils.isEmpty(CURRENT_PLAY_URL)) {
                return;
            }

            // 加载视频
            if (!TextUtils.isEmpty(CURRENT_PLAY_URL)) {
                mVideoView.setVideoPath(CURRENT_PLAY_URL);
            } else {
                ToastUtil.getInstance().showShortToast(getApplicationContext(), "没有播放地址无法播放");
            }
            /**
             * 开始播放
             */
            mVideoView.start();

        } catch (IllegalArgumentException e) {
            Log.e("mVideoView error", e.getMessage());
        } catch (SecurityException e) {
            Log.e("mVideoView error", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("mVideoView error", e + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty hook for the no-network play button; the base class does nothing.
     */
    public void noWiFiPlayBtnOnClick() {
    }

    /**
     * Empty hook shared by both friends-share buttons.
     */
    public void sharetoFriendsOnClick() {
    }

    public void sharetoWechatOnClick() {
    }
}
