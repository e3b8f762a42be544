/*
 * Stores strings as Java-serialized objects in app-private files and reads them back by file name.
 * putCache and getCache derive that file name from the mod and ac query parameters of the URL that
 * UrlUtils builds for a class. An optional version marker and suffix are added to the name, so the
 * two methods meet only when called with matching arguments.
 */
package com.td.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.td.common.ContextHolder;
import com.td.basic.utils.Logger2;
import com.td.datasdk.utils.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableFileCache {

    /**
     * filePath is a bare file name in the app's files directory, and MODE_PRIVATE replaces any
     * existing file; any write error returns false.
     */
    public static boolean saveObject(String obj, String filePath) {

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = ContextHolder.getContext().openFileOutput(filePath, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Either stream may still be null if opening failed; the resulting exceptions are
            // caught and ignored.
            try {
                oos.close();
            } catch (Exception e1) {
            }
            try {
                fos.close();
            } catch (Exception e1) {
            }
        }
    }

    public static String loadObject(String filePath) {
        // A missing file returns null without opening a stream.
        if (!hasObject(filePath))
            return null;

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = ContextHolder.getContext().openFileInput(filePath);
            ois = new ObjectInputStream(fis);
            return (String) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // A class mismatch means the stored bytes can never be read, so the file is deleted
            // and later calls see no cache.
            if (e instanceof InvalidClassException) {
                File data = ContextHolder.getContext().getFileStreamPath(filePath);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        // Reached on every failure path; a successful read returns from inside the try.
        return null;
    }

    public static boolean hasObject(String filePath) {
        File data = ContextHolder.getContext().getFileStreamPath(filePath);
        return data.exists();
    }


    /**
     * Stores value under the key getCache reads with the same arguments.
     */
    public static boolean putCache(Class<?> cls, String extraUrl, int version, String suffix, String value) {
        Uri uri = Uri.parse(UrlUtils.getUrl(cls, extraUrl));
        StringBuilder key = new StringBuilder(UriUtils.getQueryParameter(uri, "mod") + "_" + UriUtils.getQueryParameter(uri, "ac"));
        // Only version 1 adds a marker: mod=a, ac=b, version 1 and suffix s give a_b_1_s, while
        // version -1 with an empty suffix gives a_b.
        if (version == 1) key.append("_").append(version);
        if (!TextUtils.isEmpty(suffix)) key.append("_").append(suffix);
        return saveObject(value, key.toString());
    }

    public static String getCache(Class<?> cls,String extraUrl) {
        // These defaults match a putCache call with a version other than 1 and an empty suffix.
        return getCache(cls,extraUrl,-1,"");
    }

    public static String getCache(Class<?> cls,String extraUrl,int version,String suffix){
        String url = UrlUtils.getUrl(cls, extraUrl);

        try{
            Uri uri = Uri.parse(url);

            String mod = UriUtils.getQueryParameter(uri,"mod");
            String ac = UriUtils.getQueryParameter(uri,"ac");

            String cacheKey;
            StringBuilder key = new StringBuilder();

            if(version==1){
                key.append(mod).append("_").append(ac).append("_").append(version);
                cacheKey = key.toString();
            }else{
                key.append(mod).append("_").append(ac);
                cacheKey = key.toString();
            }
            if(!TextUtils.isEmpty(suffix)) {

                key.append("_").append(suffix);
                cacheKey = key.toString();
            }

            String rs = SerializableFileCache.loadObject(cacheKey);
            Logger2.verbose(rs);
            return rs;
        }catch (Exception e){
            e.printStackTrace();
            // A failure while building the key returns an empty string, whereas a missing or
            // unreadable file returns null from loadObject.
            return "";
        }
    }
}
