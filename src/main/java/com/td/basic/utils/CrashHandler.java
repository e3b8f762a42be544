/*
 * Logs an uncaught throwable and writes the thread name and stack trace to a timestamped text file
 * in the cache's crash folder. It then passes the throwable to the default handler that was
 * current when this instance was constructed, so the chain leads to whichever handler was
 * installed before it.
 */
package com.td.basic.utils;

import android.content.Context;
import android.util.Log;

import com.td.life.app.GlobalApplication;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to cache/crash/crash-TIME.txt, then hands it to the handler that
 * was in place before (which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger2.error("CrashHandler", "uncaught in " + thread.getName(), throwable);
        Context context = GlobalApplication.getAppContext();
        // Without an application context no file is written, but the previous handler is still
        // called.
        if (context != null) {
            File dir = new File(context.getCacheDir(), "crash");
            // Second precision: two crashes within one second get the same name, and the later
            // FileWriter truncates the earlier file.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            FileWriter writer = null;
            try {
                dir.mkdirs();
                writer = new FileWriter(new File(dir, "crash-" + time + ".txt"));
                writer.write("thread: " + thread.getName() + "\n" + Log.getStackTraceString(throwable));
            } catch (Exception e) {
                // A write failure is only printed, so the crash still reaches the previous handler
                // below.
                e.printStackTrace();
            } finally {
                Logger2.closeQuietly(writer);
            }
        }
        // With no previous handler this method just returns after logging and writing.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
