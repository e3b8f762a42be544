/*
 * Assorted system helpers: splitting a token at a fixed marker, taking a file name from a URL
 * path, creating a directory, and a memory cleaner. cleanMemory reads available memory, invokes
 * PackageManager's freeStorage by reflection, and kills background processes whose packages match
 * neither its prefix list nor a home launcher. It then waits half a second and returns the change.
 * getHomePackages caches the launcher packages in a static list.
 */
package com.td.basic.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {

    /**
     * Filled once by getHomePackages and never cleared, so launchers installed later go unseen
     * while the process lives; an empty result is queried again on every call.
     */
    private static List<String> homePackages = new ArrayList<String>();

    private static boolean isHomePackage(Context context, String pkg) {

        return getHomePackages(context).contains(pkg);
    }

    private static List<String> getHomePackages(Context context) {
        if (homePackages != null && !homePackages.isEmpty()) {

            return homePackages;
        }

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Each home-category activity adds its package, so a package with two such activities
        // appears twice; contains() works the same either way.
        for (ResolveInfo ri : resolveInfos) {

            homePackages.add(ri.activityInfo.packageName);
        }

        return homePackages;
    }

    /**
     * Splits at the first occurrence of the marker into the part before it and the part after it.
     * Example: "abc", then the marker, then "xyz" gives ["abc", "xyz"]. An empty token, or one
     * without the marker, returns null.
     */
    public static String[] splitToken(String token) {
        try {

            if (TextUtils.isEmpty(token)) {

                return null;
            }

            if (!token.contains("&aksjdfhuwe=")) {
                return null;
            }
            String before = token.substring(0, token.indexOf("&aksjdfhuwe="));
            String after = token.substring(token.indexOf("&aksjdfhuwe=") + "&aksjdfhuwe=".length(), token.length());
            return new String[] { before, after };
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keeps the last path segment (split on / or \) only if it contains a dot, e.g.
     * "/files/archive.tar.gz" gives "archive.tar.gz". A last segment without a dot gives an empty
     * string, and so does a path of separators only, such as "/".
     */
    public static String getFileName(URL extUrl) {
        String filename = "";
        String path = extUrl.getPath();
        // Split by path separator
        String[] pathContents = path.split("[\\\\/]");
        // The length check matters for paths made only of separators: split removes trailing empty
        // strings, so "/" gives an empty array, and "/dir/a.txt/" still ends on "a.txt".
        if (pathContents != null && pathContents.length > 0) {
            int pathContentsLength = pathContents.length;
            System.out.println("Path Contents Length: " + pathContentsLength);
            for (int i = 0; i < pathContents.length; i++) {
                System.out.println("Path " + i + ": " + pathContents[i]);
            }
            // Last part is the file name
            String lastPart = pathContents[pathContentsLength - 1];
            String[] lastPartContents = lastPart.split("\\.");
            if (lastPartContents != null && lastPartContents.length > 1) {
                int lastPartContentLength = lastPartContents.length;
                System.out.println("Last Part Length: " + lastPartContentLength);
                // Filename
                String name = "";
                // Extension
                String extension = "";
                // Collect all parts of the filename
                for (int i = 0; i < lastPartContentLength; i++) {
                    System.out.println("Last Part " + i + ": " + lastPartContents[i]);
                    // not adding extension
                    if (i < lastPartContents.length - 1) {
                        name += lastPartContents[i];
                        if (i < (lastPartContentLength - 2)) {
                            name += ".";
                        }
                    }
                }
                extension = lastPartContents[lastPartContentLength - 1];
                filename = name + "." + extension;
                System.out.println("Name: " + name);
                System.out.println("Extension: " + extension);
                System.out.println("Filename: " + filename);
            }
        }
        return filename;
    }

    /**
     * Also returns true when the path already exists as a regular file rather than a directory.
     */
    public static boolean ensureDirectory(String folderPath) {
        File file = new File(folderPath);

        return file.exists() || file.mkdirs();
    }

    @SuppressLint("NewApi")
    public static long cleanMemory(Context context, String ours) {

        // Protection works by package-name prefix, so each entry also covers every package whose
        // name starts with the same characters.
        String[] safeApps = {

        ours, // our package name
                context.getPackageName(),
                "com.google", // google frameworks
                "android", // system
                "com.android",// system ui
                "com.tencent.mm", // wechat
                "com.sina.weibo", // weibo

        };
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        long beforeMemory = mi.availMem;

        PackageManager packageManager = context.getPackageManager();
        // freeStorage is looked up by name among the declared methods and invoked with 0 and null.
        // Only the first method with that name is tried, and any failure, including a signature
        // mismatch, is swallowed.
        Method[] pmMethods = packageManager.getClass().getDeclaredMethods();
        for (Method m : pmMethods) {
            if (m.getName().equals("freeStorage")) {
                // found the method
                try {
                    m.invoke(packageManager, 0L, null);
                } catch (Exception e) {

                }
                break;
            }

        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : running) {
            for (String pkg : info.pkgList) {
                boolean whitelisted = false;
                for (String app : safeApps) {
                    if (pkg.startsWith(app)) {
                        whitelisted = true;
                        break;
                    }

                    // do not kill home launchers
                    if (isHomePackage(context, pkg)) {

                        whitelisted = true;
                        break;
                    }
                }

                // The first unprotected package kills its whole process, and the remaining
                // packages of that process are not examined.
                if (!whitelisted) {
                    am.killBackgroundProcesses(info.processName);
                    break;
                }
            }
        }

        try {
            // wait for the memory to be freed
            Thread.sleep(500);
        } catch (InterruptedException e) {

        }

        activityManager.getMemoryInfo(mi);
        long afterMemory = mi.availMem;
        // The absolute difference is returned, so a fall in available memory between the two
        // readings also comes back as a positive number.
        return Math.abs(afterMemory - beforeMemory);
    }

}
