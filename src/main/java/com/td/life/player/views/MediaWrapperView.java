/*
 * Shows a video inside a list cell. A cover with a play button appears first; a tap fetches play
 * URLs for videoId through RxRequest and plays the first one in a ListIjkVideoView. When the
 * player is prepared, the view hides the cover, seeks to the head offset, starts playback, holds a
 * wake lock and reports a hit and the watched state. A MediaHandler drives progress updates each
 * second and hides the controls after 5 s, while a Timer counts playing seconds in runTime. Full
 * screen moves playerContainer into the activity's content view and back, and release() undoes all
 * of this and restores the cover.
 */
package com.td.life.player.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.td.basic.dialog.DialogFactory;
import com.td.basic.utils.AppUtils;
import com.td.basic.utils.Logger2;
import com.td.common.utils.ScreenUtils;
import com.td.basic.utils.TimeUtils;
import com.td.common.utils.NetWorkHelper;
import com.td.common.utils.PrefsStore;
import com.td.common.utils.ToastUtil;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.model.PlayUrl;
import com.td.datasdk.model.VideoHitsModel;
import com.td.datasdk.model.VideoModel;
import com.td.ijk.widget.ListIjkVideoView;
import com.td.life.R;
import com.td.life.hits.VideoHitReporter;
import com.td.life.player.info.PlayerContract;
import com.td.life.player.media.PlayerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.soulwolf.widget.ratiolayout.widget.RatioFrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds playerContainer, which has the video, the controls and the progress bars, with the cover
 * layer inflated above it and, after playback ends, a finish layer.
 */
public class MediaWrapperView extends RatioFrameLayout {
    //stateValues

    private String uniqueId;
    /**
     * Null until onVideoPrepared sets it to videoView, and null again after release; play, pause,
     * the seek bar callbacks and getCurrentPosition check it first.
     */
    private MediaController.MediaPlayerControl player;
    /**
     * Called after the view's own onVideoPrepared handling, with the same IMediaPlayer.
     */
    private IMediaPlayer.OnPreparedListener preparedListener;
    private View.OnClickListener shareListener;
    private View.OnClickListener coverListener;
    /**
     * Called as the last step of release, with this view as the argument.
     */
    private View.OnClickListener releaseListener;

    //view components
    private ListIjkVideoView videoView;
    /**
     * Inflated into this view after playerContainer, so it draws above the video until
     * onVideoPrepared hides it.
     */
    private FrameLayout coverLayer;
    private FrameLayout coverPlayLayer;
    private FrameLayout playerContainer;
    /**
     * showControls and hideControls keep it and bottomProgressBar in opposite visibility.
     */
    private View controlLayer;
    private ProgressBar bottomProgressBar;
    /**
     * Inflated anew each time playback ends near the end of the video; removed on repeat and on
     * release.
     */
    private RelativeLayout finishLayer;
    /**
     * Disabled until refreshDuration sets its max to the duration in milliseconds.
     */
    private SeekBar seekBar;
    private ImageView coverImage;
    private ImageView coverPlayButton;
    private ImageView playButton;
    private ImageView previewPlayButton;
    private ImageView screenSizeButton;
    private TextView currentPositionText;
    private TextView durationText;
    private TextView coverTitleText;
    private TextView coverDurationText;
    private TextView controlTitleText;
    private ProgressBar coverLoadingBar;
    private ProgressBar bufferProgressBar;

    private String startTimeStamp;//开始播放的时间戳
    /**
     * Set at the tap in getPlayUrl; recordLoadDuration subtracts it. For example, a tap at 1000 ms
     * and prepared at 3500 ms give a loadDuration of 2500.
     */
    private long loadStartTime;//加载开始的时间
    private long loadDuration;//加载所用的时间
    private long lastNotifyTime;
    /**
     * Created lazily in getPlayUrl and cancelled and nulled in release, because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer timer;
    private ProgressTimerTask timerTask;
    /**
     * Seconds of playback counted by ProgressTimerTask; reset by startTimer and by the repeat
     * button.
     */
    private long runTime;
    /**
     * Progress in percent, 0 to 100, written by updateProgress on every seek bar change.
     */
    public int progressPercent = 0;
    private int playPosition;
    private int duration;
    /**
     * Target of a user drag in milliseconds, stored until the MEDIA_SEEK_PROGRESS message applies
     * it.
     */
    private int seekPosition;
    private PowerManager.WakeLock wakeLock;

