package com.td.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the base screens: a left button (hidden until set) and a centred title.
 */
public class HeadBar extends RelativeLayout {

    private ImageView leftButton;
    private TextView titleView;

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 48dp to pixels for the display density, e.g. 144 px at density 3.0; it sets
        // both the button square and the title height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftButton = new ImageView(context);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setVisibility(View.GONE);
        LayoutParams leftParams = new LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftButton, leftParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        // Centring in the parent, not next to the button, keeps the title in the middle whether or
        // not the button shows.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * @param colorResId colour resource of the title text
     */
    public void setTextColor(int colorResId) {
        // Takes a colour resource id, not a colour value; an id that is not a resource makes the
        // lookup throw.
        titleView.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * Shows the left button with the given image; a tap calls the listener.
     */
    public void setLeftButton(int drawableResId, View.OnClickListener listener) {
        leftButton.setImageResource(drawableResId);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }
}
