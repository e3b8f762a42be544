/*
 * Downloads an APK on an AsyncTask worker thread into AppConfig.downloadDirectory and reports to a
 * DownloadListener. doInBackground hands the URL array to downloadFile, which first resolves the
 * file name from a split token, the URL or the Content-Disposition header. It then checks that the
 * target stays inside the download directory and streams the body to disk. Percent updates reach
 * the listener as messages through a ProgressHandler that holds the task via WeakHandler.
 * onComplete and onFailure are called directly on the worker thread.
 */
package com.td.basic.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.td.life.app.AppConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.DecimalFormat;

/**
 * apk下载管理任务
 */
public class ApkDownloadTask extends AsyncTask<String, Integer, String> {
    /**
     * Shared static counter that every constructor increments; each task copies the new value into
     * instanceId.
     */
    public static int instanceCounter = 10918372;
    private int instanceId;
    private static final String TAG = "ApkDownloadTask";
    private DownloadListener listener = null;
    private ProgressHandler handler;
    private Context context = null;
    private int progress;
    private String fileName = "";
    private String referer = "";
    /**
     * Set to true only after the whole body has been read, just before the output is flushed.
     */
    private boolean finished = false; // true if downloading is finished
    NotificationManager notificationManager;
    static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.##");
    @Override
    protected String doInBackground(String... params) {
        return downloadFile(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public ApkDownloadTask(Context ctx, DownloadListener listener) {
        this.listener = listener;
        context = null;
        fileName = "";
        referer = "";
        this.progress = 0;
        finished = false;
        ApkDownloadTask.instanceCounter += 1;
        instanceId = instanceCounter;
        finished = false;
        this.context = ctx;
        // The context must be non-null, since getSystemService is called on it right away.
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new ProgressHandler(this);
    }

    protected void updateProgress(Integer... progresses) {
        super.onProgressUpdate(progresses);
        // Only records the latest percent; a repeated value is ignored.
        if (progress == progresses[0]) {
            return;
        } else {
            progress = progresses[0];
        }
    }

    protected String downloadFile(String... urls) {
        progress = 0;
        finished = false;
        try {
            // Decodes the first URL in place, so the caller's array element is replaced by the
            // decoded string.
            urls[0] = URLDecoder.decode(urls[0]);
            URL u = new URL(urls[0]);
            if (urls.length > 1) {
                referer = urls[1];
            }
        /* Define InputStreams to read from the URLConnection. */
            InputStream is;
            URLConnection uc;
            int contentLength;
            String[] parts = SystemUtils.splitToken(urls[0]);
            // When the split yields at least two parts, the first becomes the real URL and the
            // second the file name; otherwise the name is derived from the URL.
            if (parts == null || parts.length < 2) {
                fileName = SystemUtils.getFileName(u);
            } else {
                u = new URL(parts[0]);
                fileName = parts[1];
            }
            // Process a URL
            uc = u.openConnection();
            uc.connect();
            // getContentLength returns -1 when the server sends no length, which later forces
            // every percent to 0.
            contentLength = uc.getContentLength();
            try {
                //可能会出现无法下载apk的问题,因为没获取到文件名
                if (TextUtils.isEmpty(fileName)) {
                    String headField = uc.getHeaderField("Content-Disposition");
                    // A missing header leaves headField null and throws a NullPointerException,
                    // which the surrounding catch swallows so the fixed default name below takes
                    // over. Re-reading the ISO8859-1 bytes as UTF-8 recovers non-ASCII names.
                    fileName = new String(headField.getBytes("ISO8859-1"), "UTF-8");
                    // Content-Disposition: attachment;filename="fs_20805.zip"
                    fileName = fileName.replace("attachment;filename=", "").replace("\"", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(fileName))
                fileName = "bokecc.apk";
            // A name such as update becomes update.apk; names already ending in .apk in any letter
            // case are left unchanged.
            if (!fileName.toLowerCase().endsWith(".apk"))
                fileName += ".apk";
            SystemUtils.ensureDirectory(AppConfig.downloadDirectory);
            String path = AppConfig.downloadDirectory + fileName;
            // Rejects names that leave the directory after canonicalisation, e.g. ../x.apk, by
            // throwing IOException, which reaches the outer catch and calls onFailure.
            if (!isInsideDirectory(AppConfig.downloadDirectory, path)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            is = new BufferedInputStream(u.openStream());
            byte[] buffer = new byte[2048];
            int size = 0;
            long downloadSize = 0;
            OutputStream fos = new FileOutputStream(path);
            int prevPercent = -1, percent = 0;
            while ((size = is.read(buffer)) != -1) {
                downloadSize += size;
                // E.g. 512000 of 1024000 bytes gives 50; with no known length the value stays 0.
                percent = contentLength > 0 ? (int) (downloadSize * 100 / contentLength) : 0;
                // A message is sent only when the whole percent changes, so at most about 101
                // progress messages are posted however large the file is. what carries the
                // percent, arg1 the bytes read so far and arg2 the total length.
                if (prevPercent != percent)
                    handler.sendMessage(handler.obtainMessage(percent,
                            (int) downloadSize, contentLength));
                fos.write(buffer, 0, size);
                prevPercent = percent;
            }
            this.finished = true;
            fos.flush();
            fos.close();
            is.close();

            // onComplete receives only the file name, not its full path under the download
            // directory.
            if (null != listener) {
                listener.onComplete(fileName);
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onFailure();
            }
        }
        return null;
    }

    private static boolean isInsideDirectory(String directory, String path) throws IOException {
        String base = new File(directory).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator stops a sibling such as /dl2/a.apk from matching the base /dl;
        // the canonical forms also resolve .. and symlinks before the comparison.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Scales by 1024 with up to two decimals: 1536 gives 1.5K, 3145728 gives 3M, 500 gives 500B,
     * and zero or negative sizes give 0M.
     */
    public static CharSequence formatSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        if (size >= 1024 * 1024) {
            return new StringBuilder(16).append(
                    SIZE_FORMAT.format(size / (1024.0 * 1024.0))).append("M");
        }
        if (size >= 1024) {
            return new StringBuilder(16).append(
                    SIZE_FORMAT.format(size / 1024.0)).append("K");
        }
        return size + "B";
    }

    private static class ProgressHandler extends WeakHandler<ApkDownloadTask> {

        public ProgressHandler(ApkDownloadTask t) {
            super(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApkDownloadTask t = getReference();
            // The task may no longer be reachable, in which case the message is dropped.
            if (t == null) {
                return;
            }
            if (t.listener != null) {
                // arg2 carries the total length, arg1 the downloaded bytes
                t.listener.onProgress(msg.what, formatSize(msg.arg1).toString(),
                        formatSize(msg.arg2).toString());
            }
        }
    }

    public interface DownloadListener {
        void onProgress(int percent,String grew_bytes,String total_bytes);

        void onComplete(String apkpath);

        void onFailure();
    }
}
