/*
 * Static file helpers: locating the app's log and APK directories, deleting files and directory
 * trees, checking existence, and a blocking download through the shared OkHttp client. The two
 * directory getters use external storage when it is mounted and fall back to the app cache
 * directory, creating the folder if needed. clearDirectory and deleteDirectory share the same
 * depth-first walk, calling deleteFile for files and deleteDirectory for subfolders, and both stop
 * at the first failure.
 */
package com.td.basic.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.td.datasdk.client.HttpClientFactory;
import com.td.life.app.AppConfig;
import com.td.life.app.GlobalApplication;
import com.td.life.click.DownloadProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {
    public static String getLogDir() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state, such as removed or
        // read-only, selects the internal cache directory.
        String dirPath = "mounted".equals(Environment.getExternalStorageState()) ? Environment
                .getExternalStorageDirectory().getPath()
                : null;
        dirPath = TextUtils.isEmpty(dirPath) ? GlobalApplication.getAppContext()
                .getCacheDir().getPath() : dirPath;
        // The returned path has no trailing separator, unlike getApkDir, so callers must add one
        // before appending a file name.
        dirPath = dirPath + "/tdlife/log";
        File tempFile = new File(dirPath);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return dirPath;
    }

    public static String getApkDir() {
        String dirPath = "mounted".equals(Environment.getExternalStorageState()) ? Environment
                .getExternalStorageDirectory().getPath()
                : null;
        dirPath = TextUtils.isEmpty(dirPath) ? GlobalApplication.getAppContext()
                .getCacheDir().getPath() : dirPath;
        // Ends with a separator, so a file name can be appended directly, e.g. dirPath + "a.apk".
        dirPath = dirPath + "/tdlife/apk/";
        File tempFile = new File(dirPath);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return dirPath;
    }

    /**
     * 清空目录
     *
     * @param directory 目录
     * @return 清空结果
     */
    public static boolean clearDirectory(String directory) {
        boolean flag = true;

        // Appending the separator makes paths given with or without a trailing slash behave the
        // same.
        if (!directory.endsWith(File.separator)) {
            directory += File.separator;
        }
        File dirFile = new File(directory);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        File[] files = dirFile.listFiles();
        // Entries are deleted depth first; on the first failure the loop stops and the remaining
        // entries stay on disk, while the directory itself is always kept.
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                // 删除子目录
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        return flag;
    }

    public static boolean fileExists(String strFile) {
        if (TextUtils.isEmpty(strFile)) {
            return false;
        }

        try {
            File f = new File(strFile);
            // Returns true for both files and directories that exist; an empty or null path gives
            // false.
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return true;
        }

        return true;
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功，返回true；否则返回false
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // isFile makes this return false for a directory, so deleteDirectory must be used for
        // folders.
        return file.isFile() && file.exists() && file.delete();

    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param directory 要删除的目录的文件路径
     * @return 目录删除成功、否则返回false
     */
    public static boolean deleteDirectory(String directory) {
        if (!directory.endsWith(File.separator)) {
            directory += File.separator;
        }
        File dirFile = new File(directory);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                // 删除子文件
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                // 删除子目录
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            return false;
        }

        // A directory can only be removed once it is empty, which is why its children are deleted
        // first.
        return dirFile.delete();
    }

    private static long lastProgressTime = 0;

    /**
     * @param destFilePath 绝对路径
     */
    public static boolean downloadToFile(String url, String destFilePath, DownloadProgressCallback callback) {

        boolean success = false;
        // execute blocks the calling thread, so this must not run on the main thread, where
        // Android throws NetworkOnMainThreadException.
        Request request = new Request.Builder().url(url).build();
        okhttp3.Call call = HttpClientFactory.getInstance().newCall(request);

        InputStream is = null;
        FileOutputStream fos = null;
        try {

            Response response = call.execute();
            // Non-2xx responses become an IOException so they take the same failure path as
            // network errors.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }

            File file = new File(destFilePath);
            fos = new FileOutputStream(file);
            // contentLength is -1 when unknown; the total > 0 check below then suppresses every
            // progress callback.
            long total = response.body().contentLength();
            is = response.body().byteStream();


            byte[] buf = new byte[1024 * 4];
            long current = -1;
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                if (total > 0) {
                    // The callback must be non-null; it receives percent updates here and
                    // onComplete once the stream is fully written.
                    callback.onProgress((int) (current * 100 / total));
                }

                if (System.currentTimeMillis() - lastProgressTime > 600) {
                    lastProgressTime = System.currentTimeMillis();


                }
            }
            fos.flush();
            callback.onComplete();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure resets the shared downloading flag here; on success the flag is left
            // for the caller to clear.
            AppConfig.apkDownloading = false;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

}
