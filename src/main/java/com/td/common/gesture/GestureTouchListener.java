package com.td.common.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;

    public GestureTouchListener(Context context,
                                GestureAdapter gestureAdapter) {
        gestureDetector = new GestureDetector(context, gestureAdapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When this returns false, the view's own onTouchEvent still runs. A view that then does
        // not consume ACTION_DOWN gets no later events of that gesture.
        return gestureDetector.onTouchEvent(event);
    }
}
