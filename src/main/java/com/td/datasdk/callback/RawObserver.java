package com.td.datasdk.callback;

import io.reactivex.Observer;

/**
 * 非通用model类型回调，一般用于返回比较奇异的结构
 */
public interface RawObserver<T> extends Observer<T> {
}
