// Stand-in for the NetEase IM SDK's InvocationFuture: the result of an asynchronous service call.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    /**
     * The callback runs on the main looper, after the call that returned this future.
     */
    void setCallback(RequestCallback<T> callback);
}
