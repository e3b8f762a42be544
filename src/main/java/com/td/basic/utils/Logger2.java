/*
 * Static logging facade over android.util.Log that prefixes tags with TD_, filters by a
 * one-character level and can append lines to a per-day text file. Settings live in static fields
 * that LoggerBuilder.apply overwrites. createBuilder also sets the log directory, so it must run
 * before any file write for the path to start from a real directory. Every public overload funnels
 * into the private log method, which picks the Log call and then optionally passes the line to
 * writeToFile.
 */
package com.td.basic.utils;

import android.os.Environment;
import android.util.Log;

import com.td.life.app.GlobalApplication;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Deprecated
public class Logger2 {
    private static boolean enabled = true;
    private static boolean writeToFile = false;
    /**
     * Level 'v' lets every log level through; 'e', 'w' and 'd' each admit only the calls checked
     * against them in log.
     */
    private static char level = 'v';
    private static String logDir = null;
    private static String tag = "TD_";
    private static String uploadOptimize = "upload_optimize";

    /**
     * Uses the external cache directory when storage is mounted, otherwise the internal cache,
     * both ending in a log folder with a trailing separator so a file name can be appended.
     */
    public static LoggerBuilder createBuilder() {

        if ("mounted".equals(Environment.getExternalStorageState())) {
            logDir = GlobalApplication.getAppContext().getExternalCacheDir().getPath() +
                    File.separator + "log" + File.separator;
        } else {
            logDir = GlobalApplication.getAppContext().getCacheDir().getPath() +
                    File.separator + "log" + File.separator;
        }
        return new LoggerBuilder();
    }

    /**
     * 日志，用默认tag
     */
    public static void log(String message) {
        // Logs at info level under the current default tag, which apply can change.
        log(tag, String.valueOf(message), null, 'i');
    }

    public static void verbose(String message) {
        log(tag, String.valueOf(message), null, 'd');
    }

    public static void debug(String message) {
        log(tag, String.valueOf(message), null, 'd');
    }

    public static void info(String message) {
        log(tag, String.valueOf(message), null, 'i');
    }

    /**
     * 调试日志
     */
    public static void debug(String tag, Object message) {
        Logger2.debug(tag, message, null);
    }

    /**
     * 调试日志
     */
    public static void debug(String tag, Object message, Throwable throwable) {
        log(tag, message.toString(), throwable, 'd');
    }

    /**
     * 业务日志
     */
    public static void info(String tag, Object message) {
        Logger2.info(tag, message, null);
    }

    /**
     * 业务日志
     */
    public static void info(String tag, Object message, Throwable throwable) {
        log(tag, message.toString(), throwable, 'i');
    }

    /**
     * 错误日志
     */
    public static void error(String tag, Object message) {
        Logger2.error(tag, message, null);
    }

    /**
     * 错误日志
     */
    public static void error(String tag, Object message, Throwable throwable) {
        log(tag, message.toString(), throwable, 'e');
    }

    private static void log(String tag, String message, Throwable throwable, char logLevel) {
        // A tag already containing TD_ anywhere is left as is; otherwise it is prefixed, e.g.
        // Player becomes TD_Player and the builder default TAG becomes TD_TAG.
        if (!tag.contains("TD_")) {
            tag = "TD_" + tag;
        }
        if (enabled) {
            if ('e' == logLevel && ('e' == level || 'v' == level)) {
                Log.e(tag, message, throwable);
            } else if ('w' == logLevel && ('w' == level || 'v' == level)) {
                Log.w(tag, message, throwable);
            } else if ('d' == logLevel && ('d' == level || 'v' == level)) {
                Log.d(tag, message, throwable);
            } else if ('i' == logLevel && ('d' == level || 'v' == level)) {
                Log.i(tag, message, throwable);
            }
            if (writeToFile) {
                // The file line gets a newline after the message, followed by the full stack trace
                // when one was passed.
                message += "\n";
                if (throwable != null) {
                    message += Log.getStackTraceString(throwable);
                }
                writeToFile(logLevel, tag, message);
            }
        }
    }

    /**
     * 写入文件
     */
    private static synchronized void writeToFile(char logLevel, String tag, String message) {
        if (message == null) {
            return;
        }

        final Date d = new Date();
        // The formats are created per call because SimpleDateFormat is not thread-safe.
        final SimpleDateFormat sdfDirectory = new SimpleDateFormat("MM-dd", Locale.getDefault());
        final SimpleDateFormat sdfMinute = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale
                .getDefault());
        String strDirectory = sdfDirectory.format(d);
        // One file per month-day, named logDir plus the MM-dd text plus .txt.
        final String strFile = logDir + strDirectory + ".txt";
        // Lines are only appended to a day file that already exists; nothing here creates it.
        if (!FileUtils.fileExists(strFile)) {
            return;
        }

        final String line = sdfMinute.format(d) + ":" + logLevel + ":" + tag + ":" + message + "\n";
        // Each line is written in append mode on its own new thread, so the caller never waits on
        // disk I/O, though lines from rapid calls may land in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedWriter br = null;
                try {
                    br = new BufferedWriter(new FileWriter(strFile, true));
                    br.write(line);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(br);
                }
            }
        }).start();
    }

    /**
     * Closes each non-null argument in turn, printing any IOException and continuing so later ones
     * still close.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }

        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static class LoggerBuilder {
        private boolean enabled = true;
        private boolean writeToFile = false;
        private char level = 'v';
        private String tag = "TAG";

        /**
         * 设置是否启用，
         *
         * @param enabled default: true
         */
        public LoggerBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Copies the builder's settings into the logger.
         */
        public void apply() {
            // Copies all four fields at once; since this builder only exposes setEnabled, apply
            // always resets writeToFile to false, level to 'v' and the default tag to TAG.
            Logger2.enabled = enabled;
            Logger2.writeToFile = writeToFile;
            Logger2.level = level;
            Logger2.tag = tag;
        }
    }
}
