/*
 * Entry point for making requests. getService refreshes the common parameters and returns the
 * shared ApiConfig. requestModel and requestRaw subscribe a matching subscriber, with work on a
 * background I/O thread and callbacks on the main thread.
 */
package com.td.datasdk.callback;

import com.td.datasdk.api.ApiClient;
import com.td.datasdk.model.BaseModel;
import com.td.datasdk.service.ApiConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 用来提供默认service以及Observable回调的线程管理
 */
public class RxRequest {

    private static RxRequest instance;

    private RxRequest() {

    }

    public static ApiConfig getService() {
        // Builds a new parameter map on every call, so calling it right before creating each
        // request keeps time and token current.
        return ApiClient.setCommonParams(CommonParams.getCommonParams()).getService();
    }

    /**
     * 线程管理转换器
     */
    private static ObservableTransformer createSchedulerTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable param) {
                // Work is subscribed on the I/O scheduler and results are delivered on the Android
                // main thread, so callbacks may touch the UI.
                return param.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static RxRequest getInstance() {
        if (instance == null) {
            instance = new RxRequest();
        }
        return instance;
    }

    /**
     * 请求返回BaseModel结构的接口
     */
    public <T> void requestModel(DisposableManager dm, Observable<BaseModel<T>> observable, SimpleCallback<T> callback) {

        // The empty anonymous subclass is needed because ModelSubscriber is abstract.
        ModelSubscriber<T> subscriber = new ModelSubscriber<T>(dm) {
        };
        // The callback is set before subscribe because onSubscribe, and with it onStart, can run
        // during the subscribe call.
        subscriber.setCallback(callback);
        observable.compose(createSchedulerTransformer())
                .subscribe(subscriber);

    }


    public <T> void requestRaw(DisposableManager dm, Observable<T> observable, SimpleCallback<T> callback) {
        RawSubscriber<T> subscriber = new RawSubscriber<T>(dm) {
        };
        subscriber.setCallback(callback);
        observable.compose(createSchedulerTransformer())
                .subscribe(subscriber);
    }


}
