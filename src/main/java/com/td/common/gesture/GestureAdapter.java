package com.td.common.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.td.basic.utils.Logger2;

/**
 * Forwards taps to a GestureCallback. With a null callback, each tap falls back to the default
 * result.
 */
public class GestureAdapter extends GestureDetector.SimpleOnGestureListener {

    private GestureCallback callback;

    /**
     * 设置手势回调
     *
     * @param callback
     */
    public GestureAdapter(GestureCallback callback) {
        this.callback = callback;
    }


    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger2.debug("onDoubleTap");
        if (callback != null) {
            // Fires on the second touch down of a double tap.
            callback.onDoubleTap();
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Logger2.debug("onSingleTapConfirmed");
        if (callback != null) {
            callback.onSingleTap();
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The callback's return value replaces the default result for this event.
        if (callback != null) {
            return callback.onSingleTapUp();
        }
        return super.onSingleTapUp(e);
    }


    /**
     * 手势回调
     */
    public interface GestureCallback {
        void onSingleTap();

        void onDoubleTap();

        /**
         * 返回值作为onSingleTapUp的返回值
         *
         * @return
         */
        boolean onSingleTapUp();
    }
}
