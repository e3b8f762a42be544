/*
 * Plays one video inside the player inherited from MediaPlayerActivity. onCreate takes the video
 * from the intent or from an opening link, requests its details and a list of play URLs, probes
 * those URLs in turn with UrlProbeTask and hands the first reachable one to playVideoStart. A
 * one-second Timer runs ProgressTimerTask, which counts prepare timeouts or posts to
 * ProgressHandler, which counts buffering timeouts and moves the seek bars. A timeout or a player
 * error usually sends PlayHandler message 2 to step urlIndex to the next URL; when onError's
 * retries run out, ErrorDialogHandler shows a message. Lifecycle callbacks, the phone listener,
 * the network receiver and these handlers all share isPrepared, resumePending, urlIndex, playUrls
 * and timeoutCounter, and releaseResources tears everything down once, from onFinish or else from
 * onDestroy.
 */
package com.td.life.player;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.td.basic.dialog.DialogFactory;
import com.td.basic.dialog.GeneralDialog;
import com.td.basic.utils.ActivityNavigator;
import com.td.basic.utils.DateUtils;
import com.td.basic.utils.ErrorCode;
import com.td.basic.utils.Logger2;
import com.td.basic.utils.TextFormatUtils;
import com.td.basic.utils.TimeUtils;
import com.td.basic.utils.WeakHandler;
import com.td.common.image.ImageLoader;
import com.td.common.trace.TraceLog;
import com.td.common.utils.NetWorkHelper;
import com.td.common.utils.PrefsStore;
import com.td.common.utils.ToastUtil;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.model.PlayUrl;
import com.td.datasdk.model.VideoHitsModel;
import com.td.datasdk.model.VideoModel;
import com.td.life.R;
import com.td.life.adapter.VideoRecommendAdapter;
import com.td.life.app.GlobalApplication;
import com.td.life.broadcastReceiver.NetBroadcastReceiver;
import com.td.life.click.DebounceClickListener;
import com.td.life.click.UrlProbeCallback;
import com.td.life.hits.VideoHitReporter;
import com.td.life.player.info.VideoInfoHeader;
import com.td.life.sdk.DisplayUtils;
import com.td.life.update.AsyncTaskUtils;
import com.td.life.update.UrlProbeTask;
import com.td.life.views.CircleImageView;
import com.td.life.xmpush.UMPushIntentService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DancePlayActivity extends MediaPlayerActivity {
    public static final String TAG = "DancePlayActivity";

    /**
     * Static handle to the latest instance. It is set in onCreate and cleared in releaseResources
     * only when it still points at this instance, so a newer instance keeps its handle.
     */
    public static DancePlayActivity mDancePlayActivity;

    private VideoInfoHeader videoInfoHeader;
    private CircleImageView avatarView;
    private FrameLayout shareLayout;
    private TextView nameView;
    private TextView playCountView;

    private View wechatPointView;

    /**
     * ProgressTimerTask posts message 0 here from the Timer thread on every tick once the player
     * is prepared.
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);
    private TimerTask progressTask;
    /**
     * Runs progressTask every second from startProgressTimer. After releaseResources cancels it,
     * the Timer cannot be scheduled again.
     */
    private Timer progressTimer = new Timer();
    private Timer uiTimer = new Timer();
    /**
     * 进入暂停或者停止模式下面变量用户判断是否恢复
     */
    private boolean resumePending = false;
    /**
     * Set by PhoneListener on ringing to whether the video was playing; when the call goes idle,
     * playback restarts only if this is true.
     */
    private boolean pausedByCall = false;
    /**
     * Captured in onPause, so onResume restarts only a video that was playing when the activity
     * left the foreground.
     */
    private boolean wasPlayingBeforePause = false;
    /**
     * Counts one-second ticks while preparing or buffering has not finished, and is compared with
     * timeoutThreshold. It is reset by onPrepared, by each switch to the next URL and on any tick
     * where no next URL exists.
     */
    private int timeoutCounter = 0;
    /**
     * Set once onError has used all its retries; after that ProgressTimerTask no longer switches
     * URLs on a prepare timeout.
     */
    private boolean playFailed = false;
    /**
     * Set on the first successful getPlayUrls response; timeouts only switch URLs after this.
     */
    private boolean urlsLoaded = false;
    private int spareCount = 0;
    /**
     * URLs from the last non-empty getPlayUrls response, tried in list order, with urlIndex
     * pointing at the one being probed or played.
     */
    private ArrayList<PlayUrl> playUrls = new ArrayList<PlayUrl>();
    /**
     * Last URL started or selected; PlayHandler message 1 plays this same URL again.
     */
    private String currentUrl = null;
    private int urlIndex = 0;
    private boolean spareFlag = false;


    /**
     * Player errors counted over all URLs. onError retries while the count is below 30, so errors
     * 1 to 30 are retried and the 31st sets playFailed and shows the dialog.
     */
    private int errorRetries = 0;
    /**
     * Starts at 1, so with a single URL the first error replays it once through message 1. Later
     * errors go through message 2, which finds no next URL and calls onError again, using one
     * retry per round until the count reaches 30.
     */
    private int singleUrlRetry = 1;

    /**
     * 请求数据
     */
    private VideoModel videoModel;

    private boolean exiting;
    private String exitReason;
    private boolean launchedFromPush;
    /**
     * Makes seekToHeadPosition seek only once per play; replayVideo clears it so a replay seeks
     * again.
     */
    private boolean headSeekDone;


    private boolean loadedOnce = false;
    private boolean liked = false;
    /**
     * Id whose details and related videos are requested. It starts as "0" and is overridden in
     * turn by the model's vid, the "mid" extra and a link's vid.
     */
    private String videoId = "0";
    private String childCategory = "";
    private String sourceActivity = "";

    /**
     * True only when the activity was opened by an ACTION_VIEW link that carries a vid; onFinish
     * then may open the main screen.
     */
    private boolean launchedByView;
    /**
     * The link's "type" query value. It can become null when the link has no type, which onFinish
     * checks with isEmpty before comparing it with "0".
     */
    private String schemeType = "0";
    private int spareIndex = 0;


    private Dialog errorDialog;
    /**
     * Shows the error dialog. releaseResources nulls it, and onDestroy treats that null as the
     * sign that release has already run.
     */
    private ErrorDialogHandler errorHandler = new ErrorDialogHandler(this);

    private PhoneListener phoneListener;
    /**
     * Taken from videoModel.currentPlayTime on every prepare, but sought to only on the first
     * prepare.
     */
    private int resumePosition;
    /**
     * Non-null while a probe runs; checkUrlThenPlay starts no new probe until the probe's callback
     * clears it.
     */
    private UrlProbeTask urlProbeTask;
    /**
     * 请求数据地址标识
     */
    private boolean videoRequesting = false;
    /**
     * Keeps requestPlayUrls to one getPlayUrls request at a time; both callbacks clear it.
     */
    private boolean urlRequesting = false;
    /**
     * 第一次播放
     */
    private boolean firstPrepare = true;
    /**
     * Read from prefs in onCreate. A URL is abandoned once timeoutCounter exceeds this value: with
     * a threshold of 10 the counter climbs 0 to 11 over eleven ticks, and the twelfth qualifying
     * tick switches.
     */
    private int timeoutThreshold = 0;
    private NetBroadcastReceiver netReceiver;
    /**
     * Last prompt built for no-network or mobile-network cases; the network listener cancels it
     * when Wi-Fi returns to a stopped video.
     */
    private GeneralDialog wifiDialog;

    /**
     * Message 1 restarts currentUrl. Message 2 moves to the next URL, or reports INVALID_REQUEST
     * to onError when no URL is left.
     */
    private PlayHandler playHandler = new PlayHandler(this);
    /**
     * Static, so it counts failed or empty play-URL responses across instances. The first failure
     * retries after 800 ms and later ones only toast, until releaseResources resets it.
     */
    private static int errorRetryTotal;
    private String defaultType = "1";
    private String defaultSource = "-1";
    private LoginStateReceiver loginReceiver;

    /**
     * 本地广播接受者
     */
    private LocalShareReceiver shareReceiver;

    private boolean pausedByToggle = false;
    /**
     * While true, resumeplay returns without starting playback.
     */
    private boolean resumeBlocked = false;
    private DancePlayActivity context = this;
    /**
     * Posts the check that runs 800 ms after the network is lost.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: readIntentExtras reads the "videoinfo", "old_activity" and "islike"
        // extras, so videoModel must be set before videoId and childCategory are taken from it
        // below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dance_play);
        mDancePlayActivity = this;
        // Read before any URL is played, because the timer compares timeoutCounter with it from
        // the first tick.
        timeoutThreshold = PrefsStore.getPlayTimeout(getApplicationContext());
        readIntentExtras();
        if (videoModel != null) {
            videoId = videoModel.vid;
            childCategory = videoModel.child_category;
        }
        // A non-empty "mid" extra overrides the id taken from the serialized model, but the model
        // itself is still used for the first play.
        String mid = getIntent().getStringExtra("mid");
        if (!TextUtils.isEmpty(mid)) {
            videoId = mid;
        }
        reportPushClick(mid);
        initVideoViews();
        /**
         * 创建视频播放进度任务
         */
        createProgressTask();
        /**
         * 启动任务
         */
        startProgressTimer();
        // Without a model in the extras, nothing plays yet; requestVideoInfo's callback loads the
        // cover and starts playback once a model arrives.
        if (videoModel != null) {
            loadCoverImage();
            checkNetWorkAndStartPlay();
        }
        bindViews();
        // Reset before parseSchemeIntent, which sets it again only for a VIEW intent whose link
        // has a vid.
        launchedByView = false;
        // Runs before initRelatedVideos and loadVideoInfo so that a vid from an opening link is the
        // id whose related videos and details are requested.
        parseSchemeIntent();
        initRelatedVideos();
        createPhoneListener();
        registerLoginReceiver();
        registerShareReceiver();

        // Runs even when the intent carried a model, so the header is refreshed with server data.
        loadVideoInfo(videoId);
        addChildSlideView(mVideoView);

        registerNetReceiver();//注册网络监听


    }

    /**
     * Only reads intent extras into videoModel, sourceActivity and liked.
     */
    private void readIntentExtras() {
        videoModel = (VideoModel) getIntent().getSerializableExtra("videoinfo");
        sourceActivity = getIntent().getStringExtra("old_activity");
        liked = getIntent().getBooleanExtra("islike", false);

    }

    /**
     * Does work only when the "notification" extra is true. It then marks the push as clicked,
     * notifies the app-wide listener if one is set, sends the push report stamped with the encoded
     * current time, and labels the source as the push page. Both report callbacks ignore the
     * result.
     */
    private void reportPushClick(String mid) {
        String webviewType = getIntent().getStringExtra(
                "EXTRA_WEBVIEW_TYPE");
        launchedFromPush = getIntent().getBooleanExtra("notification", false);
        String job_id = getIntent().getStringExtra("job_id");
        String pushID = getIntent().getStringExtra("id");
        /**
         * 推送打点
         */
        if (launchedFromPush) {
            UMPushIntentService.pushClicked = true;
            if (GlobalApplication.iPushClickOrDismiss != null)
                GlobalApplication.iPushClickOrDismiss.onPushClick();

            Map<String, Object> requestMap = new com.td.datasdk.utils.HashMapFilterNull<>();
            requestMap.put("id", pushID);
            requestMap.put("tag", "1");
            requestMap.put("type", webviewType);
            requestMap.put("job_id", job_id);
            requestMap.put("time", DateUtils.getEncodedNow());

            RxRequest.getInstance().requestModel(this,RxRequest.getService().reportPush(requestMap),new SimpleCallback<Object>() {
                @Override
                public void onSuccess(Object t, ResultCallback.PageInfo pageInfo) {

                }

                @Override
                public void onFailure(String msg, int code) {

                }
            });
            sourceActivity = "推送页";
        }
    }

    /*
    * 获取视频详情
    *
    */
    private void loadVideoInfo(String vId) {
        if (TextUtils.isEmpty(vId))
            return;
        // Offline, no request is made and nothing here schedules a retry; the network receiver
        // only reloads related videos when the connection returns.
        if (NetWorkHelper.isNetworkAvailable(getApplicationContext())) {
            loadVideoInfoIfOnline(vId);
        }
    }

    /**
     * Must run before requestVideoInfo's callback, because refreshVideoHeader writes to nameView
     * and playCountView.
     */
    private void bindViews() {
        avatarView = findViewById(R.id.iv_face);
        shareLayout = findViewById(R.id.fl_share);
        nameView = findViewById(R.id.tv_name);
        playCountView = findViewById(R.id.tv_play_count);
        wechatPointView = findViewById(R.id.v_point_wechat);
        bindClickListeners();
    }

    private void bindClickListeners() {
        // Each view gets its own ProfileClickListener, which dispatches on the view id; layoutsend
        // is a field of the parent activity.
        nameView.setOnClickListener(new ProfileClickListener());
        avatarView.setOnClickListener(new ProfileClickListener());
        shareLayout.setOnClickListener(new ProfileClickListener());
        layoutsend.setOnClickListener(new ProfileClickListener());
    }

    /**
     * 刷新头部信息
     */
    private void refreshVideoHeader() {
        // Without a model nothing changes. Otherwise the name, the avatar (only when one is set)
        // and a count line built from the video_play_dec string with video_num and the formatted
        // user_hits are shown.
        if (videoModel == null)
            return;
        nameView.setText(videoModel.name);
        if (!TextUtils.isEmpty(videoModel.avatar))
            ImageLoader.getInstance().displayAvatar(context,TextFormatUtils.withBaseUrl(videoModel.avatar),
                    avatarView);
        String playCount = TextFormatUtils.formatCount(
                videoModel.user_hits + "");
        playCountView.setText(String.format(context.getResources().getString(R.string.video_play_dec),
                videoModel.video_num + "", playCount));
    }

    private void initRelatedVideos() {
        // Runs after parseSchemeIntent, so the related-video list uses the final videoId. setVideo
        // may receive null here until requestVideoInfo supplies a model.
        RecyclerView relatedVideos = findViewById(R.id.recycler_view);
        VideoRecommendAdapter adapter = new VideoRecommendAdapter(
                context);
        videoInfoHeader = new VideoInfoHeader(context, relatedVideos, adapter);
        videoInfoHeader.loadSource("related_video", videoId);
        videoInfoHeader.setVideo(videoModel);
    }


    //创建进度定时任务
    private void createProgressTask() {
        progressTask = new ProgressTimerTask(this);
    }

    /**
     * Called from startProgressTimer in onCreate, before any URL reaches the player, so every
     * listener is in place for the first prepare.
     */
    private void initPlayerListeners() {
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnVideoSizeChangedListener(
                new IMediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(IMediaPlayer mp, int width,
                                                   int height, int sar_num, int sar_den) {
                        Log.i(TAG, "onVideoSizeChangedwidth " + width + " height " + height
                                + " " + "player.getDuration() "
                                + mVideoView.isPlaying());
                        // Height greater than width marks the video as portrait; a square or
                        // landscape size leaves the flag as it was.
                        if (height > width) {
                            isPortraitVideo = true;
                        }
                        if (videoModel != null) {
                            // seekToHeadPosition needs isPrepared and runs at most once per play,
                            // so repeated size reports do not seek again.
                            seekToHeadPosition();
                        }
                        if (!mVideoView.isPlaying()) {
                            return;
                        }
                        // The height is 9/16 of the screen width with integer division, so a 1080
                        // px screen gives 607 px; it is passed with currentScreenSizeFlag to
                        // getScreenSizeParams.
                        RelativeLayout.LayoutParams params = getScreenSizeParams(
                                currentScreenSizeFlag,
                                DisplayUtils.getScreenWidth(getWindowManager()),
                                DisplayUtils.getScreenWidth(getWindowManager()) * 9 /
                                        16);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mVideoView.setLayoutParams(params);
                        videoDuration.setText(TimeUtils.formatDuration(mVideoView.getDuration()));
                        // The spinner and isBuffering are cleared only if both pause and start
                        // return without throwing.
                        try {
                            mVideoView.pause();
                            mVideoView.start();
                            bufferProgressBar.setVisibility(View.GONE);
                            isBuffering = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(
                new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        Log.i(TAG, "OnCompletionListener");
                        // When the player has stopped, the end screen appears if the position is
                        // within 3000 ms of a positive duration, e.g. 118500 of 120000 leaves
                        // 1500. It also appears if isSeekBarCompletion was already true from an
                        // earlier BUFFERING_END.
                        if (!mVideoView.isPlaying()) {
                            isPause = true;
                            playOp.setImageResource(R.drawable.icon_play);
                            if (mVideoView.getDuration() - mVideoView.getCurrentPosition() <= 3000 && mVideoView.getDuration() > 0 && mVideoView.getCurrentPosition() > 0) {
                                isSeekBarCompletion = true;
                            }
                            if (isSeekBarCompletion) {
                                mPlayerFinish.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        // Completion while the player still reports playing marks it unprepared
                        // and pauses it, which also stops the timer's progress updates.
                        if (videoModel == null) return;
                        isPrepared = false;
                        mVideoView.pause();
                        acquireWakeLock();
                    }
                });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.i(TAG, "onInfo: ============buffer: 1:" + what + " 2:" + extra);
                // Only buffering start and end are handled, yet every info code is reported as
                // handled by returning true.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Log.d(TAG, "滑动 MEDIA_INFO_BUFFERING_START");
                        isPause = true;
                        // While isSlide is true, isBuffering is left alone, so ProgressHandler
                        // does not count buffering ticks toward a URL switch.
                        if (!isSlide)
                            isBuffering = true;
                        bufferProgressBar.setVisibility(View.VISIBLE);
                        Log.i(TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_START:701");
                        // BUFFERING_START clears isSeekBarCompletion and BUFFERING_END sets it;
                        // the completion listener and replayVideo both depend on this flag.
                        isSeekBarCompletion = false;
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Log.d(TAG, "滑动 MEDIA_INFO_BUFFERING_END");
                        if (mVideoView != null && !mVideoView.isPlaying()) {
                            // Posts mHandler HIDE_VIEW after 5 s only when playback has not
                            // resumed after buffering.
                            mHandler.sendEmptyMessageDelayed(HIDE_VIEW, 5 * 1000);
                            acquireWakeLock();
                        }
                        if (!isSlide)
                            isBuffering = false;
                        bufferProgressBar.setVisibility(View.GONE);
                        Log.i(TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_END:702");
                        isSeekBarCompletion = true;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * head_t holds whole seconds and is turned into milliseconds for seekTo, so "15" seeks to
     * 15000. It seeks only when the value is non-zero, the player is prepared and no head seek was
     * done yet. A non-numeric value throws NumberFormatException, which the generic catch prints.
     * Callers must make sure videoModel is not null.
     */
    private void seekToHeadPosition() {

        //设置视频起播位置
        if (!TextUtils.isEmpty(videoModel.head_t)) {
            Logger2.info(TAG, "jumpVideoHivemVideoInfo.head_t : " + videoModel.head_t);
            try {
                int head_t = Integer.valueOf(videoModel.head_t);
                if (head_t != 0 && !headSeekDone && isPrepared) {
                    mVideoView.seekTo(head_t * 1000);
                    headSeekDone = true;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    //启动进度任务
    private void startProgressTimer() {
        //0s后，每秒执行progressTask
        progressTimer.schedule(progressTask, 0, 1000L);
        // isPrepared stays false until onPrepared, and until then each tick counts prepare
        // timeouts instead of updating progress.
        isPrepared = false;
        initPlayerListeners();
    }

    /**
     * 加载封面
     */
    private void loadCoverImage() {
        // The pic value gets its placeholder replaced before the base URL is added; any exception
        // is printed and the default picture stays.
        try {
            if (!TextUtils.isEmpty(videoModel.pic))
                ImageLoader.getInstance().loadImage(context,TextFormatUtils.withBaseUrl(TextFormatUtils
                        .replacePlaceholder(videoModel.pic, "!s640")), ivdefaultPic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each prepare, including retries and URL switches, resets the prepare timeout, applies the
     * head seek and rereads the resume point. Only the first prepare seeks to it. While a pause is
     * pending, the pause icon and wake lock are left alone.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        Log.i(TAG, "onPrepared: ");
        timeoutCounter = 0;
        if (videoModel != null) {
            seekToHeadPosition();
            resumePosition = videoModel.currentPlayTime;
        }

        if (!resumePending) {
            playOp.setImageResource(R.drawable.icon_pause);
            acquireWakeLock();
        }
        // seekToHeadPosition runs first, so on the first prepare a positive resumePosition
        // replaces the head offset.
        if (resumePosition > 0) {
            if (firstPrepare)
                mVideoView.seekTo(resumePosition);
        }
        firstPrepare = false;
        // Hides the spinner, the cover and the overlay layout 800 ms after prepare.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bufferProgressBar.setVisibility(View.GONE);
                ivdefaultPic.setVisibility(View.GONE);
                setLayoutVisibility(View.GONE, false);
            }
        }, 800);

        // The view is sized from the header wrapper's current width and height rather than from
        // the screen width used in the size listener.
        RelativeLayout.LayoutParams params = getScreenSizeParams(
                currentScreenSizeFlag,
                mHeaderWrapper.getWidth(), mHeaderWrapper.getHeight());
        mVideoView.setLayoutParams(params);
        videoDuration.setText(TimeUtils.formatDuration(mVideoView.getDuration()));
        // A hit is reported only while the parent's playProgress is 0. reportVideoHit catches any
        // exception, a null model included.
        if (playProgress == 0) {
            reportVideoHit(videoModel);
        }
    }

    /**
     * Resets the player and retries one second later through playHandler. After 30 retries it sets
     * playFailed and passes the error code to errorHandler, which shows a dialog only for
     * INVALID_REQUEST, NETWORK_ERROR and PROCESS_FAIL. Every path returns true, so the error
     * counts as handled.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger2.debug(TAG, "OnError - Error code: " + what + " "
                + "Extra code: " + extra + "--get_cdn_sourse:" + getCdnSource());
        try {
            mp.reset();
            if (errorRetries < 30) {
                errorRetries++;
                // Exactly one URL with singleUrlRetry still 1 replays that URL through message 1.
                // Every other case, a longer list included, goes to message 2 and steps to the
                // next URL.
                if ((playUrls.size() == 1&&singleUrlRetry<2 )) {
                    playHandler.sendEmptyMessageDelayed(1, 1000);
                    singleUrlRetry++;
                    return true;
                }
                playHandler.sendEmptyMessageDelayed(2, 1000);
                return true;
            }
            playFailed = true;
            Message message = new Message();
            message.what = what;
            // errorHandler is null after releaseResources, so an error arriving later shows
            // nothing.
            if (errorHandler != null) {
                errorHandler.sendMessage(message);
            }
        } catch (IllegalStateException e) {
            Log.e("mVideoView error", "" + e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onResume() {
        Log.e(TAG, "startPre");
        try {
            // isPause is cleared only when the player is really playing.
            if (isPause && mVideoView != null && mVideoView.isPlaying()) {
                isPause = false;
            }
            // A pause that came before prepare is cleared here, and playback starts only if the
            // player has since been prepared. Without a pending pause, playback restarts only if
            // it was playing at onPause time.
            if (resumePending) {
                resumePending = false;
                if (isPrepared) {
                    mVideoView.start();
                    acquireWakeLock();
                    mPlayerFinish.setVisibility(View.GONE);
                    mPlayerShare.setVisibility(View.GONE);
                }
            } else if (!mVideoView.isPlaying() && isPrepared && wasPlayingBeforePause) {
                playOp.setImageResource(R.drawable.icon_pause);
                mVideoView.start();
                acquireWakeLock();
                mPlayerFinish.setVisibility(View.GONE);
                mPlayerShare.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isPause is set on stop and again on restart, so the parent treats the video as paused
        // until playback restarts.
        isPause = true;
        if (exiting) {
            exitReason = "exit";
        } else {
            exitReason = "exit";
        }
    }

    /**
     * Returns the cdn_source at urlIndex, or "UNKONW" when the list is empty, the index is past
     * the end, the entry is null or its source is empty.
     */
    private String getCdnSource() {
        String cdnSource = "";
        if (playUrls != null && playUrls.size() > 0 && urlIndex < playUrls.size()) {
            if (playUrls.get(urlIndex) != null)
                cdnSource = playUrls.get(urlIndex).cdn_source;
        }
        if (TextUtils.isEmpty(cdnSource)) cdnSource = "UNKONW";
        return cdnSource;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isPause = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceLog.logLifecycle("onPause");

        isPause = true;
        if (mVideoView != null) {
            // A player that is not prepared cannot be paused, so resumePending is set instead.
            // onResume or the phone listener later clears it.
            wasPlayingBeforePause = mVideoView.isPlaying();
            if (isPrepared) mVideoView.pause();
            else resumePending = true;
        }
    }

    @TargetApi(14)
    @Override
    protected void onDestroy() {
        TraceLog.logLifecycle("onDestroy");
        // Closed without onFinish (another video opened, the system): release here.
        if (errorHandler != null) releaseResources();
        super.onDestroy();
    }

    /**
     * Called from onFinish, or from onDestroy when onFinish has not run. The timers are cancelled
     * first so no further tick can post to the handlers while the player is torn down.
     * errorHandler is nulled, which onError and onDestroy check for.
     */
    private void releaseResources() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // uiTimer is only cancelled here; nothing in this class schedules work on it.
        uiTimer.cancel();
        if (progressTask != null) {
            progressTask.cancel();
        }
        // errorHandler is used without a null check, so this method must run only once; onDestroy
        // keeps that rule by testing errorHandler first.
        this.errorHandler.removeCallbacksAndMessages(null);
        this.errorHandler = null;
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }

        try {
            if (mVideoView != null) {
                // The player is stopped, released and destroyed in that order. mVideoView is then
                // nulled, which every handler, the timer task and the probe callback check before
                // touching the player.
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.destroy();
                mVideoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        unregisterLoginReceiver();
        unregisterShareReceiver();
        releaseWakeLock();

        canclePhoneListener();
        if (phoneListener != null) phoneListener = null;


        cancelTask(urlProbeTask);
        // Because this count is static, resetting it lets the next instance get its one URL retry
        // again.
        errorRetryTotal = 0;
        unregisterNetReceiver();
        if (mDancePlayActivity == this) mDancePlayActivity = null;
    }

    /**
     * cancel(true) may interrupt a running probe; a null or already cancelled task is skipped.
     */
    private void cancelTask(AsyncTask task) {
        if (task != null && !task.isCancelled()) {
            Log.i(TAG, "cancelTask --> " + task.toString());
            task.cancel(true);
        }
    }

    @Override
    public void playVideoStart(String videoUrl) {
        super.playVideoStart(videoUrl);
        // A non-empty URL is remembered, so PlayHandler message 1 can play it again after an
        // error.
        if (!TextUtils.isEmpty(videoUrl))
            currentUrl = videoUrl;
        mBtnNoWifiPlay.setVisibility(View.GONE);
    }

    //用来判断播放暂停状态时暂停还是播放
    private void togglePlayback() {
        //只有已经缓冲成功以后才允许用户主动拖动
        if (!isPrepared) return;
        // Pausing records pausedByToggle and cancels the pending hide of the controls. Resuming
        // checks the network and Wi-Fi unless mobile play was allowed, then hides the controls
        // after 5 s.
        if (mVideoView.isPlaying()) {
            pausedByToggle = true;
            isPause = true;
            pauseplay();
            mHandler.removeMessages(HIDE_VIEW);
        } else {
            isPause = false;
            if (isAllow4GPlay)
                resumeplay(false);
            else
                resumeplay(true);
            mHandler.sendEmptyMessageDelayed(HIDE_VIEW, 5 * 1000);
        }
    }

    /**
     * Pauses only a prepared, playing video. It releases the wake lock, shows the play icon on
     * both buttons and shows the share layer unless the no-Wi-Fi button is showing.
     */
    public void pauseplay() {
        //只有已经缓冲成功以后才允许用户主动拖动
        if (!isPrepared)
            return;
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            releaseWakeLock();
            ivPrePlay.setImageResource(R.drawable.play_btn_style);
            playOp.setImageResource(R.drawable.icon_play);
            if (mBtnNoWifiPlay.getVisibility() != View.VISIBLE) {
                mPlayerShare.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * pausedByToggle is cleared before any early return. With status true and no network it
     * returns silently; on a non-Wi-Fi network it shows a prompt whose OK runs
     * allowMobilePlayback, which calls back here with false.
     */
    public void resumeplay(boolean status) {
        pausedByToggle = false;
        //只有已经缓冲成功以后才允许用户主动拖动
        if (!isPrepared || resumeBlocked)
            return;
        if (status && !NetWorkHelper.isNetworkAvailable(this)) return;
        if (status && !NetWorkHelper.isWifi(this)) {
            wifiDialog = DialogFactory.createWithResIds(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            allowMobilePlayback();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    },
                    R.string.only_wifi_title, R.string.only_wifi_body, R.string.only_wifi_ok, R.string.only_wifi_cancel);
            return;
        }
        // Starts the player only if it is stopped, but hides the share layer in every case that
        // gets this far.
        if (!mVideoView.isPlaying()) {
            mVideoView.start();
            acquireWakeLock();
            ivPrePlay.setImageResource(R.drawable.pause_btn_style);
            playOp.setImageResource(R.drawable.icon_pause);
        }
        mPlayerShare.setVisibility(View.GONE);
    }

    /**
     * Both branches request play URLs. On Wi-Fi, startPlayVideo also hides the no-Wi-Fi button and
     * shows the spinner. On mobile, checkUrlThenPlay later plays only if isAllow4GPlay is set, and
     * offline nothing happens.
     */
    public void checkNetWorkAndStartPlay() {
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            return;
        }
        if (!NetWorkHelper.isWifi(this)) {
            requestPlayUrls(videoModel);
        } else {
            startPlayVideo(videoModel);
        }
    }

    /**
     * 开始播放
     */
    public void startPlayVideo(VideoModel videoModel) {
        // The argument is only null-checked; the request uses the field this.videoModel.
        if (videoModel == null) return;
        requestPlayUrls(this.videoModel);
        mBtnNoWifiPlay.setVisibility(View.GONE);
        bufferProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("", "screen orientation-->"
                + getRequestedOrientation());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TraceLog.logKeyEvent("onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back in full screen (mCurrentScape 2) only leaves full screen and consumes the key.
            // Otherwise exiting is set and the parent handles the key.
            if (mCurrentScape == 2) {
                exitFullScreen();
                return true;
            }

            exiting = true;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerLoginReceiver() {
        // A global receiver for the login, follow, unfollow and share-success actions;
        // releaseResources unregisters it.
        loginReceiver = new LoginStateReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.td.life.logoutorlogin");
        intentFilter.addAction("com.td.life.profile.follow");
        intentFilter.addAction("com.td.life.profile.unfollow");
        intentFilter.addAction("com.td.life.action.ACTION_SHARE_WX_SUCCEED");

        registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    private void registerShareReceiver() {
        // Registered on the local broadcast manager, so only local share-success broadcasts reach
        // it.
        shareReceiver = new LocalShareReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.td.life.action.ACTION_SHARE_WX_SUCCEED");

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(shareReceiver, intentFilter);
    }

    private void unregisterShareReceiver() {
        if (shareReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(shareReceiver);
        }
    }

    /**
     * Builds a two-colour string from HTML: the given count in pink, followed by a fixed suffix in
     * grey.
     */
    public Spanned setComment(String comment) {
        return Html.fromHtml("<font color='#ff5374'>" + comment + "</font>" +
                "<font color='#999999'>条评论</font>");
    }


    @Override
    public void sharetoFriendsOnClick() {
        super.sharetoFriendsOnClick();
        // The header gets the current model first, because requestVideoInfo may have replaced it
        // after the header was built.
        if (videoInfoHeader != null) {
            videoInfoHeader.setVideo(videoModel);
            videoInfoHeader.shareToWechatFriends();
        }
    }


    @Override
    public void sharetoWechatOnClick() {
        super.sharetoWechatOnClick();
        if (videoInfoHeader != null) {
            videoInfoHeader.setVideo(videoModel);
            videoInfoHeader.shareToWechat();
        }
    }

    @Override
    public void progressPlayBtnOnClick() {
        // The progress-bar button and the centre button both toggle through togglePlayback.
        super.progressPlayBtnOnClick();
        togglePlayback();
    }

    @Override
    public void rePlayOnClick() {
        super.rePlayOnClick();
        // replayVideo does nothing unless completion was flagged.
        replayVideo();
    }

    @Override
    public void centerPlayBtnOnClick() {
        super.centerPlayBtnOnClick();
        togglePlayback();
    }

    @Override
    public void noWiFiPlayBtnOnClick() {
        super.noWiFiPlayBtnOnClick();
        // Offline, an information dialog with no action appears, and on Wi-Fi playback starts at
        // once. On a mobile network, OK allows mobile play, re-enables the controls and starts;
        // cancel does nothing.
        if (!NetWorkHelper.isNetworkAvailable(context)) {
            //给予提示无网络
            wifiDialog = DialogFactory.createWithTexts(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    },
                    null,
                    "提示",
                    "请确认你的网络是否连接？",
                    "知道了",
                    "");
        } else if (NetWorkHelper.isWifi(context)) {
            startPlayVideo(videoModel);
        } else {
            wifiDialog = DialogFactory.createWithResIds(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isAllow4GPlay = true;
                            playOp.setClickable(true);
                            playOp.setVisibility(View.VISIBLE);
                            ivPrePlay.setVisibility(View.VISIBLE);
                            skbProgress.setEnabled(true);
                            startPlayVideo(videoModel);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    },
                    R.string.only_wifi_title, R.string.only_wifi_body, R.string.only_wifi_ok, R.string.only_wifi_cancel);
        }
    }

    //上报视频播放次数
    private void reportVideoHit(VideoModel videoInfo) {
        // Sends a hit carrying only the video's vid; any exception is printed and swallowed.
        try {
            getCdnSource();
            VideoHitsModel videoHitsModel = new VideoHitsModel();
            videoHitsModel.vid = videoInfo.vid;
            new VideoHitReporter().reportVideoHit(this,videoHitsModel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void playVideoInit() {
        // Without a model it does nothing. Otherwise the cover URL is built without the
        // placeholder replacement that loadCoverImage applies.
        if (videoModel == null)
            return;
        ImageLoader.getInstance().loadImage(context,TextFormatUtils.withBaseUrl(videoModel.pic), ivdefaultPic);
        super.playVideoInit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void createPhoneListener() {
        // Listens for call state only. If getting the service or listening throws, the error is
        // printed and playback goes on without call handling.
        try {
            phoneListener = new PhoneListener(this);
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void canclePhoneListener() {
        // LISTEN_NONE stops callbacks, and releaseResources drops the listener reference
        // afterwards.
        if (phoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored, so later getIntent calls see it; only the model and the cover
        // picture are refreshed here.
        setIntent(intent);
        videoModel = (VideoModel) getIntent().getSerializableExtra("videoinfo");
        playVideoInit();
    }

    private void loadVideoInfoIfOnline(String vId) {
        if (NetWorkHelper.isNetworkAvailable(getApplicationContext())) {
            requestVideoInfo(vId);
        }
    }

    /**
     * 视频详情接口
     */
    private void requestVideoInfo(String videoId) {
        // videoRequesting drops repeat calls while a request is out. The first result after a
        // missing model also loads the cover and starts playback. Every result replaces videoModel
        // and refreshes both headers, and a failure only shows a toast.
        if (TextUtils.isEmpty(videoId)) return;
        if (videoRequesting) return;
        videoRequesting = true;

        RxRequest.getInstance().requestModel(this,RxRequest.getService().getVideoInfo(videoId),new SimpleCallback<VideoModel>() {
            @Override
            public void onSuccess(VideoModel detail, ResultCallback.PageInfo pageInfo) {
                videoRequesting = false;
                if (detail == null) return;
                if (videoModel == null) {
                    videoModel = detail;
                    loadCoverImage();
                    checkNetWorkAndStartPlay();
                }
                videoModel = detail;

                refreshVideoHeader();

                videoInfoHeader.setVideo(videoModel);
            }

            @Override
            public void onFailure(String msg, int code) {
                videoRequesting = false;
                ToastUtil.getInstance().showShortToast(getApplicationContext(),msg);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only logs the callback; the superclass implementation is not called.
        Log.i(TAG, "Activity-onRequestPermissionsResult() " +
                "PermissionsManager.notifyPermissionsChange()");
    }

    /**
     * Acts only when the intent scheme equals R.string.scheme. A link ending in ?vid=123&type=0
     * sets videoId to "123" and schemeType to "0". launchedByView becomes true only for
     * ACTION_VIEW.
     */
    private void parseSchemeIntent() {
        try {
            String schemeStr = getIntent().getScheme();

            String shareScheme =
                    getResources().getString(R.string.scheme);
            if (!TextUtils.isEmpty(schemeStr) && schemeStr.equals(shareScheme)) {


                Uri uri = getIntent().getData();


                if (uri != null) {
                    String vid = uri.getQueryParameter("vid");
                    schemeType = uri.getQueryParameter("type");

                    if (!TextUtils.isEmpty(vid)) {
                        videoId = vid;
                        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                            //点击外部分享链接
                            launchedByView = true;
                        }

                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through onFinish, which releases resources and finishes, instead of the
        // default back handling.
        onFinish();
    }

    public void onFinish() {
        TraceLog.logLifecycle("onFinish");
        // A link-opened page with type "0" starts the main activity first. releaseResources then
        // runs before finish, so onDestroy sees errorHandler as null and skips a second release.
        if (launchedByView && !TextUtils.isEmpty(schemeType) && schemeType.equals("0")) {
            //这个页面的目的是第三方用户从分享链接进入，从首页直接过去首页
            ActivityNavigator.startMainActivity(this,launchedByView);
        }
        exiting = true;

        releaseResources();
        finish();
    }

    /**
     * Returns at once when finishing, without a model, or while a request is out. A non-empty
     * response replaces playUrls and probes the first URL, but only if its cdn_source is
     * non-empty.
     */
    private void requestPlayUrls(VideoModel videoModel) {
        if (context == null || context.isFinishing()) return;
        if (videoModel == null) return;
        if (urlRequesting) return;
        urlRequesting = true;

        RxRequest.getInstance().requestModel(this,RxRequest.getService().getPlayUrls(videoModel.vid),new SimpleCallback<ArrayList<PlayUrl>>() {
            @Override
            public void onSuccess(ArrayList<PlayUrl> playUrls, ResultCallback.PageInfo pageInfo) {
                urlRequesting = false;
                urlsLoaded = true;

                try {
                    if (playUrls != null && playUrls.size() > 0) {
                        //每次请求播放，清空之前缓存的url
                        DancePlayActivity.this.playUrls.clear();
                        for (int i = 0; i < playUrls.size(); i++) {
                            PlayUrl playUrl = playUrls.get(i);
                            DancePlayActivity.this.playUrls.add(playUrl);
                        }
                        if (DancePlayActivity.this.playUrls.size() > 0) {
                            String cdnSource = DancePlayActivity.this.playUrls.get(
                                    0).cdn_source;
                            // urlIndex restarts at 0 for each new list, so URL switching always
                            // begins from the first entry.
                            urlIndex = 0;
                            if (!TextUtils.isEmpty(cdnSource)) {
                                checkUrlThenPlay(DancePlayActivity.this.playUrls.get(urlIndex).url);
                            }
                        }
                    } else {
                        //获取url出错
                        errorRetryTotal += 1;
                        // Only a count of exactly 1 retries. Two failures in a row give one retry
                        // after 800 ms and then the toast.
                        if (errorRetryTotal == 1)
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestPlayUrls(DancePlayActivity.this.videoModel);
                                }
                            }, 800);
                        else
                            ToastUtil.getInstance().showShortToast(context, "无法播放此视频，请检查网络状态");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                urlRequesting = false;
                // On failure, the retry happens only when the model has a non-empty siteid;
                // otherwise the message is shown at once.
                if (DancePlayActivity.this.videoModel != null && !TextUtils.isEmpty(DancePlayActivity.this.videoModel.siteid)) {
                    errorRetryTotal += 1;
                    if (errorRetryTotal == 1)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestPlayUrls(DancePlayActivity.this.videoModel);
                            }
                        }, 800);
                    else
                        ToastUtil.getInstance().showShortToast(DancePlayActivity.this, msg);
                } else {
                    ToastUtil.getInstance().showShortToast(DancePlayActivity.this, msg);
                }
            }
        });
    }

    /**
     * Probes the URL off the main thread. A reachable URL plays on Wi-Fi or when mobile play is
     * allowed. An unreachable one moves to the next URL, probed only if its cdn_source is
     * non-empty, or reports INVALID_REQUEST to onError when the list is used up. A call made while
     * a probe runs is ignored together with its URL.
     */
    private void checkUrlThenPlay(final String url) {
        if (TextUtils.isEmpty(url))
            return;
        if (urlProbeTask == null) {
            urlProbeTask = new UrlProbeTask(new UrlProbeCallback() {
                @Override
                public void accept(Object result) {
                    // Cleared first, so the recursive call below can start a new probe.
                    urlProbeTask = null;
                    // mVideoView is null after releaseResources, so the result is dropped.
                    if (mVideoView == null) return;
                    boolean available = ((UrlProbeTask.ConnectionResult) result).success;
                    try {
                        if (available) {
                            //播放
                            if (NetWorkHelper.isWifi(context) || isAllow4GPlay)
                                playVideoStart(url);
                        }
                        else {
                            if (urlIndex + 1 < playUrls.size()) {
                                urlIndex += 1;
                                currentUrl = playUrls.get(urlIndex).url;
                                String cdnSource = playUrls.get(urlIndex).cdn_source;
                                if (!TextUtils.isEmpty(cdnSource))
                                    checkUrlThenPlay(currentUrl);
                            } else {
                                onError(mVideoView.getIMediaPlayer(), ErrorCode.INVALID_REQUEST.Value(), 1);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            AsyncTaskUtils.executeTask(urlProbeTask, new String[]{url});
        }
    }

    /**
     * Acts only after completion was flagged. It restarts from 0 when head_t is "0"; otherwise it
     * clears headSeekDone and seeks to the head again. A non-numeric head_t is printed and replay
     * still runs.
     */
    private void replayVideo() {
        if (isSeekBarCompletion) {
            isPause = false;
            headSeekDone = false;
            try {
                if (Integer.valueOf(videoModel.head_t) == 0)
                    mVideoView.seekTo(0);
                else seekToHeadPosition();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            replay();
        }
    }

    /**
     * Holds the activity weakly, so a delayed retry arriving after the activity has been collected
     * does nothing.
     */
    private static class PlayHandler extends WeakHandler<DancePlayActivity> {
        public PlayHandler(DancePlayActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DancePlayActivity activity = getReference();
            if (activity == null) {
                return;
            }
            try {
                if (msg.what == 1) {
                    //播放
                    if (activity.mVideoView != null) {
                        // The path is set again instead of only calling start, because onError has
                        // already reset the player.
                        activity.mVideoView.setVideoPath(activity.currentUrl);
                        try {
                            activity.mVideoView.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (msg.what == 2) {
                    if (activity.mVideoView != null) {
                        // Advances urlIndex before probing, so the failed URL is not retried. At
                        // the last URL it feeds INVALID_REQUEST back to onError, which counts it
                        // as another retry.
                        if (activity.urlIndex + 1 < activity.playUrls.size()) {
                            try {
                                activity.urlIndex += 1;
                                activity.currentUrl = activity.playUrls.get(activity.urlIndex).url;
                                activity.checkUrlThenPlay(activity.currentUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            activity.onError(activity.mVideoView.getIMediaPlayer(), ErrorCode.INVALID_REQUEST.Value(), 1);

                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Message what carries the player error code. No dialog appears while the video is playing,
     * for an unmapped code, or while a dialog is already showing.
     */
    private static class ErrorDialogHandler extends WeakHandler<DancePlayActivity> {
        AlertDialog.Builder builder;
        /**
         * OK has no action of its own; the dialog closes itself on the button press.
         */
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        public ErrorDialogHandler(DancePlayActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            DancePlayActivity activity = getReference();
            if (activity == null) {
                return;
            }
            if (activity.mVideoView != null && activity.mVideoView.isPlaying()) {
                return;
            }
            String message = "";
            boolean unknownError = false;
            if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
                message = "无法播放此视频，请检查视频状态";
            } else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
                message = "无法播放此视频，请检查网络状态";
            } else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
                message = "无法播放此视频，请检查帐户信息";
            } else {
                unknownError = true;
            }
            //未知错误不弹框，已有弹框时不重复显示
            if (!unknownError && (activity.errorDialog == null || !activity.errorDialog.isShowing())) {
                builder = new AlertDialog.Builder(activity);
                activity.errorDialog = builder.setTitle("提示").setMessage(message)
                        .setPositiveButton("OK", okListener).setCancelable(true).show();
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Runs every second on the Timer thread. Before prepare it counts ticks only while playback
     * has not failed, URLs are loaded and a URL remains after urlIndex, sending message 2 once the
     * count passes the threshold; otherwise the count stays at 0. After prepare it only posts to
     * progressHandler.
     */
    private class ProgressTimerTask extends TimerTask {
        WeakReference<DancePlayActivity> activityRef;

        public ProgressTimerTask(DancePlayActivity activity) {
            activityRef = new WeakReference<DancePlayActivity>(activity);
        }

        @Override
        public void run() {
            DancePlayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.mVideoView == null) {
                return;
            }
            if (!activity.isPrepared) {
                Log.i(TAG, "handleMessage: before timeoutTime " + activity.timeoutCounter);
                // With three URLs, indexes 0 and 1 qualify. At index 2 there is nothing to switch
                // to, so the counter stays at 0.
                if (!activity.playFailed && activity.urlsLoaded && activity.playUrls.size() > 0 && activity.urlIndex < activity.playUrls.size() - 1) {
                    if (activity.timeoutCounter > activity.timeoutThreshold) {
                        activity.playHandler.sendEmptyMessageDelayed(2, 0);
                        activity.timeoutCounter = 0;
                    } else {
                        activity.timeoutCounter++;
                    }
                } else {
                    activity.timeoutCounter = 0;
                }
            } else {
                activity.progressHandler.sendEmptyMessage(0);
            }
        }
    }


    /**
     * Handles the per-second tick after prepare. It applies the buffering timeout with the same
     * counter and threshold as the prepare timeout, then moves both progress bars while playing
     * and not sliding.
     */
    private static class ProgressHandler extends WeakHandler<DancePlayActivity> {
        public ProgressHandler(DancePlayActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            DancePlayActivity activity = getReference();
            if (activity == null) {
                return;
            }
            if (activity.mVideoView == null) {
                return;
            }


            //缓冲超时则切换下一个播放地址
            if (activity.isBuffering && activity.urlsLoaded && activity.playUrls.size() > 0 && activity.urlIndex < activity.playUrls.size() - 1) {
                if (activity.timeoutCounter > activity.timeoutThreshold) {
                    activity.playHandler.sendEmptyMessageDelayed(2, 0);
                    activity.isBuffering = false;
                    activity.timeoutCounter = 0;
                } else {
                    activity.timeoutCounter++;
                }
            } else {
                activity.timeoutCounter = 0;
            }

            //播放进度更新
            if (activity.mVideoView.isPlaying() && !activity.isSliding) {
                int currentPosition = activity.mVideoView.getCurrentPosition();
                int duration = activity.mVideoView.getDuration();

                if (duration > 0) {
                    // Long arithmetic keeps max times position from overflowing an int. With a max
                    // of 1000, 30000 ms of 120000 ms gives 250, and 3,600,000 ms times 1000 would
                    // already pass the int range.
                    long pos = (long) activity.skbProgress.getMax() * currentPosition / duration;
                    activity.playDuration.setText(TimeUtils.formatDuration(activity.mVideoView.getCurrentPosition()));
                    activity.skbProgress.setProgress((int) pos);
                    activity.mPlayProgressBar.setProgress((int) pos);
                }

            }
        }
    }

    /**
     * Pauses on ringing and resumes at idle what the ringing paused; a video paused by the user or
     * in the background stays paused. Before prepare, ringing only sets resumePending, and idle
     * then clears it.
     */
    private static class PhoneListener extends PhoneStateListener {
        WeakReference<DancePlayActivity> activityRef;

        public PhoneListener(DancePlayActivity activity) {
            activityRef = new WeakReference<DancePlayActivity>(activity);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            DancePlayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Log.i(TAG, "[Listener]电话号码:" + incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "[Listener]电话挂断:" + incomingNumber);
                    try {
                        // A pending pause is cleared even when the player is still unprepared. A
                        // prepared player is resumed with resume, while a player paused by the
                        // call is restarted with start.
                        if (activity.resumePending) {
                            activity.resumePending = false;
                            if (activity.isPrepared) {
                                activity.mVideoView.resume();
                                activity.acquireWakeLock();
                            }
                        } else if (activity.pausedByCall && !activity.mVideoView.isPlaying() && activity.isPrepared) {
                            activity.mVideoView.start();
                            activity.acquireWakeLock();
                        }
                        activity.pausedByCall = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "[Listener]通话中:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "[Listener]等待接电话:" + incomingNumber);
                    try {
                        if (activity.isPrepared) {
                            activity.pausedByCall = activity.mVideoView.isPlaying();
                            // pause is called whether or not the video was playing; pausedByCall
                            // alone decides what idle restarts.
                            activity.mVideoView.pause();
                        } else {
                            activity.resumePending = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // RINGING falls through to default, which only breaks.
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private class LocalShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A local share-success broadcast hides the WeChat marker view.
            if (wechatPointView != null) {
                wechatPointView.setVisibility(View.GONE);
            }
        }
    }

    private class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.td.life.logoutorlogin":
                    if (videoModel == null)
                        return;
                    if (TextUtils.isEmpty(videoModel.vid)) return;
                    break;
                case "com.td.life.profile.follow":

                    break;
                case "com.td.life.profile.unfollow":
                    break;
            }
        }
    }

    /**
     * 注销网络监听
     */
    private void unregisterNetReceiver() {
        // The field is nulled after unregistering, so a second call skips the unregister.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        netReceiver = null;
    }

    /**
     * 注册广播
     */
    private void registerNetReceiver() {
        // An existing receiver is reused, but its listener is always replaced.
        // NetWorkHelper.currentNetType holds the last type seen, and "UNKNOWN" marks a lost
        // connection.
        if (netReceiver == null) {
            netReceiver = new NetBroadcastReceiver();
        }
        netReceiver.setNetChangeListener(new NetBroadcastReceiver.NetChangeListener() {
            @Override
            public void onNetChange(final String netMobile) {
                Logger2.debug(TAG, "当前网络： " + netMobile);
                // On loss, the controls are disabled, the no-Wi-Fi button is shown and playback
                // pauses. 800 ms later, a still-missing network gives a toast; a restored network
                // with a playing video gives the mobile-play prompt.
                if ("UNKNOWN".equals(netMobile)) {
                    //网络中断处理
                    ivPrePlay.setVisibility(View.GONE);
                    playOp.setClickable(false);
                    skbProgress.setEnabled(false);
                    showNoWifiButton();
                    pauseplay();
                    NetWorkHelper.currentNetType = netMobile;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (NetWorkHelper.isNetworkAvailable(context)) {
                                if (mVideoView != null && !mVideoView.isPlaying())
                                    return;
                                wifiDialog = DialogFactory.createWithResIds(DancePlayActivity.this,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                allowMobilePlayback();
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        },
                                        R.string.only_wifi_title, R.string.only_wifi_body, R.string.only_wifi_ok, R.string.only_wifi_cancel);
                            } else {
                                showToast(getString(R.string.CommonException));
                            }
                        }
                    }, 800);
                } else {
                    // Coming back from a lost connection, the related videos are reloaded if the
                    // list is still empty.
                    if (NetWorkHelper.currentNetType.equals("UNKNOWN") && videoInfoHeader != null) {
                        if (isEmptyCollection(videoInfoHeader.getVideos()))
                            videoInfoHeader.loadSource("related_video", videoId);
                    }
                    // Only a real change of type acts. A change to Wi-Fi resumes a prepared,
                    // stopped video, or starts one not yet prepared, and cancels the prompt. Any
                    // other type pauses a playing video and asks before allowing mobile play.
                    if (!NetWorkHelper.currentNetType.equals(netMobile) &&
                            !netMobile.equals("UNKNOWN")) {
                        if (NetWorkHelper.isWifi(context)) {
                            if (mVideoView != null && !mVideoView.isPlaying()) {
                                if (isPrepared) {
                                    ivPrePlay.setVisibility(View.VISIBLE);
                                    playOp.setClickable(true);
                                    skbProgress.setEnabled(true);
                                    hideNoWifiButton();
                                    resumeplay(false);
                                } else {
                                    startPlayVideo(videoModel);
                                }
                                if (wifiDialog != null && wifiDialog.isShowing())
                                    wifiDialog.cancel();
                            }
                        } else {
                            //显示不是WiFi的button提示
                            if (TextUtils.isEmpty(NetWorkHelper.currentNetType)) return;
                            // A video that is already stopped is left alone, with no prompt.
                            if (mVideoView != null && !mVideoView.isPlaying()) return;
                            ivPrePlay.setVisibility(View.GONE);
                            playOp.setClickable(false);
                            skbProgress.setEnabled(false);
                            showNoWifiButton();
                            pauseplay();
                            wifiDialog = DialogFactory.createWithResIds(DancePlayActivity.this,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            allowMobilePlayback();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    },
                                    R.string.only_wifi_title, R.string.only_wifi_body, R.string.only_wifi_ok, R.string.only_wifi_cancel);
                        }
                    }
                    // Stored after the checks above, so each event is compared with the type seen
                    // before it.
                    NetWorkHelper.currentNetType = netMobile;
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
// 为BroadcastReceiver指定action，使之用于接收同action的广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
// 通过Context.registerReceiver（BroadcastReceiver，IntentFilter）方法注册广播
        registerReceiver(netReceiver, intentFilter);
    }

    /**
     * OK action of the mobile-network prompts. It allows mobile play, re-enables the controls,
     * hides the no-Wi-Fi button and resumes without checking the network again.
     */
    private void allowMobilePlayback() {
        isAllow4GPlay = true;
        playOp.setClickable(true);
        playOp.setVisibility(View.VISIBLE);
        ivPrePlay.setVisibility(View.VISIBLE);
        skbProgress.setEnabled(true);
        hideNoWifiButton();
        resumeplay(false);
    }

    private void showNoWifiButton() {
        mBtnNoWifiPlay.setVisibility(View.VISIBLE);
        // Also hides the parent's control layer.
        hideLayer();
    }

    private void hideNoWifiButton() {
        mBtnNoWifiPlay.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id after DebounceClickListener's onClick. Share goes to WeChat,
     * layoutsend opens DanceInputTextDialog, and the name and avatar open the uploader's space
     * only when uid is set.
     */
    private class ProfileClickListener extends DebounceClickListener {
        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.fl_share:
                    if (videoInfoHeader != null)
                        videoInfoHeader.shareToWechat();
                    break;
                case R.id.layoutsend:
                    new DanceInputTextDialog(context).show();
                    break;
                case R.id.tv_name:
                case R.id.iv_face:
                    if (videoModel != null) {
                        if (!TextUtils.isEmpty(videoModel.uid))
                            ActivityNavigator.startSpaceActivity(
                                    context, videoModel.uid);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
