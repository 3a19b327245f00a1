/*
 * OkHttp implementation of IHttpClient. It builds either a POST with a form body or a GET with a
 * query string, then enqueues it on one lazily created static OkHttpClient. SelfCallBack posts
 * failures to the client's handler, or to a main-looper handler when none is set. It passes
 * responses, still on OkHttp's worker thread, to BaseHttpCallBack.onResponse, which posts the
 * parsed result itself. The most recently enqueued Call is kept so release() can cancel it.
 */
package com.brirovio.sina.libcommon.webutil;

import android.os.Handler;
import android.os.Looper;

import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkClient extends IHttpClient {
    /**
     * Static, so every OkClient shares one OkHttpClient and its connection pool.
     */
    private static OkHttpClient httpClient;
    private Call call;

    private OkHttpClient getHttpClient() {
        if (httpClient == null)
            httpClient = new OkHttpClient();
        return httpClient;
    }

    /**
     * A null params gives an empty form body.
     */
    public RequestBody toPostParam(Params params) {
        FormBody.Builder formBody = new FormBody.Builder();
        if (params != null) {
            for (Param param : params.lst) {
                formBody.add(param.getKey(), param.getValue());
            }
        }
        return formBody.build();
    }

    @Override
    public void request(String url, Params params, boolean isPost, BaseHttpCallBack listner) {
        String mUrl = url;
        Request request;
        if (isPost) {
            RequestBody body = toPostParam(params);
            request = new Request.Builder().url(mUrl).post(body).build();
        } else {
            if (params != null) {
                // toGetParam already ends in '&', so the URL becomes "url?a=1&&<millis>". The time
                // keeps each GET URL distinct. With no params, no query or time is added.
                mUrl += "?" + params.toGetParam() + "&" + System.currentTimeMillis();
            }
            request = new Request.Builder().url(mUrl).build();
        }
        // The request is already built, so this extra URL text only reaches the log.
        if (debug) {
            String par = "";
            if (params != null) {
                par = params.toGetParam();
            }
            mUrl += "?" + par;
            UtilLog.log("game", mUrl);
        }
        SelfCallBack callBack = new SelfCallBack(this, listner);
        // Overwritten on every request, so release() cancels only the latest call.
        call = getHttpClient().newCall(request);
        call.enqueue(callBack);
    }

    private static class SelfCallBack implements Callback {
        BaseHttpCallBack urlListner;
        Handler handler;

        public SelfCallBack(IHttpClient httpClient, BaseHttpCallBack urlListner) {
            this.urlListner = urlListner;
            handler = httpClient.getHandler();
            // The handler is read once here, so changing it later does not affect calls already
            // enqueued.
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onFailure(final Call call, final IOException e) {
            // Failures reach the listener through the handler, as answers do.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        urlListner.onFailure(new OkRequest(call), e);
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                // Runs on OkHttp's worker thread; reading the body here keeps network I/O off the
                // handler's thread.
                urlListner.onResponse(handler, new OkRequest(call), response);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class OkRequest extends IHttpRequest {
        private Call call;

        public OkRequest(Call call) {
            this.call = call;
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }

    /**
     * Drops the listener, then cancels the last enqueued call if there is one.
     */
    @Override
    public void release() {
        super.release();
        if (call != null) {
            call.cancel();
        }
    }
}
