/*
 * Pins the text rules of TextFormatUtils, TimeUtils and DateUtils with exact input and output
 * pairs. These cover play counts shortened with 万, image URLs built from a host and size suffixes,
 * keyword coloring in a TextView, duration and integer parsing, and the encoded form of the
 * current time. Each assertion is a fixed example, so a change to rounding, matching or formatting
 * breaks a named case.
 */
package com.td.basic.utils;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.td.common.UrlConstants;
import com.td.common.utils.PrefsStore;
import com.td.life.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void playCountsSwitchToWanAtTenThousand() {
        // Empty input gives null rather than a string.
        assertNull(TextFormatUtils.formatCount(""));
        assertEquals("9999", TextFormatUtils.formatCount("9999"));
        // From 10000 up, the count is divided by 10000 and keeps one decimal even when it is zero.
        // Example: 10000 gives 1.0.
        assertEquals("1.0万", TextFormatUtils.formatCount("10000"));
        assertEquals("12.3万", TextFormatUtils.formatCount("123456"));
        // Rounds half up: 123456 is 12.3456, shown as 12.3, while 123500 is 12.35, shown as 12.4.
        assertEquals("12.4万", TextFormatUtils.formatCount("123500"));
        // not a long: the point goes in four places from the end
        assertEquals("9999999999999999.9万", TextFormatUtils.formatCount("99999999999999999999"));
    }

    @Test
    public void imageUrlsGetTheHostAndSize() {
        // Null stays null, and a full URL is returned unchanged; only a path starting with a slash
        // gets a host.
        assertNull(TextFormatUtils.withBaseUrl(null));
        assertEquals("https://x/a.jpg", TextFormatUtils.withBaseUrl("https://x/a.jpg"));
        assertEquals(UrlConstants.imageHost + "/a.jpg", TextFormatUtils.withBaseUrl("/a.jpg"));
        PrefsStore.setImageUrl(RuntimeEnvironment.getApplication(), "");
        assertEquals("https://img.service.example/a.jpg", TextFormatUtils.withBaseUrl("/a.jpg"));
        // A stored image base URL takes the place of the default host, joined directly to the
        // path.
        PrefsStore.setImageUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1/img");
        assertEquals("http://127.0.0.1/img/a.jpg", TextFormatUtils.withBaseUrl("/a.jpg"));

        // The size marker inside the file name is swapped from _large to _small.
        assertEquals("a_small.jpg", TextFormatUtils.toSmallImageUrl("a_large.jpg"));
        // The placeholder is replaced only where it ends the URL; the same text inside the path is
        // left alone.
        assertEquals("p/a.jpg!s640", TextFormatUtils.replacePlaceholder("p/a.jpg!260", "!s640"));
        assertEquals("p!260/a.jpg", TextFormatUtils.replacePlaceholder("p!260/a.jpg", "!s640"));
    }

    @Test
    public void statsKeywordsAreMatchedLiterallyEverywhere() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("3个视频 12.5万人气 1235");
        CharSequence before = view.getText();
        TextFormatUtils.highlightKeyword(view, Collections.emptyList(), R.color.c_ff9800, "", 0);
        // With no keywords the TextView keeps the very same text object, not a copy with no spans.
        assertSame(before, view.getText());

        // Each keyword is colored at every place it occurs, with no regex meaning, so the dot in
        // 12.5 matches only a dot.
        TextFormatUtils.highlightKeyword(view, Arrays.asList("3", "12.5"), R.color.c_ff9800, "", 0);
        Spanned text = (Spanned) view.getText();
        StringBuilder got = new StringBuilder();
        for (ForegroundColorSpan s : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            got.append(text.getSpanStart(s)).append('-').append(text.getSpanEnd(s)).append(' ');
        }
        // "12.5" must not match "1235"
        assertEquals("0-1 15-16 5-9 ", got.toString());
        // The two characters backslash and n become one real newline.
        assertEquals("a\nb", TextFormatUtils.unescapeNewlines("a\\nb"));
    }

    @Test
    public void durationsAndRequestTime() {
        // Input is milliseconds and partial seconds are dropped: 65999 ms shows as 01:05.
        assertEquals("00:00", TimeUtils.formatDuration(0));
        assertEquals("01:05", TimeUtils.formatDuration(65999));
        // Hours appear only from one hour up: 3725000 ms is 1 h 2 min 5 s; 36000000 ms is exactly
        // 10 hours.
        assertEquals("01:02:05", TimeUtils.formatDuration(3725000));
        assertEquals("10:00:00", TimeUtils.formatDuration(36000000));
        assertEquals(85, TimeUtils.parseIntOrDefault("85"));
        // Anything that is not a whole integer, including null, gives -1.
        assertEquals(-1, TimeUtils.parseIntOrDefault("8.5"));
        assertEquals(-1, TimeUtils.parseIntOrDefault(null));

        String now = DateUtils.getEncodedNow();
        // The current time is in URL form encoding: the space between date and time becomes + and
        // each colon becomes %3A.
        assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d\\+\\d\\d%3A\\d\\d%3A\\d\\d"));
    }
}
