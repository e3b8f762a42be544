// Stand-in for RatioLayout's net.soulwolf.widget.ratiolayout.widget.RatioFrameLayout: a FrameLayout measured by a width:height ratio (none is set here, so it measures as a FrameLayout).
package net.soulwolf.widget.ratiolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioFrameLayout extends FrameLayout {

    /**
     * Ratio attributes in attrs are ignored, unlike in RatioLayout.
     */
    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
