// Stand-in for the X5 SDK's WebChromeClient: the app overrides what it wants to hear.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
