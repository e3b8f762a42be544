/*
 * A second Retrofit client for a separately configured base URL, kept as a lazily created
 * singleton with its own interceptor and OkHttp client. getService builds the shared static
 * service on first use and installs the caller's parameter map into the interceptor on every call.
 * setBaseUrl rebuilds the service when the normalized URL changes.
 */
package com.td.datasdk.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.td.datasdk.client.CommonParamsInterceptor;
import com.td.datasdk.client.HttpClientFactory;
import com.td.datasdk.client.ModelTypeAdapter;
import com.td.datasdk.service.ApiConfig;
import com.td.datasdk.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LegacyApiClient {

    private static LegacyApiClient instance;

    private static ApiConfig service;

    private String baseUrl = System.getProperty("life.legacy.baseUrl", "http://203.0.113.10:8080/app/");

    private CommonParamsInterceptor paramsInterceptor = new CommonParamsInterceptor(new HashMap<>());

    private OkHttpClient httpClient = HttpClientFactory.createLegacyClient(paramsInterceptor);

    private LegacyApiClient() {

    }

    public static LegacyApiClient getInstance() {
        if (instance == null) {
            instance = new LegacyApiClient();
        }
        return instance;
    }


    public ApiConfig getService(Map<String, String> params) {

        if (service == null) {
            // createService reads instance.httpClient. instance is set at this point because the
            // constructor is private and only getInstance creates it.
            service = createService(ApiConfig.class, baseUrl);
        }
        //每次调用都要设置commonParams,因为这个类是单例的
        paramsInterceptor.setCommonParams(params);
        return service;
    }

    private static <T> T createService(Class<T> clazz, String baseUrl) {

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ModelTypeAdapter()).create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(instance.httpClient)
                .build()
                .create(clazz);

    }

    /**
     * 通过外部修改baseUrl
     */
    public void setBaseUrl(String url) {
        //统一处理url的结尾
        url = UrlUtils.normalizeUrl(url);
        // The check runs after normalization, so an input that normalizes to the current URL keeps
        // the existing service instead of rebuilding Retrofit.
        if (TextUtils.equals(url, baseUrl)) {
            return;
        }
        baseUrl = url;
        // The static service is replaced, so earlier callers of getService keep using the old
        // instance they already hold.
        service = createService(ApiConfig.class, url);
    }


}
