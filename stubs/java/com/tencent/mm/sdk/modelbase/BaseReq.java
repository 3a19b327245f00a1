// Stand-in for the WeChat SDK's BaseReq: the base of the requests the app sends through IWXAPI.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
