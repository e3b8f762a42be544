/*
 * Checks storage and formatting helpers under Robolectric: duration and timestamp formatting and
 * parsing, the key scheme of SerializableFileCache and how it treats unreadable files, and scaling
 * a bitmap to the screen. The cache test writes real files through the app context. The store
 * helper writes serialized bytes in which Account's class version has been altered, so the cache's
 * delete-on-mismatch path runs without any other Account class.
 */
package com.td.common.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.td.common.ContextHolder;
import com.td.datasdk.service.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Test
    public void dateRules() {
        // 3725999 ms is 1 h 2 min 5.999 s, so the expected "1:02:05" shows that the fraction is
        // cut off rather than rounded, and that hours are unpadded while minutes and seconds take
        // two digits.
        assertEquals("1:02:05", DateUtils.formatDuration(3725999));
        // -65000 ms is -65 s: the sign stays in front, and there is no hour field under one hour.
        assertEquals("-1:05", DateUtils.formatDuration(-65000));
        // A zero timestamp is expected to give an empty string rather than the epoch.
        assertEquals("", DateUtils.formatTimestamp(0));

        // The extra 999 ms lets the round trip below show that milliseconds are dropped.
        long t = 1700000000000L + 999;
        // Formatting and then parsing gives back t without its 999 ms, so the text keeps whole
        // seconds only.
        assertEquals(t - 999, DateUtils.parseDateTime(DateUtils.formatTimestamp(t)).getTime());
        // A date with no time part is expected to give null rather than throw.
        assertNull(DateUtils.parseDateTime("2016-01-01"));
        // The dates are 45500 ms apart: 45 here and -45 on the next line show that the result is
        // whole seconds, truncated toward zero, with the sign of the first argument minus the
        // second.
        assertEquals(45, DateUtils.diffSeconds(new Date(t), new Date(t - 45500)));
        assertEquals(-45, DateUtils.diffSeconds(new Date(t - 45500), new Date(t)));
    }

    @Test
    public void cacheKeysSeparateFirstPageAndTabAndDropBadFiles() throws Exception {
        // Pages 1 and 2 of one tab use the same method and tab. The file name on the next lines
        // shows that method, version and tab build the key.
        SerializableFileCache.putCache(ApiConfig.class, "getHomeList", 1, "广场舞", "p1");
        SerializableFileCache.putCache(ApiConfig.class, "getHomeList", 2, "广场舞", "p2");
        SerializableFileCache.putCache(ApiConfig.class, "getHomeTabs", -1, "", "tabs");
        assertTrue(SerializableFileCache.hasObject("home_index_1_广场舞"));
        assertEquals("p1", SerializableFileCache.getCache(ApiConfig.class, "getHomeList", 1, "广场舞"));
        // only version 1 goes into the key
        assertEquals("p2", SerializableFileCache.getCache(ApiConfig.class, "getHomeList", -1, "广场舞"));
        // The same method with another tab finds nothing, so the tab is part of the key.
        assertNull(SerializableFileCache.getCache(ApiConfig.class, "getHomeList", 1, "生活"));
        // The two-argument getCache reads the entry that was stored with version -1 and an empty
        // tab.
        assertEquals("tabs", SerializableFileCache.getCache(ApiConfig.class, "getHomeTabs"));

        // not a String: no value, file kept; written by another Account version: file deleted
        store("home_tabs", 42);
        assertNull(SerializableFileCache.loadObject("home_tabs"));
        assertTrue(SerializableFileCache.hasObject("home_tabs"));
        store("old_account", new Account());
        assertNull(SerializableFileCache.loadObject("old_account"));
        assertFalse(SerializableFileCache.hasObject("old_account"));
    }

    @Test
    public void scaledBitmapFitsTheScreen() {
        // w and h come from the Robolectric default screen.
        Context context = ContextHolder.getContext();
        int w = ScreenUtils.getScreenWidth(context), h = ScreenUtils.getScreenHeight(context);
        // taller than wide, yet proportionally wider than the screen
        BitmapUtils.Size size = BitmapUtils.computeScaledSize(context, Bitmap.createBitmap(2 * h - 2, 2 * h, Bitmap.Config.ARGB_8888));
        // The bitmap's width to height, (2h-2)/2h, exceeds w/h on the default screen, so scaling
        // is bound by width: width becomes exactly w and the height follows in proportion, staying
        // within h.
        assertEquals(w, size.width);
        assertTrue(size.height <= h);
    }

    /**
     * Serializes o and flips the lowest bit of every 8-byte run equal to Account.serialVersionUID,
     * so an Account stream no longer matches the class. It then writes the bytes as a private app
     * file named name, where hasObject and loadObject find it.
     */
    private static void store(String name, Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it before toByteArray reads the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        byte[] b = bytes.toByteArray();
        // i + 8 <= length keeps each 8-byte window inside the array. ByteBuffer reads big-endian,
        // the order in which ObjectOutputStream writes longs.
        for (int i = 0; i + 8 <= b.length; i++) {
            if (ByteBuffer.wrap(b, i, 8).getLong() == Account.serialVersionUID) b[i + 7] ^= 1;
        }
        try (OutputStream out = ContextHolder.getContext().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(b);
        }
    }
}
