/*
 * Marker observer over the raw Observer type, so onNext receives a plain Object.
 */
package com.td.datasdk.callback;

import io.reactivex.Observer;

public interface ModelObserver<T> extends Observer {
}
