/*
 * OkHttp interceptor that adds a shared set of query parameters to every request URL and passes
 * the rebuilt request down the chain. A name the request already carries is skipped. The map can
 * be replaced at runtime with setCommonParams.
 */
package com.td.datasdk.client;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把公共参数加到每个请求的url上，请求里已有的参数不覆盖
 */
public class CommonParamsInterceptor implements Interceptor {

    private Map<String, String> commonParams;

    public CommonParamsInterceptor(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }

    public void setCommonParams(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read once into a local, so one request sees a single map even if setCommonParams
        // replaces it meanwhile.
        Map<String, String> params = commonParams;
        if (params == null || params.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl.Builder builder = request.url().newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Checks the original URL, so a request with uid=5 keeps 5 and the common uid is
            // skipped.
            if (request.url().queryParameter(entry.getKey()) == null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
