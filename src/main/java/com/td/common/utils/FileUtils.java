/*
 * Supports taking and registering photos. createTempImageFile picks a unique JPEG path in a temp
 * folder, and getFileUri turns it into a Uri: a FileProvider content Uri on Android N and later, a
 * file Uri before that. createCameraIntent builds a capture intent that writes to that Uri, and
 * scanFile asks the media scanner to index a file.
 */
package com.td.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    /**
     * 多媒体文件扫描
     *
     * @param context Context
     * @param file    File
     */
    public static void scanFile(Context context, File file) {
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * 获取文件URI
     *
     * @param context Context
     * @param file    File
     * @return Uri
     */
    public static Uri getFileUri(Context context, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileurl"; getUriForFile throws
            // IllegalArgumentException unless a FileProvider with that authority covers the file's
            // folder.
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileurl", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static Intent createCameraIntent(Uri fileUri) {
        Intent recordIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        recordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Content Uris need this grant so the camera app may write the photo into it.
            recordIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        recordIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        return recordIntent;
    }

    private static File getImageDir(Context context) {
        File imgDir = Environment.getExternalStorageDirectory();
        if (!imgDir.exists()) {
            // Falls back to the app's internal files directory when the external storage root does
            // not exist.
            imgDir = context.getFilesDir();
        }
        return imgDir;
    }

    public static int getRandomNumber() {
        Random rand = new Random();
        // nextInt(9999) yields 0 to 9998; modulo 9000 plus 1000 keeps the result between 1000 and
        // 9999, for example 9500 becomes 500 and then 1500.
        return rand.nextInt(9999) % (9999 - 1000 + 1) + 1000;
    }

    public static String createImageFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // A timestamp to the second plus the random number reduces name clashes when several
        // photos are taken in the same second.
        return timeStamp + "_" + getRandomNumber() + ".jpeg";
    }

    public static File createTempImageFile(Context context) {
        File dir = new File(getImageDir(context), "TDLife/tempImage");

        File tempFile = new File(dir, createImageFileName());

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // An older file at the same path is removed so the camera writes a fresh one; the new file
        // itself is not created here.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        return tempFile;
    }
}
