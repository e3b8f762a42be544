/*
 * Builds OkHttp clients from one lazily created base client with a 15 s connect timeout and a 60 s
 * read timeout. The two derived clients come from newBuilder, so they share the base's connection
 * pool and dispatcher. Each overrides the read timeout and adds the given parameter interceptor.
 */
package com.td.datasdk.client;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 生成各类OkHttpClient
 */
public class HttpClientFactory {

    private static OkHttpClient instance;

    /**
     * 不带公共参数的client，用于下载文件
     */
    public static synchronized OkHttpClient getInstance() {
        // synchronized, so calls racing on first use still build only one base client.
        if (instance == null) {
            instance = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return instance;
    }

    public static OkHttpClient createClient(Interceptor paramsInterceptor) {
        // The 15 s read timeout replaces the base's 60 s.
        return getInstance().newBuilder()
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(paramsInterceptor)
                .build();
    }

    public static OkHttpClient createLegacyClient(Interceptor paramsInterceptor) {
        // Same as createClient except for the 30 s read timeout.
        return getInstance().newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(paramsInterceptor)
                .build();
    }
}
