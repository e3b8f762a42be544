/*
 * Detects rapid tapping: the callback fires when the oldest of the last counts click times is
 * within 1000 ms of the current uptime.
 */
package com.td.life.click;

import android.os.SystemClock;
import android.view.View;

public class MultiClickListener implements View.OnClickListener {
    long[] clickTimes;
    RapidClickCallback listener;

    public interface RapidClickCallback {
        void onRapidClick();
    }

    public MultiClickListener(int counts, RapidClickCallback listener) {
        clickTimes = new long[counts];
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The left shift drops the oldest time. With counts 3 and taps at 5000, 5300 and 5700 ms,
        // the array holds 5000, 5300 and 5700, and 5700 - 5000 = 700 fires; a further tap at 6200
        // gives 900 and fires again.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
            if (listener != null)
                listener.onRapidClick();
        }
    }
}
