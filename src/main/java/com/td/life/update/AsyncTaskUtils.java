/*
 * Runs an AsyncTask on the shared thread pool from Honeycomb on, so tasks run in parallel, and
 * with plain execute on older versions. Exceptions, such as executing the same task a second time,
 * are printed and swallowed.
 */
package com.td.life.update;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskUtils {
	@SuppressLint("NewApi")
	public static <P, T extends AsyncTask<P, ?, ?>> void executeTask(T task,
			P... params) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				task.execute(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