    private Context context;
    private VideoModel videoInfo;
    /**
     * Index into playUrls that getCdnSource reads; onPlayUrlsLoaded sets it to 0.
     */
    private int playUrlIndex;
    private ArrayList<PlayUrl> playUrls;
    /**
     * Bounds the duration re-checks in refreshDuration; onVideoPrepared resets it.
     */
    private int retryCount = 0;
    /**
     * Set by toggleFullScreen; release returns at once while less than 300 ms have passed since
     * then.
     */
    private long lastTouchTime = 0;

    public MediaWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public MediaWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the video view goes into playerContainer, so the container comes first. The
     * control layer is inflated after the video view, so it draws above it, and the cover layer is
     * inflated into this view after the container, so it covers it. Listeners come last because
     * they reference seekBar, previewPlayButton and coverPlayLayer. The last two calls leave both
     * the control layer and the bottom bar hidden.
     */
    private void init(Context context) {
        this.context = context;
        setClickable(true);
        initContainer();
        initVideoView();
        initControlLayer();
        initCoverLayer();
        initListeners();
        hideControls();
        setBottomProgressVisibility(GONE);
    }

    private void initContainer() {
        // The container fills this view, and the black background shows wherever the video does
        // not fill it.
        LayoutParams cParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        playerContainer = new FrameLayout(getContext());
        playerContainer.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));
        playerContainer.setClickable(true);
        addView(playerContainer, cParams);
    }

    private void initVideoView() {
        LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        videoView = new ListIjkVideoView(getContext());
        videoView.setClickable(true);
        // Index 0 keeps the video below every overlay added to the container later.
        playerContainer.addView(videoView, 0, vParams);
    }

    //播放控制层
    private void initControlLayer() {
        // Inflating with playerContainer as root attaches the layout to it, and the lookups below
        // search from this view, which also reaches into the container.
        inflate(context, R.layout.layout_media_control, playerContainer);
        controlLayer = findViewById(R.id.fl_control);
        screenSizeButton = findViewById(R.id.playScreenSizeBtn);
        playButton = findViewById(R.id.btnPlay);
        previewPlayButton = findViewById(R.id.pre_play_btn);
        seekBar = findViewById(R.id.skbProgress);
        seekBar.setEnabled(false);
        controlTitleText = findViewById(R.id.tv_title_control);
        durationText = findViewById(R.id.videoDuration);
        currentPositionText = findViewById(R.id.currentPosition);
        currentPositionText.setText(TimeUtils.formatDuration(0));
        durationText.setText(TimeUtils.formatDuration(0));

        // A bar 2 dp tall pinned to the bottom; it shows playback progress while the controls are
        // hidden.
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout.LayoutParams cParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(2.0F), Gravity.BOTTOM);
        bottomProgressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_bar_play));
        playerContainer.addView(bottomProgressBar, cParams);
        // progress_list_player is inflated twice, here and into the cover layer, so each lookup is
        // scoped to its own parent to get the right ProgressBar rather than the first match.
        inflate(context, R.layout.progress_list_player, playerContainer);
        bufferProgressBar = playerContainer.findViewById(R.id.progressBar);
        setBufferProgressVisibility(GONE);
    }

    //开始播放黑色界面
    private void initCoverLayer() {
        inflate(context, R.layout.layout_media_cover, this);
        coverLayer = findViewById(R.id.fl_cover);
        coverPlayLayer = findViewById(R.id.fl_cover_play);
        coverPlayButton = findViewById(R.id.iv_cover_play);
        coverImage = findViewById(R.id.iv_cover);
        coverTitleText = findViewById(R.id.tv_cover_title);
        coverDurationText = findViewById(R.id.tv_cover_duration);

        // Scoped to coverLayer for the same reason: a search from this view could return the
        // buffering bar in playerContainer.
        inflate(context, R.layout.progress_list_player, coverLayer);
        coverLoadingBar = coverLayer.findViewById(R.id.progressBar);
        setLoadingVisibility(GONE);
    }

    private void initListeners() {
        gestureDetector = new GestureDetector(context, gestureListener);
        // The listener returns true for every event, so the container consumes all touches; they
        // reach the gesture detector only while gestureEnabled, which onVideoPrepared sets and
        // release clears.
        playerContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureEnabled) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });//单点，双点

        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // Chooses by the isPlaying flag; both calls do nothing while player is null.
        previewPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    pause();
                } else {
                    play();
                }
            }
        });

        screenSizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });

        coverPlayLayer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onCoverPlayClick();
            }
        });


        // The view's own setup runs before the external listener, so that listener sees the cover
        // hidden and playback started.
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mediaPlayer) {
                MediaWrapperView.this.onVideoPrepared();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mediaPlayer);
                }
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer mp) {
                // Counts as a real end only when fewer than 3000 ms remain and both values are
                // positive. For example, duration 120000 and position 118500 leave 1500, so the
                // finish layer is shown; a completion reported at 60000 only pauses.
                if (mp.getDuration() - mp.getCurrentPosition() <= 3000 && mp.getDuration() > 0 && mp.getCurrentPosition() > 0) {
                    MediaWrapperView.this.showFinishLayer();
                } else {
                    pause();
                }
            }
        });
        // Buffering start and end toggle the spinner; every info code, handled or not, returns
        // true.
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        setBufferProgressVisibility(VISIBLE);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        setBufferProgressVisibility(GONE);
                        break;
                }
                return true;
            }
        });
        // Any player error tears the view down to its cover and shows a long toast asking the user
        // to retry.
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                release();
                ToastUtil.getInstance().showLongToast("播放出错，请重试播放！");
                return true;
            }
        });
    }

    /**
     * Off Wi-Fi, and while PlayerManager's fullscreen flag is false, a confirmation dialog comes
     * first. Confirming sets that flag to true and then loads, so later taps skip the dialog while
     * the flag stays set. Cancelling leaves the cover as it is.
     */
    private void onCoverPlayClick() {
        if (!NetWorkHelper.isWifiConnected(context) && !PlayerManager.getInstance().isFullscreen()) {
            DialogFactory.createWithResIds(AppUtils.getActivity(context), new DialogInterface.OnClickListener() {
                        /**
                         * This method will be invoked when a button in the dialog is clicked.
                         *
                         * @param dialog The dialog that received the click.
                         * @param which  The button that was clicked (e.g.
                         *               {@link DialogInterface#BUTTON1}) or the position
                         *               of the item clicked.
                         */
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PlayerManager.getInstance().setFullscreen(true);
                            getPlayUrl();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        /**
                         * This method will be invoked when a button in the dialog is clicked.
                         *
                         * @param dialog The dialog that received the click.
                         * @param which  The button that was clicked (e.g.
                         *               {@link DialogInterface#BUTTON1}) or the position
                         *               of the item clicked.
                         */
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, R.string.only_wifi_title, R.string.only_wifi_body, R.string.only_wifi_ok, R.string.only_wifi_cancel);
        } else {
            getPlayUrl();
        }
    }

    /**
     * Returns without any message when videoId is empty, and with a toast when no network is
     * available.
     */
    private void getPlayUrl() {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        if (!NetWorkHelper.isNetworkAvailable(context)) {
            ToastUtil.getInstance().showMessage("请检查网络后再试");
            return;
        }

        // Runs before setPlayer(this), so it runs while the earlier registration is still in
        // place.
        PlayerManager.release();
        // Swaps the play button for the loading spinner while the URLs load and the player
        // prepares.
        coverPlayLayer.setVisibility(GONE);
        setLoadingVisibility(VISIBLE);
        if (coverListener != null) {
            coverListener.onClick(coverPlayLayer);
        }
        startTimeStamp = System.currentTimeMillis() + "";
        loadStartTime = System.currentTimeMillis();
        if (timer == null) {
            timer = new Timer();
        }
        startTimer();
        PlayerManager.getInstance().setPlayer(this);
        // The millisecond time and hashCode are added as numbers before the string is made: 1000
        // plus 5 gives "1005".
        uniqueId = (System.currentTimeMillis() + this.hashCode()) + "";
        RxRequest.getInstance().requestModel(null, RxRequest.getService().getPlayUrls(videoId), new SimpleCallback<ArrayList<PlayUrl>>() {
            @Override
            public void onSuccess(ArrayList<PlayUrl> playUrls, ResultCallback.PageInfo pageInfo) {
                // An answer for a view that another tap has since replaced plays nothing.
                if (PlayerManager.getInstance().getPlayer() != MediaWrapperView.this) return;
                MediaWrapperView.this.onPlayUrlsLoaded(playUrls);
            }

            @Override
            public void onFailure(String msg, int code) {
                // A failed request restores the cover so the user can tap again.
                resetCover();
            }
        });
    }

    /**
     * The 300 ms guard in release starts here, so a release arriving just after the switch returns
     * early.
     */
    private void toggleFullScreen() {
        lastTouchTime = System.currentTimeMillis();

        // The fullScreen flag, not the requested orientation, tells which way to go: an activity
        // may ask for no orientation at all.
        if (!fullScreen) {
            fullScreen = true;
            AppUtils.setOrientation(context, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            ScreenUtils.enterFullScreen(AppUtils.getActivity(context));

            AppUtils.getActivity(context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ViewGroup vp = AppUtils.getActivity(context).findViewById(android.R.id.content);
            // playerContainer moves from this view into the activity's content view with
            // match-parent sizes, so it fills the window; the cover and finish layer stay behind
            // in this view.
            removeView(playerContainer);
            FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            vp.addView(playerContainer, fullParams);
            screenSizeButton.setImageResource(R.drawable.icon_minimize);
            // Both branches set the same light status bar flag, from API 21 on.
            if (Build.VERSION.SDK_INT >= 21) {
                AppUtils.getActivity(context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            // Playback resumes if paused, in both directions; play does nothing while player is
            // null.
            if (!isPlaying) {
                play();
            }
        } else {
            fullScreen = false;
            AppUtils.setOrientation(context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ScreenUtils.exitFullScreen(AppUtils.getActivity(context));
            AppUtils.getActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (Build.VERSION.SDK_INT >= 21) {
                AppUtils.getActivity(context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            ViewGroup vp = AppUtils.getActivity(context).findViewById(android.R.id.content);
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            vp.removeView(playerContainer);
            // Index 0 puts the container back below the cover and finish layers.
            addView(playerContainer, 0, vlp);
            screenSizeButton.setImageResource(R.drawable.icon_maximize);
            if (!isPlaying) {
                play();
            }
        }
    }

    /**
     * A null or empty list, a null first entry or a blank first URL each end with a toast and the
     * cover restored.
     */
    private void onPlayUrlsLoaded(ArrayList<PlayUrl> playUrls) {
        this.playUrls = playUrls;
        String playUrl;

        // Only the first URL is ever played. playUrlIndex is reset to 0 because getCdnSource
        // reads the entry at that index.
        if (playUrls != null && playUrls.size() > 0) {
            PlayUrl playUrlObj = playUrls.get(0);

            if (playUrlObj == null || TextUtils.isEmpty(playUrlObj.url)) {
                ToastUtil.getInstance().showMessage("播放地址出错");
                resetCover();
                return;
            }

            playUrl = playUrlObj.url;
            playUrlIndex = 0;
        } else {
            ToastUtil.getInstance().showMessage("播放地址出错");
            resetCover();
            return;
        }
        startPlayback(playUrl);
    }

    private Handler handler;

    /**
     * The handler is created here, before setVideoPath, so it exists when onVideoPrepared starts
     * the progress and hide messages; release nulls it and the next playback creates a new one.
     */
    private void startPlayback(String videoPath) {
        if (handler == null) {
            handler = new MediaHandler(this);
        }
        videoView.setVideoPath(videoPath);
    }

    public void setVideoId(String id) {
        this.videoId = id;
    }

    public void setVideoInfo(VideoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Head offset in seconds; seekToHeadTime multiplies it by 1000.
     */
    public void setHeadT(int headT) {
        this.headTime = headT;

    }

    public void setLiked(boolean like) {
        this.liked = like;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public ImageView getCoverImg() {
        return coverImage;
    }

    public TextView getCoverTitle() {
        return coverTitleText;
    }

    public TextView getControlTitle() {
        return controlTitleText;
    }

    public TextView getCoverDuration() {
        return coverDurationText;
    }

    /**
     * Returns 0 before the player is prepared and after release.
     */
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void setShouldRelease(boolean shouldRelease) {
        this.shouldRelease = shouldRelease;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setContinuePlay(boolean continuePlay) {
        this.continuePlay = continuePlay;
    }

    public void setOnVideoOperationInterface(PlayerContract.PlayerCallback videoOperationInterface) {
        this.videoOperationListener = videoOperationInterface;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    public void setOnShareListener(OnClickListener listener) {
        this.shareListener = listener;
    }

    public void setOnCoverListener(OnClickListener listener) {
        this.coverListener = listener;
    }

    public void setOnReleaseListener(OnClickListener listener) {
        this.releaseListener = listener;
    }

    /**
     * Leaves full screen first so playerContainer is back inside this view, then drops the wake
     * lock and shows the cover. The player teardown runs only when videoView has children, pausing
     * before release(true). Clearing the handler's queue stops pending hide, seek and progress
     * messages from running after the teardown. The release listener is called last.
     */
    public void release() {
        if (System.currentTimeMillis() - lastTouchTime < 300) {
            return;
        }
        Logger2.debug("MediaWrapperView", "release: ");
        if (fullScreen) {
            toggleFullScreen();
        }
        releaseWakeLock();
        resetCover();


        if (videoView != null && videoView.getChildCount() > 0) {
            pause();
            videoView.release(true);
            videoView.removeAllViews();
            timer.cancel();
            timer = null;
        }
        if (finishLayer != null) {
            removeView(finishLayer);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // With player cleared, play, pause and the seek bar callbacks return early until the next
        // onVideoPrepared.
        if (player != null) {
            player = null;
        }

        gestureEnabled = false;

        if (releaseListener != null) {
            releaseListener.onClick(this);
        }
    }

    //MediaPlayer准备完毕
    private void onVideoPrepared() {
        // player is set first because play, refreshDuration and seekToHeadTime read it; the head
        // seek comes before play, so playback starts from the offset.
        player = videoView;

        gestureEnabled = true;
        recordLoadDuration();
        setCoverVisibility(GONE);

        // Reset before refreshDuration so each prepared video gets its own re-checks.
        retryCount = 0;
        refreshDuration();

        seekToHeadTime();

        play();

        hideControls();

        acquireWakeLock();

        reportHits();

        recordPlayed();

        // Starts the 3000 ms delayed subscription through SubscribeRunnable.
        scheduleDelayedTask();
    }

    /**
     * Holds the view weakly, so a pending post keeps no strong reference to it; when the view is
     * gone, run does nothing.
     */
    static class SubscribeRunnable implements Runnable {
        WeakReference viewRef;

        SubscribeRunnable(FrameLayout preloadView) {
            viewRef = new WeakReference<>(preloadView);
        }

        @Override
        public void run() {
            if (viewRef.get() == null) {
                return;
            }
            (((MediaWrapperView) viewRef.get())).subscribeAndDispose();
        }
    }

    /**
     * On the io scheduler, emits one item only when videoInfo is set; the item handler and the
     * error handler both dispose the subscription and set it to null.
     */
    private void subscribeAndDispose() {
        subscription = Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                if (MediaWrapperView.this.videoInfo == null) return;
                emitter.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (subscription != null) {
                    subscription.dispose();
                    subscription = null;
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                disposeSubscription((Throwable) o);
            }

            public void disposeSubscription(Throwable e) throws Exception {
                if (subscription != null) {
                    subscription.dispose();
                    subscription = null;
                }
            }
        });
    }

    /**
     * Leaves full screen first so the finish layer shows inside the list cell. Any older finish
     * layer is removed before inflating, so only one stays attached and findViewById finds the new
     * one.
     */
    private void showFinishLayer() {
        if (fullScreen) {
            toggleFullScreen();
        }
        pause();
        hideControls();
        setBottomProgressVisibility(GONE);
        releaseWakeLock();
        if (finishLayer != null) {
            removeView(finishLayer);
        }
        inflate(context, R.layout.layout_player_finish, this);
        finishLayer = findViewById(R.id.rl_video_finish);
        finishLayer.setVisibility(View.VISIBLE);
        finishLayer.setClickable(true);
        finishLayer.findViewById(R.id.rl_video_more).setVisibility(VISIBLE);
        // Forwards the clicked view, not this one, to shareListener.
        finishLayer.findViewById(R.id.rl_video_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onClick(v);
                }
            }
        });
        // Repeat calls play, removes the layer and resets runTime to 0.
        finishLayer.findViewById(R.id.rl_video_repeat).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                finishLayer.setVisibility(View.GONE);
                removeView(finishLayer);
                runTime = 0;
            }
        });
    }

    /**
     * Makes at most one lock while wakeLock is set, tagged with the class's canonical name; errors
     * are printed, not thrown.
     */
    private void acquireWakeLock() {
        try {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
                wakeLock.acquire();
            }
            if (videoView != null) {
                videoView.setKeepScreenOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases only a held lock and then nulls it, so the next acquireWakeLock makes a new one.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }

            if (videoView != null) {
                videoView.setKeepScreenOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //显示加载层
    private void setCoverVisibility(int visibility) {
        coverLayer.setVisibility(visibility);
    }

    //显示加载进度
    private void setLoadingVisibility(int visibility) {
        coverLoadingBar.setVisibility(visibility);
    }

    private void setBufferProgressVisibility(int visibility) {
        bufferProgressBar.setVisibility(visibility);
    }

    private void setBottomProgressVisibility(int visibility) {
        bottomProgressBar.setVisibility(visibility);
    }

    /**
     * Restores the state seen before a tap: cover and play button shown, spinner hidden.
     */
    private void resetCover() {
        coverLayer.setVisibility(VISIBLE);
        coverPlayLayer.setVisibility(VISIBLE);
        coverLoadingBar.setVisibility(GONE);
    }

    /**
     * isPlaying and the icons follow this call, not a player callback; showControls then sets the
     * hide timer.
     */
    public void play() {
        if (player == null) return;
        player.start();

        isPlaying = true;
        updatePlayButtons();
        showControls();
    }

    public void pause() {
        if (player == null) return;
        player.pause();

        isPlaying = false;
        updatePlayButtons();
        showControls();
    }

    private void toggleControls() {
        if (controlLayer.getVisibility() == VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * The pending hide is always removed, and a new one is queued only while playing, so each call
     * restarts the 5000 ms countdown and a paused view keeps its controls.
     */
    public void showControls() {
        if (handler != null) {
            handler.removeMessages(MEDIA_HIDE_CONTROL);
            if (isPlaying) {
                handler.sendEmptyMessageDelayed(MEDIA_HIDE_CONTROL, 5000);
            }
        }
        controlLayer.setVisibility(VISIBLE);
        setBottomProgressVisibility(GONE);
    }

    public void hideControls() {
        controlLayer.setVisibility(GONE);
        setBottomProgressVisibility(VISIBLE);
    }

    /**
     * headTime is in seconds: 15 seeks to 15000 ms.
     */
    private void seekToHeadTime() {
        if (headTime > 0) {
            player.seekTo(headTime * 1000);
        }
    }

    private void recordLoadDuration() {
        loadDuration = System.currentTimeMillis() - loadStartTime;
    }

    /**
     * While the duration is not positive, this re-checks after 300 ms. retryCount rises after the
     * nested call, so checks run at about 300, 600, 900 and 1200 ms, and the last one takes the
     * duration as it is. The else branch sets the text and the maxima, then starts the progress
     * loop.
     */
    private void refreshDuration() {
        if (player != null && player.getDuration() <= 0 && retryCount < 3) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshDuration();
                    retryCount++;
                }
            }, 300);
        } else if (player != null) {
            duration = player.getDuration();

            durationText.setText(TimeUtils.formatDuration(duration));
            seekBar.setEnabled(true);
            seekBar.setMax(duration);
            bottomProgressBar.setMax(duration);

            if (handler != null) {
                handler.sendEmptyMessage(MEDIA_UPDATE_PROGRESS);
            }
            hideControls();
        }
    }

    /**
     * Applies the position stored by the last user drag.
     */
    private void seekToSeekPosition() {
        player.seekTo(seekPosition);
    }

    /**
     * Updates both bars and the time text, then reposts itself after 1000 ms; the loop stops when
     * release clears the handler or a drag starts.
     */
    private void updateProgressUi() {
        playPosition = player.getCurrentPosition();
        seekBar.setProgress(playPosition);
        bottomProgressBar.setProgress(playPosition);
        int percent = player.getBufferPercentage();
        // Buffered progress is scaled from a percentage. For example, max 200000 and 35 percent
        // give 70000. The product is taken as a long, as max * percent passes the int range once
        // max passes 21474836 ms.
        int secondProgress = (int) ((long) seekBar.getMax() * percent / 100);
        seekBar.setSecondaryProgress(secondProgress);
        bottomProgressBar.setSecondaryProgress(secondProgress);

        currentPositionText.setText(TimeUtils.formatDuration(playPosition));

        if (handler != null) {
            handler.sendEmptyMessageDelayed(MEDIA_UPDATE_PROGRESS, 1000);
        }
    }

    private void updatePlayButtons() {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.icon_pause);
            previewPlayButton.setImageResource(R.drawable.icon_daping_pause);
        } else {
            playButton.setImageResource(R.drawable.icon_play);
            previewPlayButton.setImageResource(R.drawable.icon_daping_play);
        }
    }


    /**
     * Resets runTime; the task runs at once and then every 1000 ms on the Timer's own thread.
     */
    private void startTimer() {
        runTime = 0;
        timerTask = new ProgressTimerTask(this);
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Adds 1 to runTime per tick only while isPlaying is true; for example, 10 s played with 5 s
     * paused give about 10.
     */
    static class ProgressTimerTask extends TimerTask {
        WeakReference<MediaWrapperView> viewRef;

        public ProgressTimerTask(MediaWrapperView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            MediaWrapperView wrapperView = viewRef.get();
            if (wrapperView == null) {
                return;
            }
            try {
                if (!wrapperView.isPlaying()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger2.debug("MediaWrapperView", "runTime : " + wrapperView.runTime);

            wrapperView.runTime++;
        }
    }

    /**
     * Holds the view weakly and drops messages once it is gone; each of the three codes maps to
     * one method of the view.
     */
    static class MediaHandler extends Handler {
        WeakReference viewRef;

        MediaHandler(FrameLayout media) {
            this.viewRef = new WeakReference<>(media);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MEDIA_HIDE_CONTROL:
                    ((MediaWrapperView) viewRef.get()).hideControls();
                    break;
                case MEDIA_SEEK_PROGRESS:
                    ((MediaWrapperView) viewRef.get()).seekToSeekPosition();
                    break;
                case MEDIA_UPDATE_PROGRESS:
                    ((MediaWrapperView) viewRef.get()).updateProgressUi();
                    break;
            }
        }
    }

    /**
     * Runs for user drags and for the setProgress calls in updateProgressUi. A drag to the very
     * end is moved back 100 ms: for duration 90000, a drag to 90000 stores 89900. The seek itself
     * waits until the drag stops.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (player == null) return;
            if (fromUser) {
                if (progress == player.getDuration()) {
                    progress -= 100;
                }
                seekPosition = progress;
                currentPositionText.setText(TimeUtils.formatDuration(seekPosition));
            }
            updateProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the progress loop and the auto hide, so the bar does not jump under the
            // finger.
            if (player == null) return;
            if (handler != null) {
                handler.removeMessages(MEDIA_UPDATE_PROGRESS);
                handler.removeMessages(MEDIA_HIDE_CONTROL);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek message is queued before the progress message, so the seek is handled
            // first; showControls restarts the 5000 ms hide.
            if (player == null) return;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MEDIA_SEEK_PROGRESS, 50);
                handler.sendEmptyMessageDelayed(MEDIA_UPDATE_PROGRESS, 50);
            }
            showControls();
        }
    };

    /**
     * The percentage is computed in float and truncated: progress 59500 of 60000 gives 99.16, then
     * 99, which is raised to 100. With duration 0 the float division does not throw; the cast
     * gives Integer.MAX_VALUE for positive progress and 0 for zero progress.
     */
    private void updateProgress(int progress) {
        progressPercent = (int) ((progress * 100.0f) / duration);
        if (progressPercent == 99) {
            progressPercent = 100;
            if (System.currentTimeMillis() - lastNotifyTime > 5000) {
                lastNotifyTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * onSingleTapConfirmed fires only when no second tap follows, so a double tap does not toggle
     * the controls.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleControls();

            return true;
        }
    };
    /**
     * Tracks the last play or pause call made through this view, not the player's own state.
     */
    private boolean isPlaying;

    // handler message codes
    private static final int MEDIA_UPDATE_PROGRESS = 101;
    private static final int MEDIA_HIDE_CONTROL = 102;
    private static final int MEDIA_SEEK_PROGRESS = 103;

    private GestureDetector gestureDetector;
    /**
     * True while playerContainer lives in the activity's content view.
     */
    private boolean fullScreen = false;
    private int headTime;
    private boolean liked = false;
    /**
     * Gates the gesture detector; onVideoPrepared sets it and release clears it.
     */
    private boolean gestureEnabled = true;
    private boolean shouldRelease = true;
    private boolean continuePlay = false;
    private String videoId;
    private PlayerContract.PlayerCallback videoOperationListener;
    private Disposable subscription;

    /**
     * Sends only the vid; any exception is printed and playback continues.
     */
    private void reportHits() {
        if (videoInfo == null) return;

        try {
            VideoHitsModel hitsModel = new VideoHitsModel();
            hitsModel.vid = videoInfo.vid;
            new VideoHitReporter().reportVideoHit(null, hitsModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the string "UNKONW" when the list is missing, the index is out of range, the
     * entry is null or its cdn_source is empty.
     */
    private String getCdnSource() {
        String cdnSource = "";
        if (playUrls != null
                && playUrls.size() > 0
                && playUrlIndex < playUrls.size()
                && playUrls.get(playUrlIndex) != null) {
            cdnSource = playUrls.get(playUrlIndex).cdn_source;
        }
        return TextUtils.isEmpty(cdnSource) ? "UNKONW" : cdnSource;
    }

    /**
     * Skips the request when the vid is already stored. Only a success adds the vid, so after a
     * failure the next prepared playback tries again.
     */
    private void recordPlayed() {
        if (videoInfo == null) return;
        try {
            String watchedVid = PrefsStore.getWatchVid(context.getApplicationContext());
            // The stored string is ",vid1,vid2": only a whole entry counts as watched.
            if (!TextUtils.isEmpty(watchedVid) && (watchedVid + ",").contains("," + videoInfo.vid + ",")) {
                return;
            }
            RxRequest.getInstance().requestModel(null, RxRequest.getService().reportWatched(videoInfo.vid), new SimpleCallback<Object>() {

                @Override
                public void onSuccess(Object o, ResultCallback.PageInfo pageInfo) {
                    PrefsStore.addWatchVid(context.getApplicationContext(), videoInfo.vid);
                }

                @Override
                public void onFailure(String msg, int code) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts on this view's message queue, three seconds after the video is prepared.
     */
    private void scheduleDelayedTask() {
        postDelayed(new SubscribeRunnable(this), 3000);
    }
}
