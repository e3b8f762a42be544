// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer: a player device that probes its data source (file or HTTP: reachable, length, MP4 header boxes) and plays it on a clock; it decodes no video.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    /** Bit rate assumed for a source whose header gives no duration: 1 Mbit/s. */
    private static final long NOMINAL_BITRATE = 1000000L;
    /**
     * Reported whenever the probed header gives no frame size; ijkplayer reports the decoded
     * stream's actual size.
     */
    private static final int NOMINAL_WIDTH = 1280;
    private static final int NOMINAL_HEIGHT = 720;
    /**
     * Only this many leading bytes are probed, so an MP4 whose moov box lies further in gets an
     * estimated duration rather than the one ijkplayer's demuxer reads.
     */
    private static final int HEADER_BYTES = 64 * 1024;
    private static final int TIMEOUT_MS = 10000;
    private static final int MEDIA_ERROR_IO = -1004;
    private static final int MEDIA_ERROR_MALFORMED = -1007;
    private static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, END = 9;

    private final Handler eventHandler;
    private int state = IDLE;
    private int generation;
    private String dataSource;
    private boolean network;
    private long duration;
    private long basePosition;
    private long startedAt;
    private SurfaceHolder surfaceHolder;
    private boolean screenOnWhilePlaying;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            basePosition = duration;
            state = COMPLETED;
            updateScreenOn();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        // Events come back on the creating thread's looper, or the main one.
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("empty data source");
        }
        dataSource = path;
        state = INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        final int gen = generation;
        final String source = dataSource;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Probe probe = probe(source);
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProbed(gen, probe);
                    }
                });
            }
        }, "IjkMediaPlayer-probe");
        thread.setDaemon(true);
        thread.start();
    }

    private void onProbed(int gen, Probe probe) {
        if (gen != generation || state != PREPARING) {
            return;
        }
        if (probe.error != 0) {
            Log.w(TAG, "cannot open " + dataSource + ": " + probe.message);
            state = ERROR;
            boolean handled = onErrorListener != null && onErrorListener.onError(this, probe.error, probe.extra);
            if (!handled && onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
            return;
        }
        network = probe.network;
        duration = probe.durationMs;
        basePosition = 0;
        state = PREPARED;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        if (onVideoSizeChangedListener != null) {
            // The sample aspect is always reported as 1:1, whatever the stream declares.
            onVideoSizeChangedListener.onVideoSizeChanged(this, probe.width, probe.height, 1, 1);
        }
        if (onBufferingUpdateListener != null) {
            // Buffering is reported complete once, at prepare; ijkplayer keeps reporting progress
            // as data arrives.
            onBufferingUpdateListener.onBufferingUpdate(this, 100);
        }
    }

    @Override
    public void start() {
        if (state == COMPLETED) {
            basePosition = 0;
        } else if (state != PREPARED && state != PAUSED) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        state = STARTED;
        scheduleCompletion();
        updateScreenOn();
    }

    @Override
    public void pause() {
        if (state != STARTED) {
            return;
        }
        basePosition = getCurrentPosition();
        state = PAUSED;
        eventHandler.removeCallbacks(completion);
        updateScreenOn();
    }

    @Override
    public void stop() {
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
            return;
        }
        eventHandler.removeCallbacks(completion);
        basePosition = 0;
        state = STOPPED;
        updateScreenOn();
    }

    @Override
    public void seekTo(long msec) {
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
            return;
        }
        // The seek takes effect at once and no seek-complete event follows, unlike ijkplayer's
        // asynchronous native seek.
        long target = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        basePosition = target;
        if (state == COMPLETED) {
            state = PAUSED;
        }
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        // Buffering start and end are posted back to back for every network seek, not when data
        // actually runs short as in ijkplayer.
        if (network) {
            postInfo(MEDIA_INFO_BUFFERING_START, 0);
            postInfo(MEDIA_INFO_BUFFERING_END, 0);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (state != STARTED) {
            return basePosition;
        }
        long position = basePosition + (SystemClock.uptimeMillis() - startedAt);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public void release() {
        clear();
        state = END;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void reset() {
        clear();
        state = IDLE;
    }

    private void clear() {
        generation++;
        eventHandler.removeCallbacksAndMessages(null);
        updateScreenOn(false);
        dataSource = null;
        network = false;
        duration = 0;
        basePosition = 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // The holder only receives the keep-screen-on flag; nothing is drawn on it, unlike
        // ijkplayer, which renders frames to its surface.
        surfaceHolder = sh;
        updateScreenOn();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        updateScreenOn();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        // Only one output here: no audio is decoded.
    }

    private void updateScreenOn() {
        updateScreenOn(screenOnWhilePlaying && state == STARTED);
    }

    private void updateScreenOn(boolean on) {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(on);
        }
    }

    private void scheduleCompletion() {
        eventHandler.removeCallbacks(completion);
        // With no known duration no completion is scheduled and the position clock runs on
        // forever; ijkplayer completes at the end of the stream.
        if (duration > 0) {
            eventHandler.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void postInfo(final int what, final int extra) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** What opening the source told: its length and, from an MP4 header, duration and frame size. */
    private static final class Probe {
        int error;
        int extra;
        String message;
        boolean network;
        long length = -1;
        long durationMs = -1;
        int width;
        int height;
    }

    private static Probe probe(String source) {
        Probe probe = new Probe();
        byte[] header = new byte[HEADER_BYTES];
        int n = 0;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            Uri uri = Uri.parse(source);
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(scheme == null ? source : uri.getPath());
                if (!file.isFile()) {
                    return fail(probe, MEDIA_ERROR_IO, 0, "no such file");
                }
                probe.length = file.length();
                in = new FileInputStream(file);
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                probe.network = true;
                connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestProperty("Range", "bytes=0-" + (HEADER_BYTES - 1));
                int code = connection.getResponseCode();
                if (code >= 400) {
                    return fail(probe, MEDIA_ERROR_IO, code, "HTTP " + code);
                }
                probe.length = connection.getContentLengthLong();
                String range = connection.getHeaderField("Content-Range");
                if (code == 206 && range != null && range.lastIndexOf('/') > 0) {
                    String total = range.substring(range.lastIndexOf('/') + 1).trim();
                    probe.length = "*".equals(total) ? -1 : Long.parseLong(total);
                }
                in = connection.getInputStream();
            } else {
                // Only file paths and http(s) URLs open here; ijkplayer's FFmpeg also opens other
                // protocols such as rtmp.
                return fail(probe, MEDIA_ERROR_UNSUPPORTED, 0, "unsupported scheme " + scheme);
            }
            int r;
            while (n < header.length && (r = in.read(header, n, header.length - n)) > 0) {
                n += r;
            }
        } catch (IOException | RuntimeException e) {
            return fail(probe, MEDIA_ERROR_IO, 0, String.valueOf(e));
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (probe.length == 0 || n == 0) {
            return fail(probe, MEDIA_ERROR_MALFORMED, 0, "empty source");
        }
        scanBoxes(header, 0, n, probe);
        if (probe.durationMs < 0) {
            // No readable header: the length at the nominal bit rate; an unknown length plays on.
            probe.durationMs = probe.length > 0 ? probe.length * 8 * 1000 / NOMINAL_BITRATE : 0;
        }
        if (probe.width <= 0 || probe.height <= 0) {
            probe.width = NOMINAL_WIDTH;
            probe.height = NOMINAL_HEIGHT;
        }
        return probe;
    }

    private static Probe fail(Probe probe, int error, int extra, String message) {
        probe.error = error;
        probe.extra = extra;
        probe.message = message;
        return probe;
    }

    /** Reads the MP4 boxes moov/mvhd (duration) and moov/trak/tkhd (frame size) in b[from, to). */
    private static void scanBoxes(byte[] b, int from, int to, Probe probe) {
        int pos = from;
        while (pos + 8 <= to) {
            long size = u32(b, pos);
            String type = new String(b, pos + 4, 4, StandardCharsets.US_ASCII);
            int header = 8;
            if (size == 1 && pos + 16 <= to) {
                size = (u32(b, pos + 8) << 32) | u32(b, pos + 12);
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header) {
                return;
            }
            int end = (int) Math.min(to, pos + size);
            int body = pos + header;
            if ("moov".equals(type) || "trak".equals(type)) {
                scanBoxes(b, body, end, probe);
            } else if ("mvhd".equals(type) && body + 32 <= end) {
                boolean v1 = b[body] == 1;
                int at = body + 4 + (v1 ? 16 : 8);
                long timescale = u32(b, at);
                long units = v1 ? (u32(b, at + 4) << 32) | u32(b, at + 8) : u32(b, at + 4);
                if (timescale > 0) {
                    probe.durationMs = units * 1000 / timescale;
                }
            } else if ("tkhd".equals(type) && body < end) {
                int at = body + 4 + (b[body] == 1 ? 32 : 20) + 16 + 36;
                if (at + 8 <= end && probe.width == 0) {
                    int width = (int) (u32(b, at) >>> 16);
                    int height = (int) (u32(b, at + 4) >>> 16);
                    if (width > 0 && height > 0) {
                        probe.width = width;
                        probe.height = height;
                    }
                }
            }
            if (pos + size > to) {
                return;
            }
            pos += (int) size;
        }
    }

    private static long u32(byte[] b, int at) {
        return ((b[at] & 0xffL) << 24) | ((b[at + 1] & 0xffL) << 16) | ((b[at + 2] & 0xffL) << 8) | (b[at + 3] & 0xffL);
    }
}
