// Stand-in for the X5 SDK's WebView (com.tencent.smtt.sdk): a FrameLayout around one platform
// android.webkit.WebView (getView()), to which loadUrl, evaluateJavascript, clearHistory,
// destroy and the settings are handed on. No page is rendered here: after each loadUrl the
// stand-in itself posts to the main looper onPageStarted, onProgressChanged(100) and
// onPageFinished to the app's clients (not once the view is destroyed).
// For tests, beyond the X5 API:
// - getEvaluatedScripts() lists every script given to evaluateJavascript, in order;
// - getWebViewClient() returns the app's client, so a test plays the page's part by calling
//   getWebViewClient().shouldOverrideUrlLoading(view, "game://...") as a navigation would.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mWebView;
    private final WebSettings mSettings;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mEvaluatedScripts = new ArrayList<>();
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private boolean mDestroyed;

    public WebView(Context context) {
        super(context);
        mWebView = new android.webkit.WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mWebView.getSettings());
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public View getView() {
        return mWebView;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
    }

    public void loadUrl(final String url) {
        mWebView.loadUrl(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (mWebViewClient != null) {
                    mWebViewClient.onPageStarted(WebView.this, url, null);
                }
                if (mWebChromeClient != null) {
                    mWebChromeClient.onProgressChanged(WebView.this, 100);
                }
                if (mWebViewClient != null) {
                    mWebViewClient.onPageFinished(WebView.this, url);
                }
            }
        });
    }

    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
        mEvaluatedScripts.add(script);
        mWebView.evaluateJavascript(script, resultCallback == null ? null : new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(value);
            }
        });
    }

    public List<String> getEvaluatedScripts() {
        return mEvaluatedScripts;
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    public void destroy() {
        mDestroyed = true;
        mWebView.destroy();
    }
}
