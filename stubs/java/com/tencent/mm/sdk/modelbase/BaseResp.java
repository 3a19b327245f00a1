// Stand-in for the WeChat SDK's BaseResp: the base of the answers handed to
// IWXAPIEventHandler.onResp; errCode 0 means success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
