/*
 * Turns bitmaps into compressed byte arrays for thumbnails. compressThumb puts the launcher icon
 * in place of a null bitmap and lowers JPEG quality until the output fits in 30 KB. If that
 * throws, it falls back to a square PNG scaled to thumbSize, using compressToPng. needRecycle
 * decides whether the input bitmap is recycled before returning.
 */
package com.td.basic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.td.life.R;
import com.td.life.app.GlobalApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static byte[] compressThumb(Bitmap thumb, int thumbSize, boolean needRecycle) {
        byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 当bitmap本身就为null的时候，需要重新生成bitmap
        if (thumb == null) {
            thumb = createPlaceholderBitmap(GlobalApplication.getAppContext());
            // The placeholder is created here, so it is always recycled, whatever the caller
            // passed.
            needRecycle = true;
        }

        try {
            int quality = 100;
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            AppUtils.doNothing("BitmapUtils", String.format("readThumbDataCompress quality=%s", quality));
            // The limit is 1024 * 30 = 30720 bytes. The first pass repeats quality 100 and later
            // passes step down by 4 (96, 92, ...). If quality drops below 0, compress throws
            // IllegalArgumentException, which is caught and leaves result null.
            while (baos.toByteArray().length > 1024 * 30) {
                baos.reset();
                thumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 4;
                AppUtils.doNothing("BitmapUtils", String.format("readThumbDataCompress quality=%s length=%s", quality, baos.toByteArray().length));
            }
            result = baos.toByteArray();
            AppUtils.doNothing("BitmapUtils", String.format("readThumbDataCompress result.length=%s", result.length));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fallback after any exception: a thumbSize by thumbSize copy is PNG encoded with no size
        // limit. compressToPng already recycles that copy, and the isRecycled check keeps it from
        // being recycled twice.
        if (result == null) {
            Bitmap bitmap = Bitmap.createScaledBitmap(thumb, thumbSize, thumbSize, true);
            result = compressToPng(bitmap, true);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        if (needRecycle && thumb != null && !thumb.isRecycled()) {
            thumb.recycle();
        }

        return result;
    }

    public static byte[] compressToPng(Bitmap source, boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling here does not change the result, because the pixels are already encoded into
        // baos.
        if (needRecycle) {
            source.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap createPlaceholderBitmap(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[16 * 1024];
        // RGB_565 takes two bytes per pixel, half of ARGB_8888, and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, options);
    }
}
