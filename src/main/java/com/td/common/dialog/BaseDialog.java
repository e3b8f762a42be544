/*
 * Base of the app's dialogs; it adds nothing to StyledDialog except the context constructor.
 */
package com.td.common.dialog;

import android.content.Context;

/**
 * Base of the app's own dialogs; keeps the shared StyledDialog look.
 */
public class BaseDialog extends StyledDialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
