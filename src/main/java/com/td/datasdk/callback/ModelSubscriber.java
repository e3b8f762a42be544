/*
 * Turns a BaseModel response into callback calls chosen by its code, on top of BaseSubscriber's
 * subscription tracking. onSubscribe registers the subscription and onNext casts the value and
 * dispatches it. onError maps exceptions, and onComplete releases the subscription again.
 */
package com.td.datasdk.callback;

import android.util.Log;

import com.td.datasdk.model.BaseModel;

import io.reactivex.disposables.Disposable;

/**
 * 默认使用BaseModel作为基础model
 */

public abstract class ModelSubscriber<T> extends BaseSubscriber<T> implements ModelObserver<T> {

    @Override
    public void onNext(Object value) {
        // The raw Observer type delivers an Object, so any value that is not a BaseModel throws
        // ClassCastException here.
        handleModel((BaseModel) value);
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.i(TAG, "onSubscribe");
        setDisposable(d);
    }

    public ModelSubscriber(DisposableManager dm) {
        disposableManager = dm;
    }

    public void handleModel(BaseModel<T> model) {
        Log.i(TAG, "onNext");
        if (disposableManager != null) {
            disposableManager.removeDisposable(disposable);
        }

        // A null model is reported as failure code -1 with the default message.
        if (model == null) {
            model = new BaseModel<>();
            model.setCode(-1);
            model.setMsg(DEFAULT_ERROR_INFO);
            try {
                if (callback != null) {
                    callback.onFailure(model.getMsg(), model.getCode());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }

        // Code 0 is success: datas go to onSuccess with a PageInfo carrying endid, msg and
        // pagesize. Code 1 is a failure with the server's message and code 2 goes to onError. Any
        // other code is replaced by -1 and the default message.
        if (model.getCode() == 0) {
            try {
                if (callback != null) {
                    ResultCallback.PageInfo pageInfo = new ResultCallback.PageInfo();
                    pageInfo.setEndId(model.getEndid());
                    pageInfo.setMsg(model.getMsg());
                    pageInfo.setPageSize(model.getPagesize());
                    callback.onSuccess(model.getDatas(), pageInfo);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (model.getCode() == 1) {
            try {
                if (callback != null)
                    callback.onFailure(model.getMsg(), model.getCode());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (model.getCode() == 2) {
            // Unlike the other branches, this call is not wrapped in try, so an exception thrown
            // by onError propagates.
            if (callback != null)
                callback.onError(model.getMsg(), model.getCode());

        } else {
            try {
                model.setCode(-1);
                model.setMsg(DEFAULT_ERROR_INFO);
                if (callback != null)
                    callback.onFailure(model.getMsg(), model.getCode());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    @Override
    public void onError(Throwable e) {
        Log.i(TAG, "onError:" + e.getMessage());
        handleError(e);
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "onComplete");
        releaseDisposable();
    }

}
