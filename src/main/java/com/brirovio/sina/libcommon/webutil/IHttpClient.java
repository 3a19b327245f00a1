/*
 * Fluent request builder over one shared static instance. create() makes an OkClient on first use
 * and then clears its parameters, method, listener and url on every call. Callers chain add, url,
 * post and setListner, then request() hands that state to the abstract request. Because the
 * instance is shared, a second create() before request() wipes the first caller's settings.
 * handler and debug are not reset and carry over. Params keeps ordered key/value pairs and renders
 * them as a query string.
 */
package com.brirovio.sina.libcommon.webutil;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class IHttpClient {
    private static IHttpClient mHttpClient;
    Params params;
    boolean isPost;
    BaseHttpCallBack mListner;
    String url;
    protected Handler handler;
    boolean debug;

    public static IHttpClient create() {
        if (mHttpClient == null) {
            mHttpClient = new OkClient();
        }
        mHttpClient.reset();
        return mHttpClient;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public IHttpClient add(String key, String value) {
        if (params == null)
            params = new Params();
        params.add(key, value);
        return this;
    }

    /**
     * Numbers are stored as decimal strings, so add("n", 5) stores "5".
     */
    public IHttpClient add(String key, int value) {
        if (params == null)
            params = new Params();
        params.add(key, value + "");
        return this;
    }

    public IHttpClient add(String key, long value) {
        if (params == null)
            params = new Params();
        params.add(key, value + "");
        return this;
    }

    /**
     * Appends the other list's entries, keeping duplicates and order.
     */
    public IHttpClient add(Params params) {
        if (this.params == null)
            this.params = new Params();
        this.params.lst.addAll(params.lst);
        return this;
    }


    /**
     * Joins only the values with no keys or separators. It throws NullPointerException if nothing
     * was added since the last create().
     */
    public String paramToString() {
        return params.toString();
    }

    public IHttpClient post() {
        isPost = true;
        return this;
    }

    public IHttpClient url(String url) {
        this.url = url;
        return this;
    }

    public IHttpClient setListner(BaseHttpCallBack listner) {
        mListner = listner;
        return this;
    }

    public IHttpClient debug(boolean d) {
        debug = d;
        return this;
    }

    private void reset() {
        params = null;
        isPost = false;
        mListner = null;
        url = "";
    }

    /**
     * Any exception from the subclass is printed and swallowed, so the listener gets no callback
     * for it.
     */
    public void request() {
        try {
            request(url, params, isPost, mListner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void request(String url, Params params, boolean isPost, BaseHttpCallBack listner);

    public void release() {
        mListner = null;
    }

    public static class Params {
        List<Param> lst = new ArrayList<>();

        public void add(String key, String value) {
            lst.add(new Param(key, value));
        }

        /**
         * Keys go in raw, and values are URL-encoded in UTF-8. Each pair ends with '&', so a=1 and
         * b="x y" give "a=1&b=x+y&". If encoding throws, the pairs built so far are returned.
         */
        public String toGetParam() {
            StringBuffer buffer = new StringBuffer();
            try {
                for (Param param : lst) {
                    buffer.append(param.getKey());
                    buffer.append("=");
                    buffer.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    buffer.append("&");
                }
            } catch (Exception e) {
            }
            return buffer.toString();
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            for (Param param : lst) {
                buffer.append(param.getValue());
            }
            return buffer.toString();
        }

    }

    public static class Param {
        String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
