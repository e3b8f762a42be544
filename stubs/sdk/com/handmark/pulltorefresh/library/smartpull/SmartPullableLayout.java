// Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.smartpull.SmartPullableLayout; keeps the shrunk names the callers use: listener c (a() pulled down to refresh, b() pulled up to load more) and b() to stop.
package com.handmark.pulltorefresh.library.smartpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SmartPullableLayout extends FrameLayout {

    public interface c {
        /** Pulled down past the threshold: refresh. */
        void a();

        /** Pulled up past the threshold: load more. */
        void b();
    }

    private static final int IDLE = 0, PULLING = 1, REFRESHING = 2, LOADING = 3;
    private static final float DAMPING = 0.5f;

    private final int touchSlop;
    private final int threshold;
    private final TextView header;
    private final TextView footer;
    private View content;
    private c listener;
    private boolean pullUpEnabled = true;
    private int state = IDLE;
    private float downY;
    private float offset;

    public SmartPullableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = makeIndicator(context, Gravity.TOP);
        footer = makeIndicator(context, Gravity.BOTTOM);
    }

    private TextView makeIndicator(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(INVISIBLE);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        addView(header);
        addView(footer);
    }

    public void setOnPullListener(c listener) {
        this.listener = listener;
    }

    public void setPullUpEnabled(boolean enabled) {
        pullUpEnabled = enabled;
    }

    /** Ends a refresh or load-more: the content slides back. */
    public void b() {
        state = IDLE;
        moveTo(0);
    }

    private boolean canPullDown() {
        return content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return pullUpEnabled && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == REFRESHING || state == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    state = PULLING;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == REFRESHING || state == LOADING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state != PULLING) {
                    if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                        state = PULLING;
                    } else {
                        return true;
                    }
                }
                float pulled = dy * DAMPING;
                if (pulled > 0 && !canPullDown() || pulled < 0 && !canPullUp()) {
                    pulled = 0;
                }
                moveTo(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULLING) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    private void release(boolean up) {
        if (up && offset >= threshold) {
            state = REFRESHING;
            moveTo(threshold);
            if (listener != null) {
                listener.a();
            }
        } else if (up && offset <= -threshold) {
            state = LOADING;
            moveTo(-threshold);
            if (listener != null) {
                listener.b();
            }
        } else {
            state = IDLE;
            moveTo(0);
        }
    }

    private void moveTo(float y) {
        offset = y;
        if (content != null) {
            content.setTranslationY(y);
        }
        header.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        header.setTranslationY(y - threshold);
        header.setText(state == REFRESHING ? "正在刷新..." : y >= threshold ? "释放立即刷新" : "下拉刷新");
        footer.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
        footer.setTranslationY(threshold + y);
        footer.setText(state == LOADING ? "正在加载..." : -y >= threshold ? "释放加载更多" : "上拉加载更多");
    }
}
