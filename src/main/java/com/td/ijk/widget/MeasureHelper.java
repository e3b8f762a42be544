/*
 * Computes the size a video view should take from the parent's measure specs, the video's pixel
 * size, its sample aspect ratio, its rotation and a numeric aspect-ratio mode. Callers push the
 * video properties and the mode through the setters, call measure with the specs received in
 * onMeasure, then read the result through getMeasuredWidth and getMeasuredHeight. The result sits
 * in fields until the next measure call, so the getters reflect only the state in force at that
 * last call.
 */
package com.td.ijk.widget;

import android.view.View;

import java.lang.ref.WeakReference;

public final class MeasureHelper {

    private WeakReference<View> viewRef;
    private int videoWidth;
    private int videoHeight;
    /**
     * Sample aspect ratio numerator; together with the denominator it scales the display ratio
     * only when both are positive, and only in the AT_MOST/AT_MOST branch with the default ratio.
     */
    private int videoSarNum;
    private int videoSarDen;
    /**
     * Rotation in degrees; 90 and 270 swap the two specs at the start of measure and flip the
     * fixed 16:9 and 4:3 ratios to 9:16 and 3:4.
     */
    private int videoRotation;

    /**
     * Result of the last measure call; both stay zero until measure first runs.
     */
    private int measuredWidth;
    private int measuredHeight;

    public MeasureHelper(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        this.videoSarNum = videoSarNum;
        this.videoSarDen = videoSarDen;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    /**
     * Picks one branch from the aspect mode and the two spec modes, and writes its width and
     * height into the measured fields at the end.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a quarter turn the specs are swapped before sizing, and the results are not swapped
        // back, so measuredWidth is computed against the original height spec.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // getDefaultSize gives the video size for UNSPECIFIED and the spec size for AT_MOST or
        // EXACTLY; these values stand whenever no branch below replaces them, for example while
        // the video size is still zero.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        // Mode 3 skips every aspect-ratio branch below.
        if (aspectRatioMode == 3) {
            // match parent: keep the given measure specs unchanged
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {

            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            // With both sides bounded, the choice depends on whether the picture is proportionally
            // wider than the available box.
            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;

                float displayAspectRatio;
                // Example for the default case: a 720x480 video with sample ratio 8:9 gives 1.5 *
                // 8 / 9, about 1.333, the same as 4:3.
                switch (aspectRatioMode) {
                    case 4:
                        // 16:9
                        displayAspectRatio = 16.0f / 9.0f;
                        if (videoRotation == 90 || videoRotation == 270) displayAspectRatio = 9.0f / 16.0f;
                        break;
                    case 5:
                        // 4:3
                        displayAspectRatio = 4.0f / 3.0f;
                        if (videoRotation == 90 || videoRotation == 270) displayAspectRatio = 3.0f / 4.0f;
                        break;
                    default:
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        if (videoSarNum > 0 && videoSarDen > 0)
                            displayAspectRatio = displayAspectRatio * videoSarNum / videoSarDen;
                        break;
                }
                // True when the picture is wider, relative to its height, than the box; for
                // example a 16:9 picture (1.778) in a 1080x1920 box (0.5625).
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                switch (aspectRatioMode) {
                    // Example: a 16:9 picture in a 1080x1920 box is wider, so width is 1080 and
                    // height is (int)(1080 / 1.778) = 607.
                    case 0:
                    case 4:
                    case 5:
                        // fit inside the available area
                        if (shouldBeWider) {
                            // too wide, fix width
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fix height
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    // With the same 16:9 picture in a 1080x1920 box, height is 1920 and width is
                    // (int)(1920 * 1.778) = 3413, wider than the box.
                    case 1:
                        // fill the available area, overflowing one side
                        if (shouldBeWider) {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    // Reached by mode 2 and by every other value not handled above; the fixed side
                    // is capped at the video's own pixel size, so a 640x360 video in a 1080x1920
                    // box stays 640x360.
                    default:
                        // Try to keep original ratio
                        if (shouldBeWider) {
                            // too wide, fix width
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fix height
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed
                // for compatibility, we adjust size based on aspect ratio
                if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
                    // too wide
                    width = heightSpecSize * videoWidth / videoHeight;
                } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                    // too high
                    height = widthSpecSize * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                width = widthSpecSize;
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // couldn't match aspect ratio, but height is limited
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // couldn't match aspect ratio, but width is limited
                    width = widthSpecSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // too high, decrease both to keep aspect ratio
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // too wide, decrease both to keep aspect ratio
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }

        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    //-------------------------
    // AspectRatio
    //-------------------------
    private int aspectRatioMode = 0;

    /**
     * Mode values read by measure: 0, 4 and 5 fit inside, 1 fills, 3 keeps the specs, any other
     * keeps the original size capped; the change applies from the next measure call.
     */
    public void setAspectRatio(int aspectRatio) {
        aspectRatioMode = aspectRatio;
    }

}
