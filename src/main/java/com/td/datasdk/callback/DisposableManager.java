/*
 * Tracks live subscriptions; subscribers add one on subscribe and remove it once they finish.
 */
package com.td.datasdk.callback;

import io.reactivex.disposables.Disposable;

/**
 * 保存所有task
 */
public interface DisposableManager {

    void addDisposable(Disposable task);

    void removeDisposable(Disposable task);


}
