/*
 * Checks four dialogs, each shown on a live activity: their text, and which of their buttons call
 * back or close them. Every callback appends to one shared list, so the final asserts check both
 * how many callbacks ran and in what order. A button that must not call back, or must not close
 * its dialog, shows up as a wrong count or a dialog still showing.
 */
package com.td.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.td.basic.dialog.DialogFactory;
import com.td.basic.dialog.GeneralDialog;
import com.td.basic.dialog.LoadingDialog;
import com.td.basic.dialog.RedDialog;
import com.td.common.dialog.NoticeDialog;
import com.td.common.utils.PrefsStore;
import com.td.life.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Reads the text of the TextView with the given id inside the dialog; it fails on a cast error
     * if the id is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogsShowTheirTextsAndCallBackOnTheirButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> calls = new ArrayList<>();

        // The factory shows the dialog itself; each listener records its name plus the button
        // index it was given.
        GeneralDialog general = DialogFactory.createWithTexts(activity, (d, which) -> calls.add("ok" + which),
                (d, which) -> calls.add("cancel" + which), "标题", "内容", "好", "算了");
        assertTrue(general.isShowing());
        assertEquals("标题", text(general, R.id.tvTitle));
        assertEquals("内容", text(general, R.id.tvContent));
        assertEquals("好", text(general, R.id.butnConfirm));
        // Cancel both closes the dialog and calls its listener with index 1, recorded as
        // "cancel1"; confirm is never clicked, so no "ok" entry appears.
        general.findViewById(R.id.butnCancel).performClick();
        assertFalse(general.isShowing());

        NoticeDialog notice = new NoticeDialog(activity);
        // The enter listener gets the dialog itself and closes it here, so the later isShowing
        // check depends on this listener.
        notice.setTip("需要权限").setEnterListener(dialog -> {
            calls.add(dialog);
            dialog.dismiss();
        });
        notice.show();
        assertEquals("需要权限", text(notice, R.id.dialog_tip));
        notice.findViewById(R.id.dialog_enter).performClick();
        assertFalse(notice.isShowing());

        // RedDialog reads this stored value when shown and adds the 元 suffix to it.
        PrefsStore.putStringValue(activity, "KEY_START_YUAN", "8.8");
        RedDialog red = new RedDialog(activity);
        red.setReceiveListener(calls::add);
        red.show();
        assertEquals("8.8元", text(red, R.id.tvAmount));
        red.findViewById(R.id.tvReceive).performClick();
        assertTrue(red.isShowing()); // receiving leaves closing to the listener
        // Close dismisses without calling the receive listener, so red is recorded only once.
        red.findViewById(R.id.ivClose).performClick();
        assertFalse(red.isShowing());

        // The loading dialog takes no listener and adds nothing to calls.
        LoadingDialog loading = LoadingDialog.create(activity);
        loading.setMessage("上传中");
        assertEquals("上传中", text(loading, R.id.id_tv_loadingmsg));

        // Exactly cancel, notice enter and red receive, in that order; any extra callback from
        // confirm or close would change the count.
        assertEquals(3, calls.size());
        assertEquals("cancel1", calls.get(0));
        assertSame(notice, calls.get(1));
        assertSame(red, calls.get(2));
    }
}
