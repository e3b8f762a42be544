/*
 * Turns the horizontal AbsSeekBar into a vertical one whose progress runs from 0 at the bottom to
 * max at the top. onMeasure records the real size, onSizeChanged hands the base class width and
 * height swapped so it lays out the track along the height, and onDraw rotates the canvas to paint
 * that horizontal layout upright. Touches are mapped to progress from their y position and
 * bracketed by start and stop tracking callbacks, and arrow keys are remapped to match the
 * rotation.
 */
package com.td.life.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

public class VerticalSeekBar extends AbsSeekBar {

    /**
     * Single tracking listener; may be null, which both notify methods allow.
     */
    private OnTrackingListener listener;
    private int viewWidth, viewHeight;
    private Drawable thumb;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnTrackingListener {
        void onStartTracking(VerticalSeekBar verticalSeekBar);

        void onStopTracking(VerticalSeekBar verticalSeekBar);
    }

    /**
     * Maps touch y to progress: with height 200, top and bottom padding 10 and max 100, y 100
     * gives (200-10-100)/180 = 0.5, so progress 50; touches below the bottom padding give 0 and
     * above the top padding give max.
     */
    private void updateProgress(MotionEvent event) {
        int height = getHeight();
        int available = height - getPaddingBottom() - getPaddingTop();
        int y = (int) event.getY();
        float scale;

        if (y > height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (y < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float) (height - getPaddingBottom() - y) / (float) available;
        }
        // The int cast truncates, so max is reached only at or above the top padding edge.
        int progress = (int) (scale * (float) getMax());
        setProgress(progress);
        // The base class placed the thumb along the real width: place it along the height again.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    // 方向键随控件竖直旋转而对应转换
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Only key-down events are re-dispatched; key-up and other actions return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEvent vertEvent;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    vertEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    vertEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    vertEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    vertEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                default:
                    // New events carry only the action and key code, so meta state and repeat
                    // count are dropped.
                    vertEvent = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
                    break;
            }
            result = vertEvent.dispatch(this);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas c) {
        // After rotate(-90) and translate(-viewHeight, 0), a base point (x, y) lands at screen (y,
        // viewHeight - x), so the track start at x = 0 sits at the bottom.
        c.rotate(-90);
        c.translate(-viewHeight, 0);
        super.onDraw(c);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode and skips super.onMeasure, so the bar fills the
        // size the parent offers.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped so the base class sizes the track and thumb for the
        // vertical length.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    void notifyStartTracking() {
        if (listener != null)
            listener.onStartTracking(this);
    }

    void notifyStopTracking() {
        if (listener != null)
            listener.onStopTracking(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so it does not consume the touch stream.
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setPressed(true);
                notifyStartTracking();
                updateProgress(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgress(event);
                // During a drag the parent is told not to intercept, so a scrolling container
                // cannot take over the gesture.
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_UP:
                updateProgress(event);
                notifyStopTracking();
                this.setPressed(false);
                break;
            // Cancel ends tracking without moving the progress.
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();
                this.setPressed(false);
                break;
        }
        // Every action is consumed while enabled, so the bar keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * Replaces the single tracking listener; passing null stops notifications.
     */
    public void setOnSeekBarChangeListener(OnTrackingListener l) {
        listener = l;
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    private void disallowParentIntercept() {
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

}
