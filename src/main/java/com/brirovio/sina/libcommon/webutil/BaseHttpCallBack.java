/*
 * Base for typed HTTP response handlers. onResponse reads and logs the body on the calling thread
 * and keeps it as the raw json. It passes the body to the subclass parse, then posts onData, or
 * onError with the stored error when parse returns null, to the given handler. onFailure stores
 * the exception text and calls onError at once on its own thread.
 */
package com.brirovio.sina.libcommon.webutil;

import android.os.Handler;

import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Response;

public abstract class BaseHttpCallBack<T> {
    String error;
    protected Response mResponse;

    public void onFailure(IHttpRequest call, IOException e) {
        setError(e.toString());
        onError(getError());
    }

    protected void setError(String msg) {
        this.error = msg;
    }

    protected String getError() {
        return error;
    }

    public void onResponse(Handler handler, IHttpRequest call, Response response) throws IOException {
        mResponse = response;
        // string() reads and closes the body, so the text is kept in json for later reads.
        String result = response.body().string();
        UtilLog.log("http", result);
        json = result;
        final T data = parse(result);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null from parse means failure; parse can call setError first so that onError
                // gets a message.
                if (data == null) {
                    onError(getError());
                } else {
                    onData(data);
                }
            }
        });
    }

    public abstract void onData(T data);

    public abstract T parse(String json);

    public void onError(String error) {
        UtilLog.error("http: error ", error);
    }

    private String json;

    public String getJson() {
        return json;
    }

    public Response getResponse() {
        return mResponse;
    }

    /**
     * Parses the response's HTTP Date header into whole seconds since the epoch. It returns 0 when
     * there is no response, no header, or a parse error.
     */
    protected long getRetTime() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));//注意修改时区为GMT
        long time = 0;
        try {
            String dates = mResponse.header("Date");
            time = format.parse(dates).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
