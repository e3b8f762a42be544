/*
 * Checks two click rules in SetActivity, with main-looper time advanced by hand. The header bar
 * shows a diagnostics toast once four taps fall within one second. The settings row is disabled
 * for 800 ms after each tap.
 */
package com.td.life.click;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.td.common.utils.Account;
import com.td.common.utils.AccountManager;
import com.td.common.utils.PrefsStore;
import com.td.life.R;
import com.td.life.activity.SetActivity;
import com.td.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickRulesTest {

    /**
     * Advances main-looper time by ms, running whatever was posted to fall due in that span.
     */
    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void fourTapsWithinOneSecondShowDiagnostics() {
        Account account = new Account();
        account.id = "7001";
        AccountManager.saveAccount(account);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The push token appears in the toast as UM_TOKEN. The empty OPPO token adds no line of
        // its own.
        PrefsStore.setXgToken(set, "um-1");
        PrefsStore.setOppoToken(set, "");
        View bar = set.findViewById(R.id.baseActivityHeadBar);
        // Moves the clock well past activity start before the first timed tap.
        after(5000);

        // taps at 0, 300, 600, 1001 ms: the four span more than a second
        for (int gap : new int[]{0, 300, 300, 401}) {
            after(gap);
            bar.performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        after(299); // the last four now span exactly 1000 ms
        // This fifth tap at 1300 ms makes 300, 600, 1001 and 1300 the last four, exactly 1000 ms
        // apart, so a span of exactly one second still counts.
        bar.performClick();
        String shown = ShadowToast.getTextOfLatestToast();
        assertTrue(shown, shown.startsWith("DIU : ") && shown.endsWith("\nUID : 7001\nUM_TOKEN : um-1  已复制"));
        bar.performClick(); // the window is not cleared: a fifth quick tap fires again
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void debouncedRowStaysDisabledFor800ms() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        View row = set.findViewById(R.id.llSet);
        row.performClick();
        // The row is disabled at once, stays so at 799 ms and is enabled again at exactly 800 ms.
        assertFalse(row.isEnabled());
        after(799);
        assertFalse(row.isEnabled());
        after(1);
        assertTrue(row.isEnabled());
    }
}
