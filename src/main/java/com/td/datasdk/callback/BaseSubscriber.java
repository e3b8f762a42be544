/*
 * Shared base for the RxJava subscribers: it tracks each subscription through an optional
 * DisposableManager and turns errors into failure callbacks. Subclasses call setDisposable from
 * onSubscribe, which fires the callback's onStart and registers the subscription. Every terminal
 * path then removes it again, through handleError or releaseDisposable.
 */
package com.td.datasdk.callback;

import android.accounts.NetworkErrorException;

import com.td.datasdk.model.BaseModel;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import io.reactivex.disposables.Disposable;

/**
 * 请求订阅者的公共部分：管理Disposable并统一处理错误
 */

public abstract class BaseSubscriber<T> {

    protected static final String TAG = RawSubscriber.class.getSimpleName();

    protected Disposable disposable;

    protected DisposableManager disposableManager;

    protected SimpleCallback<T> callback;

    /**
     * Fallback message that subclasses use when a response is missing or carries an unknown code.
     */
    protected static final String DEFAULT_ERROR_INFO = "\u8bf7\u6c42\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5";

    public void setDisposable(Disposable d) {
        // onStart runs before the disposable is stored, and if it throws, the exception is printed
        // and registration still happens.
        try {
            if (callback != null) {
                callback.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.disposable = d;
        registerDisposable();
    }

    private void registerDisposable() {
        if (disposableManager != null) {
            disposableManager.addDisposable(disposable);
        }
    }

    public void handleError(Throwable e) {
        if (disposableManager != null) {
            disposableManager.removeDisposable(disposable);
        }

        BaseModel model = new BaseModel();
        try {
            // These connectivity and timeout exceptions all map to code -2 with a fixed message.
            // Any other exception becomes -3 with its own message, which may be null. Callback
            // exceptions are caught and printed.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                model.setCode(-2);
                model.setMsg("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                if (callback != null) {
                    callback.onFailure(model.getMsg(), model.getCode());
                }
            } else {
                model.setCode(-3);
                model.setMsg(e.getMessage());
                if (callback != null) {
                    callback.onFailure(model.getMsg(), model.getCode());
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void releaseDisposable() {
        if (disposableManager != null) {
            disposableManager.removeDisposable(disposable);
        }
    }


    public void setCallback(SimpleCallback<T> callback) {
        this.callback = callback;
    }


}
