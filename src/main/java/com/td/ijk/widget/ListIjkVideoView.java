/*
 * Adds to IjkVideoView only a one-argument constructor, so it is made in code, not inflated.
 */
package com.td.ijk.widget;

import android.content.Context;

/**
 * The video view of a list row (MediaWrapperView): it holds no surface until a path is set, so
 * a view without children has never played.
 */
public class ListIjkVideoView extends IjkVideoView {

    public ListIjkVideoView(Context context) {
        super(context);
    }
}
