/*
 * A plain ViewPager subclass with only the XML constructor, so it cannot be built from a Context
 * alone.
 */
package com.td.life.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's page holder (home and me pages), switched by the tab buttons.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
