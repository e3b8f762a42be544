/*
 * Holds one shared OkHttp client and a Retrofit ApiConfig service that is built lazily, and feeds
 * common request parameters to an interceptor. Callers pass a parameter map to setCommonParams,
 * which returns the singleton, and then call getService. getService builds the service once and
 * gives the interceptor a fresh copy of that map. The Retrofit service is static and reused, so
 * only the interceptor's parameters change between requests.
 */
package com.td.datasdk.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.td.datasdk.client.CommonParamsInterceptor;
import com.td.datasdk.client.HttpClientFactory;
import com.td.datasdk.client.ModelTypeAdapter;
import com.td.datasdk.service.ApiConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private Map<String, String> commonParams = new HashMap<>();

    /**
     * Field initializers run in declaration order, so commonParams must exist before the
     * interceptor, and the interceptor must exist before the HTTP client that uses it.
     */
    private CommonParamsInterceptor paramsInterceptor = new CommonParamsInterceptor(commonParams);

    private OkHttpClient httpClient = HttpClientFactory.createClient(paramsInterceptor);

    /**
     * Static and built on the first getService call, so the base URL is read only once.
     */
    private static ApiConfig cachedService;

    private ApiClient() {

    }

    private static <T> T createService(Class<T> clazz, String baseUrl) {

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ModelTypeAdapter()).create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(InstanceHolder.instance.httpClient)
                .build()
                .create(clazz);

    }

    public static ApiClient setCommonParams(Map<String, String> params) {

        // The previous map is emptied before it is replaced, unless the same map is passed again,
        // in which case its contents stay.
        if (InstanceHolder.instance.commonParams != null && InstanceHolder.instance.commonParams != params) {
            InstanceHolder.instance.commonParams.clear();
        }

        InstanceHolder.instance.commonParams = params;
        return InstanceHolder.instance;
    }

    /**
     * 通过复制方式保证新请求使用修改后的参数，同时不受影响
     */
    private static Map<String, String> copyCommonParams() {
        // The copy keeps the interceptor's map apart from the clear() in setCommonParams, which
        // would otherwise empty that map on the next update.
        Map<String, String> newParams = new HashMap<>();
        if (InstanceHolder.instance.commonParams != null && InstanceHolder.instance.commonParams.size() != 0) {
            for (Map.Entry<String, String> entry : InstanceHolder.instance.commonParams.entrySet()) {
                newParams.put(entry.getKey(), entry.getValue());
            }
        }
        return newParams;
    }

    /**
     * retrofit的service仅需要生成一次,公共参数放在拦截器里修改
     */
    public ApiConfig getService() {

        if (cachedService == null) {
            cachedService = createService(ApiConfig.class
                    , ApiUrls.getBaseUrl());
        }

        // 只要修改paramsInterceptor的内容就可以修改其中参数
        paramsInterceptor.setCommonParams(copyCommonParams());
        return cachedService;
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which the JVM does once and thread-safely.
         */
        private static final ApiClient instance = new ApiClient();
    }
}
