/*
 * Builds request URLs. normalizeUrl gives a trailing slash, and getUrl joins ApiUrls.getBaseUrl()
 * with the path in a named method's GET or POST annotation.
 */
package com.td.datasdk.utils;

import com.td.datasdk.api.ApiUrls;

import java.lang.reflect.Method;

import retrofit2.http.GET;
import retrofit2.http.POST;

public class UrlUtils {

    /**
     * 统一以/结尾（retrofit的baseUrl要求）
     */
    public static String normalizeUrl(String url) {
        // "api/v1" becomes "api/v1/". A null url throws NullPointerException.
        if (url.endsWith("/")) {
            return url;
        }
        return url + "/";
    }

    /**
     * 接口类中方法名对应的完整url，找不到该方法时为baseUrl
     */
    public static String getUrl(Class<?> cls, String methodName) {
        // getMethods sees only public methods, inherited ones included. Among overloads, the first
        // in its unspecified order that carries GET or POST wins.
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            GET get = method.getAnnotation(GET.class);
            if (get != null) {
                return ApiUrls.getBaseUrl() + get.value();
            }
            POST post = method.getAnnotation(POST.class);
            if (post != null) {
                return ApiUrls.getBaseUrl() + post.value();
            }
        }
        return ApiUrls.getBaseUrl();
    }
}
