/*
 * Passes any response type straight to onSuccess with an empty PageInfo, and shares subscription
 * tracking and error mapping with BaseSubscriber.
 */
package com.td.datasdk.callback;

import android.util.Log;

import io.reactivex.disposables.Disposable;

/**
 * 为接口返回结构为非默认类型使用
 */
public abstract class RawSubscriber<T> extends BaseSubscriber<T> implements RawObserver<T> {

    /**
     * Without a DisposableManager, nothing is registered or removed.
     */
    public RawSubscriber() {

    }

    public RawSubscriber(DisposableManager dm) {
        disposableManager = dm;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.i(TAG, "onSubscribe");
        setDisposable(d);
    }

    @Override
    public void onNext(T value) {
        Log.i(TAG, "onNext");
        // The subscription is removed on the first value, and onComplete removes it again.
        if (disposableManager != null) {
            disposableManager.removeDisposable(disposable);
        }
        try {
            if (callback != null) {
                // Raw responses carry no paging data, so all PageInfo fields stay at their
                // defaults.
                callback.onSuccess(value, new ResultCallback.PageInfo());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "onComplete");
        releaseDisposable();
    }
}
