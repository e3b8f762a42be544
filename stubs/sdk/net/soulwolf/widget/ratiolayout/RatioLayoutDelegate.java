// Stand-in for RatioLayout's net.soulwolf.widget.ratiolayout.RatioLayoutDelegate: reads the ratio attributes and turns the measure specs into width:height.
package net.soulwolf.widget.ratiolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.td.life.R;

public final class RatioLayoutDelegate {
    private final View view;
    private RatioDatumMode mode;
    private float widthRatio;
    private float heightRatio;

    public RatioLayoutDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
            int datum = a.getInt(R.styleable.RatioLayout_datumRatio, 0);
            mode = datum == 1 ? RatioDatumMode.DATUM_WIDTH : datum == 2 ? RatioDatumMode.DATUM_HEIGHT : null;
            widthRatio = a.getFloat(R.styleable.RatioLayout_widthRatio, 0f);
            heightRatio = a.getFloat(R.styleable.RatioLayout_heightRatio, 0f);
            a.recycle();
        }
    }

    public void setRatio(RatioDatumMode mode, float widthRatio, float heightRatio) {
        this.mode = mode;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        view.requestLayout();
    }

    /** Returns {widthMeasureSpec, heightMeasureSpec}, the side off the datum fixed by the ratio. */
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mode == null || widthRatio <= 0 || heightRatio <= 0) {
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }
        if (mode == RatioDatumMode.DATUM_WIDTH) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width * heightRatio / widthRatio);
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        }
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = Math.round(height * widthRatio / heightRatio);
        return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
