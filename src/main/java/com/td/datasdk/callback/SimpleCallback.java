/*
 * Adds optional no-op hooks: onStart, called on subscribe, and onError, called for response code
 * 2.
 */
package com.td.datasdk.callback;

public abstract class SimpleCallback<T> implements ResultCallback<T> {

    public void onStart() {

    }

    public void onError(String errMsg, int errCode) {

    }


}
