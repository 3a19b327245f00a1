// Stand-in for the X5 SDK's ValueCallback: receives the result of evaluateJavascript.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
