/*
 * Adds nothing to AppCompatEditText and has only the XML constructor, so it must be inflated from
 * a layout.
 */
package com.td.life.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The reply box of the comment dialog (DanceInputTextDialog).
 */
public class MentionEditText extends AppCompatEditText {

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
