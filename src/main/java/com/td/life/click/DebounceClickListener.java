/*
 * Blocks repeated taps by disabling the clicked view and posting a task that enables it again 800
 * ms later.
 */
package com.td.life.click;

import android.view.View;

public class DebounceClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View view) {
        view.setEnabled(false);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 800);
    }
}
