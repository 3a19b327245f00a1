// Stand-in for the X5 SDK's WebViewClient: the app overrides what it wants to hear; a page's
// navigation is offered to shouldOverrideUrlLoading first.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
