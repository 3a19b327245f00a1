// Stand-in for the NetEase IM SDK's invocation future: the call has already run in process; the
// callback gets its outcome on the main looper.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

class Future<T> implements InvocationFuture<T> {

    private final int code;

    private final T result;

    private Future(int code, T result) {
        this.code = code;
        this.result = result;
    }

    static <T> Future<T> success(T result) {
        return new Future<>(ResponseCode.RES_SUCCESS, result);
    }

    static <T> Future<T> failed(int code) {
        return new Future<>(code, null);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        ImServer.post(new Runnable() {
            @Override
            public void run() {
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
