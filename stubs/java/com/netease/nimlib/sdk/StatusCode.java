// Stand-in for the NetEase IM SDK's StatusCode: the login status of this process's client.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED
}
